package com.galnotec.player;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/** A data file of the presentation, loaded progressively from a stream. */
public class Resource implements Runnable {

	/** Largest resource, in bytes, that is decoded as an image; 0 means no limit. */
	public static int sizeLimit = 0;

	/** The bytes loaded so far; the array may be longer than bytesLoaded while loading. */
	public byte[] data = new byte[0];
	public int bytesLoaded;

	private Core core;
	private InputStream in;
	private ResourceManager manager;
	private String name;
	private volatile boolean complete;
	private Vector openStreams = new Vector();

	public Resource(Core core, InputStream in, ResourceManager manager, String name) {
		this.core = core;
		this.in = in;
		this.manager = manager;
		this.name = name;
	}

	public void run() {
		load();
	}

	/** Reads the stream to its end (a zip stream: to the end of its entry). */
	public void load() {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				synchronized (this) {
					if (bytesLoaded + n > data.length) {
						byte[] grown = new byte[Math.max(data.length * 2, bytesLoaded + n)];
						System.arraycopy(data, 0, grown, 0, bytesLoaded);
						data = grown;
					}
					System.arraycopy(buffer, 0, data, bytesLoaded, n);
					bytesLoaded += n;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (!(in instanceof java.util.zip.ZipInputStream)) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		synchronized (this) {
			if (data.length != bytesLoaded) {
				byte[] exact = new byte[bytesLoaded];
				System.arraycopy(data, 0, exact, 0, bytesLoaded);
				data = exact;
			}
			complete = true;
		}
		manager.pendingResources.removeElement(this);
	}

	public boolean isComplete() {
		return complete;
	}

	/** A stream over the data that waits for bytes still loading. */
	public ResourceInputStream getInputStream() {
		ResourceInputStream stream = new ResourceInputStream(this);
		openStreams.addElement(stream);
		return stream;
	}

	public void releaseStream(ResourceInputStream stream) {
		openStreams.removeElement(stream);
	}

	public WfImage getWfImage() {
		return core._getResourceManager().getWFImage(name);
	}
}
