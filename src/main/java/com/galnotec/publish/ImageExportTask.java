/*
 * Exports the project's root wob model as a sequence of image files through AnimationWriter, and
 * reports progress through the ProgressTask getters. In the plain case, frames go straight to the
 * target folder. When the option is selected with the matching format, frames are rendered twice,
 * over white and over black, into temp folders, and composeFrame rebuilds each frame with
 * per-pixel alpha from the pair. The export methods and cancel write currentFrame, cancelled and
 * finished, and the getters read them.
 */
package com.galnotec.publish;

import com.galnotec.gui.WF;
import com.galnotec.player.codec.AnimationWriter;
import com.galnotec.utils.WFConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * @exclude
 */
public class ImageExportTask implements ProgressTask {
	private PublishSettingsPanel source;

	private int totalFrames;
	private int currentFrame = 0;
	String statusMessage;
	private boolean cancelled = false;
	private boolean finished = false;
	String outputName;
	File outputFolder;
	
	int mode;
	public static final int MODE_PLAIN = 0;
	public static final int MODE_MASKED = 1;

	public ImageExportTask(PublishSettingsPanel source, File outputFolder, String outputName) { 
		this.source = source;
		this.outputName = outputName;
		this.outputFolder = outputFolder;
		// For example, min 0, max 2 and percent 12 give 24 frames. The count is tripled in the
		// two-background case because the white pass, the black pass and the compose loop each
		// advance currentFrame once per frame, giving 72.
		totalFrames = (int) ((source.getMaxSize() - source.getMinSize()) * source.getPercent());
		if (source.isOptionSelected() && source.getFormat().equals(decode(""))) {
			totalFrames*=3;
		}
	}

	public void start() { 
		currentFrame = 0;
		new StreamPublishJobFactory(this).start();		
	}

	public int getMaximum() {
		return totalFrames;
	}

	public int getProgress() {
		return currentFrame;
	}	

	public void cancel() { 
		cancelled = true;
		// Progress shows full at once; writeFrames and the compose loop stop at their next
		// cancelled check.
		currentFrame = totalFrames;
	}	

	public boolean isDone() {
		return finished;
	}	

	public String getMessage() {
		return statusMessage;
	}	

	void exportFrames(File frameFolder) {
		currentFrame = 0;
		if (source.isOptionSelected() && source.getFormat().equals(decode(""))) {
			Vector blackFiles;
			Vector whiteFiles;
			File blackFolder;
			File whiteFolder;
			
			whiteFolder = new File(WFConstants.TMPFILES_FOLDER, decode(""));
			whiteFolder.mkdir();
			// Frames of the same index over white and over black are later paired by their
			// position in the two returned vectors.
			whiteFiles = writeFrames(whiteFolder, Color.WHITE);

			blackFolder = new File(WFConstants.TMPFILES_FOLDER, decode(""));
			blackFolder.mkdir();
			blackFiles = writeFrames(blackFolder, Color.BLACK);

			// The loop is bounded by the white frames and also stops on cancel. A cancel during
			// the black pass leaves blackFiles shorter, and the cancelled check ends the loop
			// before it indexes past the end.
			for (int i=0; i<whiteFiles.size() && ! cancelled; i++) {
				File blackFile = (File) blackFiles.elementAt(i);
				File whiteFile = (File) whiteFiles.elementAt(i);
				// The composed file keeps the white frame's file name.
				File outfile = new File(frameFolder, whiteFile.getName());
				composeFrame(blackFile, whiteFile, outfile);
				currentFrame++;
			}
			currentFrame = totalFrames;
			finished = true;
		} else {
			writeFrames(frameFolder, null);
			
			currentFrame = totalFrames;
			finished = true;
		}
	}
	
