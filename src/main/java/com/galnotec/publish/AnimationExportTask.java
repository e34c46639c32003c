/*
 * Exports the project's root wob model as a single animation file written through AnimationWriter,
 * and reports progress through the ProgressTask getters. start resets the counter and passes this
 * task to DirectPublishJobFactory. exportAnimation does the work, and it is the method
 * AnimationExportStarter calls. The fields currentFrame, cancelled and finished are shared:
 * exportAnimation writes them, cancel sets them, and the getters read them.
 */
package com.galnotec.publish;

import com.galnotec.player.codec.AnimationWriter;
import com.galnotec.utils.WFConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * @exclude
 */
public class AnimationExportTask implements ProgressTask {
	private DirectSettingsPanel source;

	private int totalFrames;
	private int currentFrame = 0;
	String statusMessage;
	private boolean cancelled = false;
	private boolean finished = false;
	private String outputName;
	private File outputFolder;

	public AnimationExportTask(DirectSettingsPanel source, File outputFolder, String outputName) { 
		this.source = source;
		this.outputName = outputName;
		this.outputFolder = outputFolder;
		// The frame count is the size span times the ratio, truncated; for example min 1.0, max
		// 3.5 and ratio 10 give 25 frames. exportAnimation recomputes the same value for its loop.
		totalFrames = (int)((source.getMaxSize() - source.getMinSize()) * source.getRatio());
	}		

	public void start() { 
		currentFrame = 0;
		new DirectPublishJobFactory(this).start();		
	}

	public int getMaximum() {
		return totalFrames;
	}

	public int getProgress() {
		return currentFrame;
	}	

	public void cancel() { 
		cancelled = true;
		// Jumping currentFrame to the maximum makes progress read as full at once; the export loop
		// then stops at its next cancelled check.
		currentFrame = totalFrames;
	}	

	public boolean isDone() {
		return finished;
	}	

	public String getMessage() {
		return statusMessage;
	}	

	final void exportAnimation() {
		try {
			File outputFile = new File(outputFolder, outputName + decode(""));
			outputFile.getParentFile().mkdirs();
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(outputFile));

			String timeroot = "" + System.currentTimeMillis();
			WobPublisher.exportPlayerFiles(WFConstants.TMPFILES_FOLDER, timeroot, false, 5, false, false, source.getOwner().getProject().getRootWobModel(), null, null);

			AnimationWriter writer = new AnimationWriter();
			// The min and max sizes reach the writer multiplied by 1000, and the frame interval is
			// 1000 / ratio, so a ratio of 25 gives 40.
			writer.beginStream(os,
							 new Long((int)(source.getMinSize() * 1000.0)),
							 new Long((int)(source.getMaxSize() * 1000.0)),
							 new Integer((int)(1000.0 / source.getRatio())),
							 new Integer(source.getMaxCount()),
							 source.getColor(), 
							 new Integer(1), 
							 new Integer(source.getLevel()), 
							 new Double(source.getPercent())
						   );

			int frameTime = 0;
			int frameCount = (int)((source.getMaxSize() - source.getMinSize()) * source.getRatio());
			for (int i = 0; i < frameCount; i++) {
				if (cancelled) {
					break;
				}
				writer.writeFrame();
				// currentFrame holds the zero-based index of the last written frame, so it peaks
				// at frameCount - 1 until it is set below.
				currentFrame = i;
			}	
			writer.finish();

			os.flush();
			os.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This runs after success, cancellation or a caught exception alike, so isDone turns true
		// and progress reads full even when the export failed.
		currentFrame = totalFrames;
		finished = true;
	}

	private final static String decode(String param) {
		char[] key = new char[] {'\003', 'X', ':', '.', 'T'};
 		char[] cs = param.toCharArray();
	   	for (int i = 0, len = cs.length; i < len; i++) { 
	   		cs[i] = (char)(cs[i] ^ key[i % key.length]);
		} 
	   	return new String(cs);
	} 

}
