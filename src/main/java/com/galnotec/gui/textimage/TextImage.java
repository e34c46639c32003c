package com.galnotec.gui.textimage;

import com.galnotec.gui.WF;
import com.galnotec.project.WobModel;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.io.Externalizable;
import java.io.File;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Container for the image produced by the TextImage Editor.
 */

public final class TextImage implements Externalizable
{
	static final long serialVersionUID = 7070320192610932165L;
	private Dimension imageDimension=new Dimension(200,200);
	private String imageName=com.galnotec.project.Messages.getString(obf(""));
	private boolean antialiasing=false;
	private double bgOpacity=100.0;
	private Color bgColor=Color.WHITE;
	private Insets insets=new Insets (0,0,0,0);
	private byte[] text=new byte[0];
	private BorderData borderData=new NoBorderStyle();
	private String plainText="";
	private int editorMode=0; // TextImage.STANDARD_MODE
	
	/** Indicates that the image is being edited as an ordinary image. */
	public static final int STANDARD_MODE=0;
	
	/** Indicates that the image is being edited as a Tooltip image. */
	public static final int TOOLTIP_MODE=1;
	
	/** Indicates that the image is being edited as a Text String to display on a button */
	public static final int BUTTON_TEXT_MODE=2;
	
	/** Indicates that the image is being edited as a Text String to display on a checkbox */
	public static final int CHECKBOX_TEXT_MODE=3;


	/** Returns the editor mode. */
	protected int getEditorMode()
	{
		return editorMode;
	}
	
	/** Returns a copy of the object you called it on. */
	public TextImage getClone(){
		TextImage clone=new TextImage();
		clone.imageDimension=new Dimension(imageDimension);
		clone.imageName=""+imageName;
		clone.antialiasing=antialiasing;
		clone.bgOpacity=bgOpacity;
		clone.plainText=plainText;
		clone.editorMode=editorMode;
		clone.bgColor=new Color(bgColor.getRGB());
		clone.insets=(Insets)insets.clone();
		clone.text=new byte[text.length];
		System.arraycopy(text, 0, clone.text, 0, text.length);
		clone.borderData=borderData.copy();
	return clone;
	}

	protected TextImage(WobModel mod)
	{
		imageDimension=(Dimension)mod.getDisplayDimension().clone();
	}

	/**
	 * Create a new Standard Mode TextImage with blank data
	 */
	public TextImage()
	{
		this(TextImage.STANDARD_MODE);
	}

	/**
	 * Create a new TextImage of the specified mode
	 */
	public TextImage(int mode)
	{
		editorMode=mode;
		if (mode==TOOLTIP_MODE)
		{
			setBgColor(new Color (255,255,231));
			LineBorderStyle lbs=new LineBorderStyle();
			lbs.setLine(Color.BLACK,1);
			setInsets(new Insets (3,3,3,3));
			setBorderData(lbs);
		} else if (mode==BUTTON_TEXT_MODE || mode==CHECKBOX_TEXT_MODE) {
			bgOpacity=0;
			setInsets(new Insets (0,3,0,0));
		}
	}

	public void writeExternal (ObjectOutput out)
	{
		try {
			out.writeInt(1); // version used for writing image data
			out.writeInt(imageDimension.width);
			out.writeInt(imageDimension.height);
			out.writeUTF(imageName);
			out.writeUTF(plainText);
			out.writeBoolean(antialiasing);
			out.writeDouble(bgOpacity);
			out.writeInt(bgColor.getRGB());
			out.writeInt(insets.top);
			out.writeInt(insets.left);
			out.writeInt(insets.bottom);
			out.writeInt(insets.right);
			out.writeObject(text);
			out.writeInt(editorMode);
			out.writeUTF(borderData.getClass().getName());
			borderData.writeSettings(out);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void readExternal (ObjectInput in)
	{
		try {
			in.readInt(); // read version used for saving image
			imageDimension=new Dimension(in.readInt(),in.readInt());
			imageName=in.readUTF();
			plainText=in.readUTF();
			antialiasing=in.readBoolean();
			bgOpacity=in.readDouble();
			bgColor=new Color(in.readInt());
			insets=new Insets(in.readInt(),in.readInt(),in.readInt(),in.readInt());
			text=(byte[])in.readObject();
			editorMode=in.readInt();
			String s=in.readUTF();
			if (s.endsWith(obf("")))
				borderData=new NoBorderStyle();
			else if (s.endsWith(obf("")))
				borderData=new LineBorderStyle();
			else if (s.endsWith(obf("")))
				borderData=new EtchedBorderStyle();
			else if (s.endsWith(obf("")))
				borderData=new BevelBorderStyle();
			borderData.readSettings(in);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Opens a standard ImageEditor.
	 */
	protected File openFrameEditor(Frame parent) {
		return openFrameEditor (parent,null);
	}
	
	/**
	 * Opens an ImageEditor.
	 */
	public File openEditor(Dialog parent) {
		return openEditor (parent,null);
	}
	
	/**
	 * Opens an ImageEditor with the specified icon  
	 */
	protected File openFrameEditor(Frame parent, Image icon)
	{
		TextImageDialog ie=new TextImageDialog(parent,icon,this);
		WF.showCenteredWindow (ie);
		return ie.getImageFile();
	}

	/**
	 * Opens an ImageEditor with the specified parent and icon  
	 */
	public File openEditor(Dialog parent, Image icon)
	{
		TextImageDialog ie=new TextImageDialog(parent,icon,this);
		WF.showCenteredWindow (ie);
		return ie.getImageFile();
	}
	protected BorderData getBorderData()
	{
		return borderData;
	}
	protected void setBorderData(BorderData bd)
	{
		borderData=bd;
	}
	protected boolean isAntialiasing()
	{
		return antialiasing;
	}
	protected Color getBgColor()
	{
		return bgColor;
	}
	protected String getImageName()
	{
		return imageName;
	}
	protected Insets getInsets()
	{
		return insets;
	}
	public String getPlainText()
	{
		return plainText;
	}
	protected void setPlainText(String s)
	{
		plainText=s;
	}
	protected Dimension getImageDimension()
	{
		return imageDimension;
	}
	protected byte[] getText()
	{
		return text;
	}
	protected double getBgOpacity()
	{
		return bgOpacity;
	}
	protected void setAntialiasing(boolean b)
	{
		antialiasing=b;
	}
	protected void setBgColor(Color c)
	{
		bgColor=c;
	}
	public void setImageName(String s)
	{
		imageName=s.trim().replace(' ','_');
	}
	protected void setInsets(Insets i)
	{
		insets=i;
	}
	public void setImageDimension(Dimension d)
	{
		imageDimension=d;
	}
	protected void setText(byte[] text)
	{
		this.text=text;
	}
	protected void setBgOpacity(double bgOpacity)
	{
		this.bgOpacity=bgOpacity;
	}
	
	private static String obf(String input)
	{
		char[] ch = input.toCharArray();

		for (int i = 0, n = ch.length; i < n; i++)
		{
			int key;

			switch (i % 5)
			{
				case 0:
					key = 20;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 69;
					break;
			} // switch

			ch[i] ^= key;
		} // for

		return new String(ch);
	} // obf
	
} // TextImage
