/*
 * Holds the editor settings of a tooltip wob: timing, colours, opacity, position, fading, text,
 * image file and a mode that chooses text, image or advanced text. writeExternal and readExternal
 * store the full set in the project data. readExternal reads some fields only when the version of
 * the wob being loaded is high enough. writeData writes the subset the player reads, picking image
 * or text fields by mode. _dropped and older-version loading both create a TextImage named after
 * the wob model.
 */
package wobs.tooltip;

import com.galnotec.gui.textimage.TextImage;
import com.galnotec.project.Project;
import com.galnotec.project.WobProperties;

import java.awt.Color;
import java.awt.Font;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class ToolTipProperties extends WobProperties implements Externalizable {
	static final long serialVersionUID = 1209598639339416741L;
	
	private int fontStyle = Font.PLAIN;
	private String tipText = Messages.getString(decode("")); //$NON-NLS-1$
	private double timeToPopup = 1000.0;
	private double timeToHide = 3000.0;
	private Color bgColor = new Color(255, 255, 231);
	private Color textColor = Color.black;
	private int opacity = 85;
	private int positionX = 0;
	private int positionY = 0;
	private boolean position = false;
	private boolean fading = false;
	private String tipImageFileName = ""; //$NON-NLS-1$ 
	private int tipMode = 1; //1 = TEXT MODE, 0 = IMAGE MODE
	private TextImage textImageData = null;
	
	public final static int TIP_IMAGE_MODE = 0;
	public final static int TIP_TEXT_MODE = 1;
	/**
	 * writeData treats ADV_TIP_TEXT_MODE the same way as image mode.
	 */
	public final static int ADV_TIP_TEXT_MODE = 2;
	
	public boolean _dropped() {
		// Each drop replaces any earlier TextImage with a fresh one named after the wob model.
		textImageData = new TextImage(1);
		textImageData.setImageName(_getWobModel().getName());
		return true;
	}
	
	public void writeExternal(ObjectOutput out) {
		try {
			// The cast accepts only object streams; any other ObjectOutput throws
			// ClassCastException, which is caught below and printed.
			ObjectOutputStream oos = (ObjectOutputStream) out;
			super.writeExternal(oos);
			oos.writeInt(fontStyle);
			oos.writeUTF(tipText);
			oos.writeDouble(timeToPopup);
			oos.writeDouble(timeToHide);
			oos.writeInt(bgColor.getRGB());
			oos.writeInt(textColor.getRGB());
			oos.writeInt(opacity);
			oos.writeBoolean(fading);
			oos.writeBoolean(position);
			oos.writeInt(positionX);
			oos.writeInt(positionY);
			oos.writeUTF(tipImageFileName);
			oos.writeInt(tipMode);
			// readExternal reads these fields back in the same order, but for wobs older than 2.0
			// it skips the later ones.
			oos.writeObject(textImageData);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			super.readExternal(ois);
			fontStyle = ois.readInt();
			tipText = ois.readUTF();
			timeToPopup = ois.readDouble();
			timeToHide = ois.readDouble();
			bgColor = new Color(ois.readInt());
			textColor = new Color(ois.readInt());
			opacity = ois.readInt();
			fading = ois.readBoolean();
			position = ois.readBoolean();
			positionX = ois.readInt();
			positionY = ois.readInt();
			// Versions above 1.0 store the image file name; older data keeps the default empty
			// name.
			if (Project.getLoadingWobVersion(decode("")) > 1.0) {
				tipImageFileName = ois.readUTF();
			}
			// From 2.0 on the mode is stored as an int. Above 1.0 and below 2.0 a boolean is
			// stored instead, with true meaning image mode, so version 1.5 with true gives mode 0.
			// Version 1.0 and below keeps the default text mode.
			if (Project.getLoadingWobVersion(decode("")) >=2.0) {
				tipMode = ois.readInt();
			} else if (Project.getLoadingWobVersion(decode("")) > 1.0) {
				if (ois.readBoolean()) 
					tipMode = TIP_IMAGE_MODE;
				else tipMode = TIP_TEXT_MODE;
			}
			// Data older than 2.0 holds no TextImage, so one is built from the wob model name, as
			// _dropped does.
			if (Project.getLoadingWobVersion(decode("")) >= 2.0) {
				textImageData = (TextImage) ois.readObject();
			}
			else {
				textImageData = new TextImage(1);
				textImageData.setImageName(_getWobModel().getName());
			}
		} catch (Exception e) {
			// An exception whose message equals one particular string is not printed; every other
			// exception is printed, including one with no message.
			if (e.getMessage() == null || !e.getMessage().equals(decode(""))) { //$NON-NLS-1$
				e.printStackTrace();
			}
		}		
	}
	
	public String getTipText() {
		return tipText;
	}
	
	public Color getBgColor() {
		return bgColor;
	}
	
	public Color getTextColor() {
		return textColor;
	}
	
	/**
	 * Writes the tooltip settings used by the player.
	 */
	public void writeData(DataOutputStream dos) {
		try {
			// The int opacity is written as a double, so the player has to read it with
			// readDouble.
			dos.writeDouble(opacity);
			dos.writeDouble(timeToPopup);
			dos.writeDouble(timeToHide);
			dos.writeBoolean(fading);
			dos.writeBoolean(position);
			dos.writeInt(positionX);
			dos.writeInt(positionY);
			// The flag tells the reader which branch follows. True, for image and advanced text
			// modes, is followed only by the image file name. False is followed by font style,
			// text and both colours as RGB ints.
			dos.writeBoolean(tipMode == TIP_IMAGE_MODE || tipMode == ADV_TIP_TEXT_MODE);
			if (tipMode == TIP_IMAGE_MODE || tipMode == ADV_TIP_TEXT_MODE) {
				dos.writeUTF(tipImageFileName);
			}
			else {
				dos.writeInt(fontStyle);
				dos.writeUTF(tipText);
				dos.writeInt(bgColor.getRGB());
				dos.writeInt(textColor.getRGB());
			}
		} catch (IOException e) {
			// A write error is printed, and the stream may be left partly written.
			e.printStackTrace();
		}
	}
	
	public boolean isFading() {
		return fading;
	}

	public void setFading(boolean fading) {
		this.fading = fading;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}


	public boolean isPosition() {
		return position;
	}

	public void setPosition(boolean position) {
		this.position = position;
	}

	public int getPositionX() {
		return positionX;
	}

	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}

	public TextImage getTextImageData() {
		return textImageData;
	}

	public void setTextImageData(TextImage textImageData) {
		this.textImageData = textImageData;
	}

	public double getTimeToHide() {
		return timeToHide;
	}

	public void setTimeToHide(double timeToHide) {
		this.timeToHide = timeToHide;
	}

	public double getTimeToPopup() {
		return timeToPopup;
	}

	public void setTimeToPopup(double timeToPopup) {
		this.timeToPopup = timeToPopup;
	}

	public String getTipImageFileName() {
		return tipImageFileName;
	}

	public void setTipImageFileName(String tipImageFileName) {
		this.tipImageFileName = tipImageFileName;
	}

	public int getTipMode() {
		return tipMode;
	}

	public void setTipMode(int tipMode) {
		this.tipMode = tipMode;
	}
	
	public void setBgColor(Color color) {
		bgColor = color;
	}
	
	public void setTextColor(Color color) {
		textColor = color;
	}

	public void setTipText(String text) {
		tipText = text;		
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
