/*
 * Opens the player in a top-level window. `main` checks the arguments for a flag that selects
 * full-screen mode. The constructor reads a properties resource to decide between a reflectively
 * created `ComponentPlayer` subclass (standalone, not resizable) and a plain `ComponentPlayer`. It
 * then lays out the player full-screen or packed and centered, starts it and shows the window. A
 * background thread watches standard input for an exit command unless running standalone or from
 * an executable, and closing the window stops the player and ends the JVM.
 */
package com.galnotec.player;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Properties;

public class ComponentPlayerFrame extends Frame implements WindowListener, ComponentListener,Runnable
{
	ComponentPlayer player;
	private boolean standalone = false;
	
	public static void main(String[] args)
	{
		new ComponentPlayerFrame(containsIgnoreCase(args,decodeString("")));
	}
	public void update(Graphics g){ paint(g); }
	
	public ComponentPlayerFrame()
	{
		this(false);
	}

	public ComponentPlayerFrame(boolean fullscreen)
	{
		Properties p = new Properties();
		// The class used to find the resource is looked up once and cached in `resourceClass`.
		// `loadClass` turns `ClassNotFoundException` into `NoClassDefFoundError`, an `Error` that
		// this `catch (Exception)` does not stop.
		try{ p.load((resourceClass == null ? (resourceClass = loadClass( decodeString("")) ) : resourceClass).getResourceAsStream(decodeString(""))); }
		catch(Exception e) { e.printStackTrace(); }
		
		// The two-argument `getProperty` supplies a default when the key is absent.
		if(p.getProperty(decodeString(""), decodeString("")).equals(decodeString(""))) {
			try {
				standalone = true;
				// If reflection fails, the exception is swallowed and `player` stays null.
				player = (ComponentPlayer)Class.forName( decodeString("") ).newInstance();
				setResizable(false);
			}
			catch( Exception e ){ } }
		else player = new ComponentPlayer();
		
		// The title comes from a player parameter, with underscores shown as spaces.
		setTitle(player.getParameter(decodeString("")).replace('_', ' '));
		
	    if(fullscreen){
	    setLayout(new FlowLayout());
	    add(player);
	    setSize(getToolkit().getScreenSize());
	    setBackground(Color.black);
	    setResizable(false);
	    } else {
		setLayout(new BorderLayout()); 
	    add(decodeString(""), player);
	    pack();
	    // Centering uses the size computed by `pack()`.
	    setLocation( (getToolkit().getScreenSize().width-getSize().width)/2,
	    (getToolkit().getScreenSize().height-getSize().height)/2); 
	    }
	    // The player starts loading before the window is shown.
	    player.start();
	    setIconImage(player.getImage(decodeString("")));
	    setVisible(true);
	    player.requestFocus();
	    addWindowListener(this);
	    addComponentListener(this);
	    new Thread(this).start();
	}
	
	public void run()
	{
		String str=(""); boolean isExe=false;
		str=("").concat(this.getClass().getName().replace('.', '/'));
		str+=decodeString("");
		URL iconUrl=this.getClass().getResource(str);
		// The run counts as an executable when the class's resource URL contains a given marker.
		if(iconUrl.toExternalForm().indexOf(decodeString(""))!=-1)
			isExe=true;
			
		// read standard input and exit when the exit command arrives
		if(!standalone && !isExe)
		{ try { int byteIn=-1; String readCommand="";
		// Reads standard input one byte at a time, appending each byte as a char and searching the
		// whole accumulated text for the exit command. End of input leaves the loop without
		// exiting.
		while((byteIn=System.in.read())!=-1)
		{ readCommand+=(char)(byteIn);
		if(readCommand.indexOf(decodeString(""))!=-1)
		{ player.stop(); this.dispose(); System.exit(0); } }
		} catch(Exception e) { e.printStackTrace(); } }
	}

    public void windowOpened(WindowEvent event){}
	/**
	 * Closing the window stops the player's loader and core, then ends the JVM.
	 */
	public void windowClosing(WindowEvent event){ player.stop(); System.exit(0); }
	public void windowClosed(WindowEvent event){}
	public void windowIconified(WindowEvent event){}
	public void windowDeiconified(WindowEvent event){}
	public void windowActivated(WindowEvent event){}
	public void windowDeactivated(WindowEvent event){}
	public void componentResized(ComponentEvent event)
	{ super.update(getGraphics()); }
	public void componentMoved(ComponentEvent event){}
	public void componentShown(ComponentEvent event){}
	public void componentHidden(ComponentEvent event){}

	// exit when the window is destroyed
	public boolean handleEvent(Event e)
	{ if(e.id==Event.WINDOW_DESTROY) { System.exit(0); }
	return super.handleEvent(e); }
	
	private static boolean containsIgnoreCase(String[] args,String replace)
	{
	for(int i=0;i<args.length;i++) {
	// Matches whole arguments only, ignoring case.
	if(args[i].equalsIgnoreCase(replace)) {
		return true; } }
	return false;
	}
	
	
	static Class resourceClass;
	static Class loadClass(String className)
	{
		try { return Class.forName(className); }
		catch(ClassNotFoundException ex)
		{ throw new NoClassDefFoundError(ex.getMessage()); }
	}
	
	// XOR-decodes an obfuscated string
	private static String decodeString(String str) {
    	char[] ch=str.toCharArray();
    	for (int i=0;i<ch.length;i++) {
    	// Same XOR routine as the player's, with a different five-character key.
    	ch[i]=(char)((int)ch[i]^(int)("\010_6vM").charAt(i%5));
		}
    	return new String(ch);
	}
	
}
