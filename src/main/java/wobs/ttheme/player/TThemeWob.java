/*
 * Holds a theme of nine colour values and pushes them onto every TComponentWob child of this Wob's
 * parent. readData fills the colours and a start flag in a fixed order. The push runs once when
 * the presentation starts if that flag was read as true, and again each time in-port 1 fires.
 */
package wobs.ttheme.player;

import com.galnotec.player.Wob;

import java.io.DataInputStream;
import java.util.Enumeration;

import wobs.tcomponent.player.TComponentWob;

public class TThemeWob extends Wob {
	
	public int backColor;
	public int foreColor;
	public int borderColor;
	public int shadowColor;
	public int highlightColor;
	public int disabledColor;
	public int pressedColor;
	public int focusColor;
    public int selectedColor;
	private boolean applyOnStart=false;
	
	public int getSelectedColor() {
		return selectedColor;
	}
	
	/**
	 * Walks the parent's children rather than its own, so the theme reaches only components placed
	 * beside it; any other kind of Wob is skipped.
	 */
	protected void applyColors(){
		Enumeration children = super.getParent().getChildren();
		while(children.hasMoreElements()) { 
			Wob w = (Wob)children.nextElement();
			if(w instanceof TComponentWob) ((TComponentWob)w).setColors(backColor, foreColor, borderColor, shadowColor, highlightColor, disabledColor, pressedColor, focusColor, selectedColor);
	    }
	}

	public void _presentationStarted() {
		if(applyOnStart) applyColors();
	}
	
	public void processInportEvent(Wob driver, int port) {
		if(port==1) applyColors();
	}
	
	/**
	 * The field order must match the stream's writer: nine ints, then the boolean.
	 */
	public void readData(DataInputStream in){
		try{
			backColor = in.readInt();
			foreColor = in.readInt();
			borderColor = in.readInt();
			shadowColor = in.readInt();
			highlightColor = in.readInt();
			disabledColor = in.readInt();
			pressedColor = in.readInt();
			focusColor = in.readInt();
			selectedColor = in.readInt();
			applyOnStart = in.readBoolean();
		}catch(Exception e){}
	}

}
