/*
 * Builds, all in the constructor, the sets of files a published player needs, and exposes them
 * afterwards through plain getters. It writes the model's wob file to the temp folder and gathers
 * fixed base classes, player classes chosen by chunkUsage, the model's file dependencies, and the
 * resources and player libraries of every wob id reached from the root model. Large wobs can be
 * split into named chunks. The remaining files are sorted into deferred, temp, jar and file sets
 * after removing entries the base, player or extra sets already hold. The getters return the live
 * collections, so callers share them with the collector.
 */
package com.galnotec.publish;

import com.galnotec.LicenseManager;
import com.galnotec.WobConfiguration;
import com.galnotec.WobHandler;
import com.galnotec.player.AppletPlayer;
import com.galnotec.player.AwtArea;
import com.galnotec.player.ComponentPlayer;
import com.galnotec.player.ComponentPlayerFrame;
import com.galnotec.player.ComponentPlayerFrameStarter;
import com.galnotec.player.Core;
import com.galnotec.player.CoreBase;
import com.galnotec.player.Display;
import com.galnotec.player.FullScreenPlayer;
import com.galnotec.player.GLPlayer;
import com.galnotec.player.GLPlayer.NativeLibInfo;
import com.galnotec.player.IntKey;
import com.galnotec.player.Java2Code;
import com.galnotec.player.PlayerEvent;
import com.galnotec.player.PlayerTools;
import com.galnotec.player.Port;
import com.galnotec.player.Resource;
import com.galnotec.player.ResourceInputStream;
import com.galnotec.player.ResourceManager;
import com.galnotec.player.SceneWobBase;
import com.galnotec.player.ServerRendererPlayer;
import com.galnotec.player.StreamGobbler;
import com.galnotec.player.TargetRectangle;
import com.galnotec.player.Tocl;
import com.galnotec.player.ToclInterface;
import com.galnotec.player.WfGraphics;
import com.galnotec.player.WfImage;
import com.galnotec.player.Wire;
import com.galnotec.player.Wob;
import com.galnotec.player.codec.AnimatedGifEncoder;
import com.galnotec.player.codec.AnimationWriter;
import com.galnotec.player.codec.IdatIs;
import com.galnotec.player.codec.LZWEncoder;
import com.galnotec.player.codec.NeuQuant;
import com.galnotec.player.codec.PngImg;
import com.galnotec.player.codec.Quantize;
import com.galnotec.player.codec.Quantize.Cube;
import com.galnotec.player.codec.Quantize.Cube.Node;
import com.galnotec.player.codec.Quantize.Cube.Search;
import com.galnotec.project.FileDependency;
import com.galnotec.project.WobModel;
import com.galnotec.utils.ResourceUtils;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import wobs.bool.player.BoolWob;
import wobs.color.player.ColorWob;
import wobs.folder.player.FolderWob;
import wobs.number.player.NumberWob;
import wobs.number2d.player.Number2DWob;
import wobs.scene.player.SceneWob;
import wobs.text.player.TextWob;

/**
 * @exclude
 */
class DependencyCollector {
	/**
	 * These values are compared with chunkUsage to pick the player classes. TYPE_ONE adds the
	 * standalone frame classes, TYPE_TWO the full-screen player, TYPE_THREE ComponentPlayer, and
	 * TYPE_FOUR or TYPE_FIVE the server renderer with its image codecs. Any other value adds none
	 * of these.
	 */
	public final int TYPE_ONE = 1;
	public final int TYPE_TWO = 2;
	public final int TYPE_THREE = 3;
	public final int TYPE_FOUR = 4;
	public final int TYPE_FIVE = 5;
	
	/**
	 * Each set holds FileDependency entries; the sets are filled only by the constructor and
	 * returned as they are by the getters.
	 */
	private HashSet baseDependencies; 
	private HashSet playerDependencies;
	private HashSet tempDependencies;
	private HashSet extraDependencies;
	private HashSet deferredDependencies;
	private HashSet fileDependencies;
	private HashSet jarDependencies;
	
	/**
	 * Maps a chunk name to the HashSet of FileDependency entries belonging to one large wob.
	 */
	private Hashtable chunkedDependencies;
	/**
	 * Ids of the root model, its descendants and their direct wob dependencies.
	 */
	private HashSet wobIds;
	
