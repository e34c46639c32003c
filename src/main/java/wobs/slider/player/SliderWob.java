/*
 * Runs a slider at play time. Mouse clicks and drags are mapped to a value between min and max,
 * clamped and snapped to step, sent on outport 1 and shown by repainting the thumb. Inport 1 sets
 * the value the same way, and inports 2 and 3 replace the bounds. readData fills the settings from
 * the stream, and paint loads the track and thumb images from resources 1 and 2 on first use.
 */
package wobs.slider.player;

import com.galnotec.player.WfGraphics;
import com.galnotec.player.WfImage;
import com.galnotec.player.Wob;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;

import wobs.number.player.NumberWob;

public class SliderWob extends Wob {
	
	private boolean horizontal;
	private double min = 0;
	private double max = 100;
	private double step = 0;
	private double value;
	
	//images that are only loaded on first paint()
	private WfImage trackImage = null;
	private WfImage thumbImage = null;
		
	public void init() {
		
		//enable mouse events
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		
		// Sends the starting value once on outport 1, before any user input.
		sendNumber(value,1);
	}
	
	public void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_CLICKED)
			updateFromMouse(e.getX(),e.getY());
	}

	public void processMouseMotionEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_DRAGGED)
			updateFromMouse(e.getX(),e.getY());
	}
	
	/**
	 * Clamping also handles reversed ranges (min > max). Rounding adds half a step toward max,
	 * then removes the remainder measured from min. With min 0, max 100, step 10, value 47 becomes
	 * 52 - 2 = 50. With min 100, max 0 it becomes 42 - (-8) = 50, since Java's % keeps the
	 * dividend's sign.
	 */
	private void setValue(double value) {
		//check for limits
		if (min < max) {
			value = value <= max ? value : max;
			value = value >= min ? value : min;
		} else {
			value = value <= min ? value : min;
			value = value >= max ? value : max;
		}
		
		//do rounding
		if (step != 0) {
			if (min < max)
				value += step / 2;
			else 
				value -= step / 2;
			value -= (value - min) % step;
		}
		this.value = value;
	}
	
	/**
	 * The thumb's leading edge is the pointer minus half the thumb, clamped to the track's free
	 * length. With width 220, thumb 20 and x 110, newx is 100 and the value is min + 100 * (max -
	 * min) / 200, the midpoint. Vertically the mapping is inverted so the top is max.
	 */
	private void updateFromMouse(int x, int y) {

		if (horizontal) {
			int w = thumbImage.getWidth();
			int newx = x - w / 2;
			if (newx <= 0)
				newx = 0;
			else if (newx >= getSize().width - w)
				newx = getSize().width - w;
			setValue(min + newx * (max - min) / (getSize().width - w));
		} else {
			int h = thumbImage.getHeight();
			int newy = y - h / 2;
			if (newy <= 0)
				newy = 0;
			else if (newy >= getSize().height - h)
				newy = getSize().height - h;
			setValue(max - newy * (max - min) / (getSize().height - h));
		}	
		//send number to outport
		sendNumber(value,1);	
		
		//repaint to update thumb position
		repaint();
	}
	
	private void loadImages() {
		
		if (trackImage == null)
			trackImage = getResourceById(String.valueOf("1")).getWfImage();
		
		if (thumbImage == null)
			thumbImage = getResourceById(String.valueOf("2")).getWfImage();		
	}

	public void paint(Graphics g) {
		
		WfGraphics gw = (WfGraphics)g;
		
		//load images if needed
		loadImages();
		
		if (horizontal) {
			double y1 = (getSize().height - trackImage.getHeight()) / 2.0;
			double y2 = y1 + trackImage.getHeight();
			
			// An exact fit is drawn unscaled. Otherwise two end caps of at most half the track are
			// copied and, when wider, the column at trackWidth/2 is stretched between them.
			if (trackImage.getWidth() == getSize().width) {
				gw.drawWfImage(trackImage, 0, y1);
			} else {
				int x2 = Math.min(getSize().width / 2, trackImage.getWidth() / 2);
				int x3 = getSize().width - x2;
				int x4 = getSize().width;
				
				// Take an odd width narrower than the track, 31 against 40. x2 is 15 and x3 would
				// be 16. Setting x3 = x2 lets the right cap cover 15–31 from source columns 24–40
				// with no gap.
				if (getSize().width < trackImage.getWidth())
					x3 = x2;
				
				gw.drawWfImage(trackImage, 0, y1, x2, y2, 0, 0, x2, trackImage.getHeight(), 100);
				gw.drawWfImage(trackImage, x3, y1, x4, y2, trackImage.getWidth()-(x4-x3), 0, trackImage.getWidth(), trackImage.getHeight(), 100);
				
				if (getSize().width > trackImage.getWidth())
					gw.drawWfImage(trackImage, x2, y1, x3, y2, trackImage.getWidth() / 2.0, 0, 1 + trackImage.getWidth() / 2.0, trackImage.getHeight(), 100);
			}
		} else {
			double x1 = (getSize().width - trackImage.getWidth()) / 2.0;
			double x2 = x1 + trackImage.getWidth();
			
			if (trackImage.getHeight() == getSize().height) {
				gw.drawWfImage(trackImage, x1, 0);
			} else {
				int y2 = Math.min(getSize().height / 2, trackImage.getHeight() / 2);
				int y3 = getSize().height - y2;
				int y4 = getSize().height;
				
				if (getSize().height < trackImage.getHeight())
					y3 = y2;
				
				gw.drawWfImage(trackImage, x1, 0, x2, y2, 0, 0, trackImage.getWidth(), y2, 100);
				gw.drawWfImage(trackImage, x1, y3, x2, y4, 0, trackImage.getHeight()-(y4-y3), trackImage.getWidth(), trackImage.getHeight(), 100);
				
				if (getSize().height > trackImage.getHeight())			
					gw.drawWfImage(trackImage, x1, y2, x2, y3, 0, trackImage.getHeight() / 2.0, trackImage.getWidth(), 1 + trackImage.getHeight() / 2.0, 100);
			}
		}
		
		int x = 0;
		int y = 0;
		if (horizontal) {
			// Inverse of the updateFromMouse mapping, so a clicked value puts the thumb under the
			// pointer; vertically max sits at the top.
			x = (int)((value - min) * (getSize().width - thumbImage.getWidth()) / (max - min));
			y = (getSize().height - thumbImage.getHeight()) / 2;
		} else {
			x = (getSize().width - thumbImage.getWidth()) / 2;
			y = (int)((max - value) * (getSize().height - thumbImage.getHeight()) / (max - min));			
		}

		gw.drawWfImage(thumbImage, x, y);
	}
	
	public void processInportEvent(Wob caller, int inportId) {	
		switch (inportId) {
		case 1: //input
			setValue(((NumberWob)caller).getValue());
			sendNumber(value,1);
			repaint();
			break;
		// A bound override only stores the number; the current value is not re-clamped, sent or
		// repainted here.
		case 2: //min override
			min = ((NumberWob)caller).getValue();
			break;
		case 3: //max override
			max = ((NumberWob)caller).getValue();	
			break;
		}
		
		super.processInportEvent(caller, inportId);
	}
	
	/**
	 * Reads in fixed order: orientation, min, max, initial value, step. On a read error the
	 * remaining fields keep their previous values.
	 */
	public void readData(DataInputStream dais) {
		
		try {
			horizontal = dais.readBoolean();
			min = dais.readDouble();
			max = dais.readDouble();
			setValue(dais.readDouble());
			step = dais.readDouble();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