	/**
	 * Renders frames into frameFolder and returns, in order, what writeFrame gave for each one.
	 * erasePaperColor is null for the plain export and white or black for the two passes. On an
	 * exception the trace is printed and the frames written so far are returned.
	 */
	private Vector writeFrames(File frameFolder, Color erasePaperColor) {
		Vector frames = new Vector();
		try {
			frameFolder.mkdirs();
			
			String timeroot = "" + System.currentTimeMillis();
			WobPublisher.exportPlayerFiles(WFConstants.TMPFILES_FOLDER, timeroot, false, 5, false, false, source.getOwner().getProject().getRootWobModel(), null, null);

			AnimationWriter writer = new AnimationWriter();
			
			// The writer's format is picked by comparing the panel's format with a fixed name.
			String format = source.getFormat().equals(decode("")) ? decode("") : decode("");
			// Sizes are passed as milliseconds and the interval as 1000 / percent; for example,
			// percent 12 gives 83 after truncation.
			writer.beginFiles (frameFolder,
							(long) (source.getMinSize() * 1000.0),
							(long) (source.getMaxSize() * 1000.0),
							(int)(1000.0 / source.getPercent()),
							source.getQuality(), 
							format, 
							erasePaperColor);
			int frameCount = (int)((source.getMaxSize() - source.getMinSize()) * source.getPercent());
			for (int i = 0; i < frameCount; i++) {
				if (cancelled) {
					break;
				}
				frames.addElement(writer.writeFrame());
				// Each written frame advances currentFrame, so the two passes together count up to
				// two thirds of the tripled total.
				currentFrame++;
			}	
			writer.finish();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return frames;
	}
	

	/**
	 * Reads the image's ARGB pixels row by row into an array of width times height, with
	 * WF.mainFrame as the image observer; returns null if the grab is interrupted.
	 */
	private int[] grabPixels(Image image) {
		int iw = image.getWidth(WF.mainFrame);
		int ih = image.getHeight(WF.mainFrame);
		int[] pixels = new int[iw*ih];
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, iw, ih, pixels, 0, iw);
		try {
			grabber.grabPixels();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
		
		return pixels;
	}
	
	/**
	 * Rebuilds one frame with transparency from the same frame drawn over black and over white,
	 * then writes it as ARGB through ImageIO.
	 */
	private void composeFrame(File blackFile, File whiteFile, File outfile) {
		try {
			ImageIcon blackIcon = new ImageIcon(blackFile.getAbsolutePath());
			ImageIcon whiteIcon = new ImageIcon(whiteFile.getAbsolutePath());
			int sx = blackIcon.getIconWidth();
			int sy = blackIcon.getIconHeight();
			
			
			int[] whitePixels = grabPixels(whiteIcon.getImage());
			int[] blackPixels = grabPixels(blackIcon.getImage());
			
			int[] pixels = new int[sx*sy];
			for (int i=0; i<pixels.length; i++) {
				int c1 = whitePixels[i];
				int white = ((c1>>16)) & 0xff;
				
				c1 = blackPixels[i];
				int black_r = ((c1>>16)) & 0xff;
				int black_g =  ((c1>>8)) & 0xff;
				int black_b = c1 & 0xff;
				// A pixel of alpha a and colour c shows as c*a/255 over black and c*a/255 + 255 -
				// a over white, so alpha = 255 - white + black. Only the red channels are used;
				// for example, black 64 and white 191 give alpha 128.
				int alpha = black_r+255-white;
				int r;
				int g;
				int b;
				// Fully transparent pixels become black, which also avoids dividing by zero.
				if (alpha == 0) {
					r = 0;
					g = 0;
					b = 0;
				} else {
					// Dividing by alpha undoes the darkening seen over black: with black 64 and
					// alpha 128, r = 255*64/128 = 127.
					r = (255*black_r)/alpha;
					g = (255*black_g)/alpha;
					b = (255*black_b)/alpha;
				}
				pixels[i] = (alpha<<24) | (r<<16) | (g<<8) | b; 
			}
				
			// The colour model reads alpha from the top byte, matching the packing above.
			MemoryImageSource mis = new MemoryImageSource(sx, sy, new DirectColorModel(32, 0xff0000, 0xff00, 0xff, 0xff000000), pixels, 0, sx);
			Image img = Toolkit.getDefaultToolkit().createImage(mis);

			// Drawing onto a TYPE_INT_ARGB image gives ImageIO a BufferedImage that keeps the
			// alpha channel.
			BufferedImage bufferedImage = new BufferedImage(sx, sy, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D)bufferedImage.getGraphics();
			g2.setPaint(new Color(0,0,0,0));
			g2.fillRect(0,0,sx,sy);
			g2.drawImage(img, 0, 0, WF.mainFrame);
            
			// Parent folders are created before writing. Any failure in this method, including a
			// null pixel array from grabPixels, is caught and printed, and that frame is not
			// written.
			outfile.getParentFile().mkdirs();
			ImageIO.write(bufferedImage, decode(""), outfile);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each character is XORed with the key character at the same index modulo five.
	 */
	private final static String decode(String param) {
		char[] key = new char[] {'\034', '\'', 'A', '\006', '\n'};
 		char[] cs = param.toCharArray();
	   	for (int i = 0, len = cs.length; i < len; i++) { 
	   		cs[i] = (char)(cs[i] ^ key[i % key.length]);
		} 
	   	return new String(cs);
	} 
}