	DependencyCollector(WobModel rootModel, boolean allowChunks, File flashFile, File sceneDescFile, boolean exportFacetJs, int chunkUsage) {
		// Resources are refreshed before anything is read from the project; the same resource
		// manager is queried again at the end to sort the files.
		rootModel.getProject().getResourceManager().refreshResources();
		
		File wobFile = new File(WFConstants.TMPFILES_FOLDER, decode(""));
		WobPublisher.writeWobFile(wobFile, exportFacetJs, rootModel);
		
		baseDependencies = new HashSet();
		baseDependencies.add(WobPublisher.getClassResourceDependency(Display.class));
		baseDependencies.add(WobPublisher.getClassResourceDependency(CoreBase.class));
		baseDependencies.add(WobPublisher.getClassResourceDependency(AppletPlayer.class));
		// Two image files from the application data folder belong to the base set for every
		// chunkUsage value.
		baseDependencies.add(new FileDependency(new File(WFConstants.APPLICATION_DATA_IMAGE_FOLDER, decode("")), null));
		baseDependencies.add(new FileDependency(new File(WFConstants.APPLICATION_DATA_IMAGE_FOLDER, decode("")), null));

		playerDependencies = new HashSet();
		if (chunkUsage == TYPE_ONE) {
			// Standalone Player
			playerDependencies.add(WobPublisher.getClassResourceDependency(ComponentPlayerFrame.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(ComponentPlayerFrameStarter.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(StreamGobbler.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(GLPlayer.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(NativeLibInfo.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(ComponentPlayer.class));
		} else if (chunkUsage == TYPE_TWO) {
			// fullscreen Player
			playerDependencies.add(WobPublisher.getClassResourceDependency(FullScreenPlayer.class));
		} else if (chunkUsage == TYPE_THREE) {
			playerDependencies.add(WobPublisher.getClassResourceDependency(ComponentPlayer.class));
		} else if (chunkUsage==TYPE_FOUR || chunkUsage==TYPE_FIVE) {
			FileDependency depency = WobPublisher.getClassResourceDependency(ServerRendererPlayer.class);
			playerDependencies.add(depency);
			try {
				// The companion file is found by rewriting the class resource URL of
				// ServerRendererPlayer with a string replacement and resolving it to a local file.
				// It shares the class's destination folder. If this fails, the trace is printed
				// and the remaining classes are still added.
				String url = WobPublisher.getClassResourceUrl(ServerRendererPlayer.class).toExternalForm().replaceAll(decode(""), decode(""));
				File zip = WFUtils.getResourceAsFile(new URL(url));
				playerDependencies.add(new FileDependency(zip, depency.getDestFolder()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			playerDependencies.add(WobPublisher.getClassResourceDependency(ServerRendererPlayer.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(LZWEncoder.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(NeuQuant.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(Node.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(Search.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(Cube.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(Quantize.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(AnimatedGifEncoder.class));
			playerDependencies.add(WobPublisher.getClassResourceDependency(AnimationWriter.class));
		}

		// Classes from here on are added for every chunkUsage value.
		playerDependencies.add(WobPublisher.getClassResourceDependency(Wob.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(Core.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(SceneWobBase.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(ResourceManager.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(PlayerTools.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(Java2Code.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(WfImage.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(AwtArea.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(ToclInterface.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(PlayerEvent.class));
		// Tocl is included only when the serial id check or the license type test on this line
		// holds.
		if (LicenseManager.getModifiedSerialID(rootModel).equals("") || LicenseManager.getLicenseType()==26) {
			playerDependencies.add(WobPublisher.getClassResourceDependency(Tocl.class));			
		}	
		playerDependencies.add(WobPublisher.getClassResourceDependency(Resource.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(ResourceInputStream.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(Port.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(IntKey.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(Wire.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(WfGraphics.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(TargetRectangle.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(NumberWob.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(TextWob.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(BoolWob.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(Number2DWob.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(ColorWob.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(FolderWob.class));
		playerDependencies.add(WobPublisher.getClassResourceDependency(SceneWob.class));

		HashSet dependencies = new HashSet();
		// Starts the main set with the file dependencies the root model reports.
		rootModel.addFileDeps(dependencies, true);

		wobIds = new HashSet();
		rootModel.addDescendentIDs(wobIds);
		wobIds.add(rootModel.getId());
		HashSet wobDependencies = new HashSet();
		// Nested ids are collected in a separate set and merged after the loop, because adding to
		// wobIds while iterating it would break the iterator. Only one level is expanded: the
		// dependencies of ids merged here are not scanned. Any exception stops the scan and skips
		// the merge entirely.
		try {
			Iterator baseIt = wobIds.iterator();
			while (baseIt.hasNext()) {
				String wobId = (String) baseIt.next();
				WobConfiguration wobConfig = WobHandler.getFastAccessData(wobId);
				Enumeration depsEnum = wobConfig.getWobDependencies();
				if (depsEnum != null) {
					while (depsEnum.hasMoreElements()) {
						String nestedWobId = depsEnum.nextElement().toString();
						wobDependencies.add(nestedWobId);
					}
				}
			}
			
			wobIds.addAll(wobDependencies);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		chunkedDependencies = new Hashtable();

		Iterator it = wobIds.iterator();
		while (it.hasNext()) {
			String wobId = (String) it.next();
			
			// For each wob id, resource files are listed from a subfolder of the wob folder, and
			// each one gets a destination path built around the wob id.
			WobConfiguration wobConfig = WobHandler.getFastAccessData(wobId);
			HashSet wobDependencies2 = new HashSet();
			int wobSize = 0;
			try {
				URL wobXmlUrl = wobConfig.getWobFolder();
				wobXmlUrl = new URL(wobXmlUrl, decode(""));
				Enumeration e = ResourceUtils.listResources(wobXmlUrl);
				while (e.hasMoreElements()) {

					String dep = e.nextElement().toString();
					File resFile = WFUtils.getResourceAsFile(new URL(wobXmlUrl, dep));
					FileDependency fileDep = new FileDependency(resFile, decode("") + wobId + decode(""));
					// When chunkUsage is 6, files whose name starts with the prefix tested here
					// are left out; for other values every listed file is kept.
					if (! (resFile.getName().startsWith(decode("")) && (chunkUsage == 6)) ) {
						wobDependencies2.add(fileDep);
						// The long file length is added to an int total; the compound assignment
						// narrows it implicitly.
						wobSize += fileDep.getFile().length();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// A wob over 15000 bytes becomes its own chunk when chunks are allowed. For example,
			// files of 8000, 5000 and 4000 bytes total 17000 and are chunked, while a 14000-byte
			// total would be merged into the main set.
			if ((wobSize > 15000) && allowChunks) {
				// The chunk key is the wob name with spaces turned into underscores, followed by
				// its version and a fixed suffix, so two versions of one wob get different keys.
				String name = (WobHandler.getName(wobId).replace(' ', '_') + "" + WobHandler.getFastAccessData(wobId).getVersion() + decode(""));
				chunkedDependencies.put(name, wobDependencies2);
			} else {
				dependencies.addAll(wobDependencies2);
			}

			// Player libraries always go to the main set, never into a chunk, and are flagged as
			// jar dependencies. A missing library file is only reported on stderr and is still
			// added.
			if (wobConfig.getPlayerLibs()!=null) {
				Enumeration libs = wobConfig.getPlayerLibs();
				while(libs.hasMoreElements()) {
					String libFileName = (String)libs.nextElement();	
					File libFile =WobHandler.getWobResourceAsFile(wobConfig.getNameId(), libFileName);
					if (! libFile.exists()) {
						System.err.println(decode("") + libFile.getAbsolutePath());
					}
						
					FileDependency libDep = new FileDependency(libFile, null);
					libDep.setJarDependency(true);
					dependencies.add(libDep);
				}
			}
		}

		// The union of the main set and all chunks serves only the codec check below.
		HashSet allDependencies = new HashSet();
		allDependencies.addAll(dependencies);
		Enumeration deps = chunkedDependencies.elements();
		while (deps.hasMoreElements()) {
			allDependencies.addAll((HashSet) deps.nextElement());
		}

		boolean needsPngCodec = false;
		Iterator fileDepIterator = allDependencies.iterator();
		while (fileDepIterator.hasNext()) {
			FileDependency dep = (FileDependency) fileDepIterator.next();
			if (dep.getFile() == null) {
				System.err.println(decode("") + dep.getFileName());
			}
			// The name is lowercased before the suffix test, so the match ignores case; the first
			// match settles the question, hence the break.
			if (dep.getFile().getName().toLowerCase().endsWith(decode(""))) {
				needsPngCodec = true;
				break;
			}
		}

		tempDependencies = new HashSet();
		// The wob file written at the start is always a temp dependency.
		tempDependencies.add(new FileDependency(wobFile, null));

		extraDependencies = new HashSet();
		if (flashFile != null) {
			extraDependencies.add(new FileDependency(flashFile, null));
			// Both extra files are added only when a flash file is given.
			extraDependencies.add(new FileDependency(sceneDescFile, null));
		}

		deferredDependencies = new HashSet();

		// IdatIs and PngImg join the player classes only when some dependency matched the suffix
		// test above.
		if (needsPngCodec) {
			playerDependencies.add(WobPublisher.getClassResourceDependency(IdatIs.class));		
			playerDependencies.add(WobPublisher.getClassResourceDependency(PngImg.class));			
		}

		// move matching files from the main set to the deferred set
		Iterator it2 = dependencies.iterator();
		while (it2.hasNext()) {
			FileDependency dep = (FileDependency) it2.next();
			if (dep.getFile().getName().endsWith(decode(""))) {
				deferredDependencies.add(dep);
				// Removing through the iterator keeps the walk valid. Only the main set is
				// scanned, so chunked files that match the suffix stay in their chunks.
				it2.remove();
			}
		}

		// Deferred entries lose only those equal to player entries, while the main set also loses
		// entries equal to base or extra ones; equality comes from FileDependency.equals.
		deferredDependencies.removeAll(playerDependencies);
		dependencies.removeAll(playerDependencies);
		dependencies.removeAll(baseDependencies);
		dependencies.removeAll(extraDependencies);
		
		fileDependencies = new HashSet();
		jarDependencies = new HashSet();
		it = dependencies.iterator();
		while (it.hasNext()) {
			FileDependency dep = (FileDependency) it.next();
			File resourceFile= dep.getFile();
			// Files whose resource type from the project's resource manager is 0 go to
			// tempDependencies; the rest are split by their jar flag.
			int versionCount = rootModel.getProject().getResourceManager().getResourceType(resourceFile.getName());
			if (versionCount == 0) {
				tempDependencies.add(dep);
			} else if (dep.isJarDependency()) {
				jarDependencies.add(dep);
			} else {
				fileDependencies.add(dep);
			}
		}
	}

	/**
	 * Returns the chunk map from chunk name to a HashSet of FileDependency; it is empty when
	 * allowChunks is false or no wob exceeds 15000 bytes.
	 */
	public Hashtable start() {
		return chunkedDependencies;
		
	}
	
	/**
	 * Returns the base set: Display, CoreBase, AppletPlayer and the two application images.
	 */
	public HashSet getMaximum() {
		return baseDependencies;
	}

	/**
	 * Returns the player class set for the chosen chunkUsage, including the PNG codec classes when
	 * the suffix test matched.
	 */
	public HashSet getProgress() {
		return playerDependencies;
	}	

	/**
	 * Returns the temp set: the wob file plus main-set files of resource type 0.
	 */
	public HashSet cancel() {
		return tempDependencies;
	}	

	/**
	 * Returns the extra set, which is empty unless a flash file was passed.
	 */
	public HashSet isDone() {
		return extraDependencies;
	}	

	/**
	 * Returns the files moved out of the main set by the suffix test, minus any that equal player
	 * entries.
	 */
	public HashSet getMessage() {
		return deferredDependencies;
	}	

	/**
	 * Main-set files with a nonzero resource type and no jar flag.
	 */
	public HashSet getFileDependencies() {
		return fileDependencies;
	}	
	
	/**
	 * Main-set entries with a nonzero resource type that carry the jar flag, such as the player
	 * libraries.
	 */
	public HashSet getJarDependencies() {
		return jarDependencies;
	}	
	
	/**
	 * Each character is XORed with the key character at the same index modulo five, so applying it
	 * again to its output returns the input.
	 */
	private static String decode(String param) {
		char[] key = new char[] {'\f', '0', 'h', 'b', '&'};
 		char[] cs = param.toCharArray();
	   	for (int i = 0, len = cs.length; i < len; i++) { 
	   		cs[i] = (char)(cs[i] ^ key[i % key.length]);
		} 
	   	return new String(cs);
	} 

}
