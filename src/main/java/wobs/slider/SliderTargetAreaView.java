/*
 * Draws an editor preview of a slider from two image files named by its SliderProperties. The
 * track is stretched or cropped along the slider axis, and the thumb is centered in the bounds.
 * paintContents calls loadImages on every paint, and loadImages reloads an image only when none is
 * cached or the properties now name a different file. Resizing is allowed only along the axis the
 * properties mark as horizontal or vertical, so the track keeps its image size across that axis.
 */
package wobs.slider;

import com.galnotec.gui.WF;
import com.galnotec.project.TargetAreaView;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.ImageIcon;

public class SliderTargetAreaView extends TargetAreaView {

	/**
	 * Cached images plus the file names they were loaded from; a name that differs from the
	 * properties triggers a reload.
	 */
	private Image trackImage = null;
	private Image thumbImage = null;
	private String trackFileName = null;
	private String thumbFileName = null;
	
	/**
	 * ImageIcon loads the image completely before returning, so the sizes read in paintContents
	 * are available. Any failure is printed rather than thrown.
	 */
	public void loadImages() {
		SliderProperties props = (SliderProperties)getWobProperties();
		
		try {

			if (trackImage == null || !trackFileName.equals(props.getTrackFile().getName())) {
				File tmpFile = props.getTrackFile();
				trackFileName = tmpFile.getName();
				trackImage = new ImageIcon(tmpFile.toURI().toURL()).getImage();
			}

			if (thumbImage == null || !thumbFileName.equals(props.getThumbFile().getName())) {
				File tmpFile = props.getThumbFile();
				thumbFileName = tmpFile.getName();
				thumbImage = new ImageIcon(tmpFile.toURI().toURL()).getImage();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isHorizontallyResizable() {
		return ((SliderProperties)getWobProperties()).isHorizontal();
	}


	@Override
	public boolean isVerticallyResizable() {
		return !((SliderProperties)getWobProperties()).isHorizontal();
	}
	
	@Override
	public void paintContents(Graphics g) {
		
		loadImages();
		
		SliderProperties props = (SliderProperties)getWobProperties();
		Rectangle r = getBounds();
		
		int trackW = trackImage.getWidth(WF.mainFrame);
		int trackH = trackImage.getHeight(WF.mainFrame);
		int thumbW = thumbImage.getWidth(WF.mainFrame);
		int thumbH = thumbImage.getHeight(WF.mainFrame);
		
		if (props.isHorizontal()) {
			// Wider than the track gives a three-slice stretch. With trackW 40 and width 100,
			// source columns 0–20 go to 0–20, columns 20–40 go to 80–100, and the single column at
			// 20 fills 20–80.
			if (r.width > trackW) {
				
				Point p1_trk = new Point(0,0);
				Point p2_trk = new Point(trackW/2,0);
				Point p3_trk = new Point(trackW,0);
				Point p4_trk = new Point(p2_trk.x, p2_trk.y + trackH);
				Point p5_trk = new Point(p3_trk.x, p3_trk.y + trackH);
				
				Point p1_dst = new Point(0,(r.height-trackH)/2);
				Point p2_dst = new Point(p2_trk.x,p1_dst.y);
				Point p3_dst = new Point(r.width-trackW/2,p1_dst.y);
				Point p4_dst = new Point(0,p1_dst.y+trackH);
				Point p5_dst = new Point(p2_dst.x,p4_dst.y);
				Point p6_dst = new Point(p3_dst.x,p4_dst.y);
				Point p7_dst = new Point(r.width,p4_dst.y);
				
				g.drawImage(trackImage,p1_dst.x,p1_dst.y,p5_dst.x,p5_dst.y,p1_trk.x,p1_trk.y,p4_trk.x,p4_trk.y,null);
				g.drawImage(trackImage,p3_dst.x,p3_dst.y,p7_dst.x,p7_dst.y,p2_trk.x,p2_trk.y,p5_trk.x,p5_trk.y,null);
				// The middle source is one pixel wide (x to x+1), so the track's center column is
				// repeated across the gap between the two end caps.
				g.drawImage(trackImage,p2_dst.x,p2_dst.y,p6_dst.x,p6_dst.y,p2_trk.x,p2_trk.y,p4_trk.x+1,p4_trk.y,null);

				
			} else {
				
				// Narrower or equal width cuts the middle out instead; p2 reduces to r.width/2.
				// With trackW 40 and width 30, source 0–15 stays at 0–15, source 25–40 lands at
				// 15–30, and columns 15–25 are dropped.
				Point p1_trk = new Point(0,0);
				Point p2_trk = new Point((trackW-(trackW - r.width))/2,0);
				Point p3_trk = new Point(p2_trk.x + (trackW-r.width),0);
				Point p4_trk = new Point(trackW,0);
				Point p5_trk = new Point(p2_trk.x,trackH);
				Point p6_trk = new Point(p4_trk.x,trackH);
				
				Point p1_dst = new Point(0,(r.height-trackH)/2);
				Point p2_dst = new Point(r.width/2,p1_dst.y);
				Point p3_dst = new Point(r.width,p1_dst.y);
				Point p4_dst = new Point(0,p1_dst.y+trackH);
				Point p5_dst = new Point(p2_dst.x,p4_dst.y);
				Point p6_dst = new Point(p3_dst.x,p4_dst.y);
				
				g.drawImage(trackImage,p1_dst.x,p1_dst.y,p5_dst.x,p5_dst.y,p1_trk.x,p1_trk.y,p5_trk.x,p5_trk.y,null);
				g.drawImage(trackImage,p2_dst.x,p2_dst.y,p6_dst.x,p6_dst.y,p3_trk.x,p3_trk.y,p6_trk.x,p6_trk.y,null);
			}
		} else {
			
			// The same scheme with rows: the top and bottom halves keep their size and the center
			// row is stretched between them.
			if (r.height > trackH) {
				
				Point p1_trk = new Point(0,0);
				Point p2_trk = new Point(0,trackH/2);
				Point p3_trk = new Point(0,trackH);
				Point p4_trk = new Point(p2_trk.x + trackW,p2_trk.y);
				Point p5_trk = new Point(p3_trk.x + trackW,p3_trk.y);
				
				Point p1_dst = new Point((r.width-trackW)/2,0);
				Point p2_dst = new Point(p1_dst.x,p2_trk.y);
				Point p3_dst = new Point(p1_dst.x,r.height-trackH/2);
				Point p4_dst = new Point(p1_dst.x+trackW,0);
				Point p5_dst = new Point(p4_dst.x,p2_dst.y);
				Point p6_dst = new Point(p4_dst.x,p3_dst.y);
				Point p7_dst = new Point(p4_dst.x,r.height);
				
				g.drawImage(trackImage,p1_dst.x,p1_dst.y,p5_dst.x,p5_dst.y,p1_trk.x,p1_trk.y,p4_trk.x,p4_trk.y,null);
				g.drawImage(trackImage,p3_dst.x,p3_dst.y,p7_dst.x,p7_dst.y,p2_trk.x,p2_trk.y,p5_trk.x,p5_trk.y,null);
				g.drawImage(trackImage,p2_dst.x,p2_dst.y,p6_dst.x,p6_dst.y,p2_trk.x,p2_trk.y,p4_trk.x,p4_trk.y+1,null);
				
			} else {
				
				// A height shorter than the track keeps the top r.height/2 rows and the bottom
				// rows, dropping trackH - r.height rows from the middle.
				Point p1_trk = new Point(0,0);
				Point p2_trk = new Point(0,(trackH-(trackH - r.height))/2);
				Point p3_trk = new Point(0,p2_trk.y + (trackH-r.height));
				Point p4_trk = new Point(0,trackH);
				Point p5_trk = new Point(trackW,p2_trk.y);
				Point p6_trk = new Point(trackW,p4_trk.y);
				
				Point p1_dst = new Point((r.width-trackW)/2,0);
				Point p2_dst = new Point(p1_dst.x,r.height/2);
				Point p3_dst = new Point(p1_dst.x,r.height);
				Point p4_dst = new Point(p1_dst.x+trackW,0);
				Point p5_dst = new Point(p4_dst.x,p2_dst.y);
				Point p6_dst = new Point(p4_dst.x,p3_dst.y);
				
				g.drawImage(trackImage,p1_dst.x,p1_dst.y,p5_dst.x,p5_dst.y,p1_trk.x,p1_trk.y,p5_trk.x,p5_trk.y,null);
				g.drawImage(trackImage,p2_dst.x,p2_dst.y,p6_dst.x,p6_dst.y,p3_trk.x,p3_trk.y,p6_trk.x,p6_trk.y,null);
			}
		}
			
		// The thumb is drawn centered whatever the slider's value.
		int thumbX = (r.width-thumbW)/2;
		int thumbY = (r.height-thumbH)/2;
		
		g.drawImage(thumbImage,thumbX,thumbY,null);
	}
	
}
