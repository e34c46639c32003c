/*
 * Hosts a ComponentPlayer in a non-modal dialog that has a status label, a toolbar and a close
 * button, plus a separate console dialog whose text area receives LogOutput through an
 * AppletTextStream. init must run before startApplet or appletResize, because it creates the
 * console, the player and statusLabel, attaches the debugger listener, and reopens the console if
 * it was visible when the previous view closed. close undoes this: it records the console state
 * and window location, detaches the log stream, clears WobPublisher.appletView, resumes the shared
 * debugger and calls a player method by reflection before disposing. Static fields carry the
 * window state over to the next AppletView.
 */
package com.galnotec.gui;

import com.galnotec.BreakpointPanel;
import com.galnotec.LogOutput;
import com.galnotec.player.ComponentPlayer;
import com.galnotec.project.Preferences;
import com.galnotec.publish.WobPublisher;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AppletView extends JDialog
{

	public ComponentPlayer player;
	
	private JLabel statusLabel;
	
	/**
	 * Set from the dialog location on each close; it is static, so it outlives the instance.
	 */
	public static Point lastLocation = null;
	
	/**
	 * Written by close from the console's visibility and read by init to decide whether to show
	 * the console again.
	 */
	public static boolean showConsoleNextTime = false;
	
	JDialog consoleDialog;
	
	/**
	 * Stays null until the console is first hidden; after that, setConsoleVisible reuses these
	 * bounds instead of the preferred size at 0,0.
	 */
	public static Rectangle lastConsoleBounds = null;
	
	public AppletView(Frame parent)
	{
		super(parent,Messages.getString(decryptString("")),false); //$NON-NLS-1$
		addWindowListener(new AppletCloseListener(this));
	}
	
	public void close()
	{
		// Must be read before the console is hidden below, because hiding it makes isVisible
		// return false.
		showConsoleNextTime = consoleDialog.isVisible();
		if (consoleDialog.isVisible())
			setConsoleVisible(false);
		// Detached before the console is disposed, so LogOutput stops writing into the discarded
		// text area.
		LogOutput.setConsoleOutputStream2(null);
		consoleDialog.dispose();
		consoleDialog = null;
		lastLocation = getLocation();
		WobPublisher.appletView = null;
		if (wfDebugger != null)
			wfDebugger.resume();
		
		try
		{
			// Looks up a public no-argument method by name on the player's runtime class; any
			// lookup or invocation failure is printed, and closing still goes on.
			Method m = player.getClass().getMethod(decryptString(""),null); //$NON-NLS-1$
			m.invoke(player,null);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
		
		setVisible(false);
		dispose();
	}
	
	/**
	 * Does nothing if the console is already in the requested state; hiding stores its bounds in
	 * lastConsoleBounds for the next show.
	 */
	void setConsoleVisible(boolean visible)
	{
		if (visible)
		{
			// Make sure the window is visible
			if (!consoleDialog.isVisible())
			{
				// Packs first so the preferred size reflects the laid-out contents.
				consoleDialog.pack();
				
				// Adjust the size and location
				if (lastConsoleBounds == null)
				{
					consoleDialog.setSize(consoleDialog.getPreferredSize());
					consoleDialog.setLocation(0,0);
				}
				else
				{
					consoleDialog.setBounds(lastConsoleBounds);
				}
					
				consoleDialog.validate();
				consoleDialog.setVisible(true);
				
			}
		}
		else
		{
			// Make sure the window is hidden
			if (consoleDialog.isVisible())
			{
				lastConsoleBounds = consoleDialog.getBounds();
				consoleDialog.setVisible(false);
			}
		}
	}


	private void createConsoleWindow()
	{
		// One PlayerKeyListener is shared by the text area, the console dialog and the clear
		// button.
		PlayerKeyListener keyListener = new PlayerKeyListener(this);
		consoleDialog = new JDialog(this,Messages.getString(decryptString("")),false); //$NON-NLS-1$
		consoleDialog.setFont(new Font(decryptString(""),Font.PLAIN,12)); //$NON-NLS-1$
		// The window's close button does nothing by default, so only the added window listeners
		// can react to it.
		consoleDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); 
		consoleDialog.getContentPane().setLayout(new BorderLayout());
		
		JTextArea ta = new JTextArea(12,50);
		ta.addKeyListener(keyListener);
		ta.setEditable(false);
		
		String str = decryptString(""); //$NON-NLS-1$
		str += Messages.getString(decryptString(""))+decryptString(""); //$NON-NLS-1$ //$NON-NLS-2$
		str += Messages.getString(decryptString(""))+decryptString(""); //$NON-NLS-1$ //$NON-NLS-2$
		str += decryptString(""); //$NON-NLS-1$
		ta.setText(str);
		
		JScrollPane sp = new JScrollPane(ta);
		consoleDialog.getContentPane().add(decryptString(""),sp); //$NON-NLS-1$
		consoleDialog.addWindowListener(new AppletWindowListener(this));

		consoleDialog.addKeyListener(keyListener);
		
		
		// Make sure that console window is scrolled to the bottom
		ScrollToBottomWatcher w = new ScrollToBottomWatcher(this,consoleDialog,ta,sp);
		// A new background thread running the watcher starts each time the console is created.
		Thread t = new Thread(w);
		t.start();
		
		// Create the window contents
		
		JPanel p = new JPanel();
		GridBagLayout lt = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5,5,5,5);
		p.setLayout(lt);
		
		constraints.anchor = GridBagConstraints.WEST;
		// Both buttons get equal weights, so spare space is split evenly between their cells.
		constraints.weightx = 0.5;
		constraints.weighty = 0.5;
		
		// The clear button panel
		constraints.anchor = GridBagConstraints.EAST;
		
		JButton b = new JButton(Messages.getString(decryptString(""))); //$NON-NLS-1$
		b.addKeyListener(keyListener);
		b.addActionListener(new ClearTextAction(this,ta));
		p.add(b,constraints);

		constraints.anchor = GridBagConstraints.WEST;
		
		b = new JButton(WFStrings.CLOSE_BUTTON_STRING);
		b.addActionListener(new ViewHideAction(this));
		p.add(b,constraints);		

		consoleDialog.getContentPane().add(decryptString(""),p); //$NON-NLS-1$
		// From here on, LogOutput's second console stream writes into ta; close sets it back to
		// null.
		LogOutput.setConsoleOutputStream2(new AppletTextStream(this,ta));
	}
	
	public void init(BreakpointPanel debugger)
	{
	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		try
		{
			// Any exception from here on is printed, and the dialog may be left partly built.
			createConsoleWindow();
			wfDebugger = debugger;
			// A previous player, if any, has a no-argument method invoked on it by reflection
			// before it is replaced.
			if (player != null)
			{
				Method m = player.getClass().getMethod(decryptString(""),null); //$NON-NLS-1$
				m.invoke(player,null);
			}
			player = new ComponentPlayer();
			Class[] parameters = new Class[]{File.class};
			// Calls a one-argument method taking a File, passing the browser path from
			// Preferences.
			Method m = player.getClass().getMethod(decryptString(""),parameters); //$NON-NLS-1$
			Object[] params = new Object[] {Preferences.getBrowserPath()};
			m.invoke(player,params);
	    		    	
	    	if (debugger != null)
			{
	    		player.addDebugListener(debugger);
			}
	    	
	        GridBagConstraints c = new GridBagConstraints();
	    
	        c.weightx = 1;
	        c.weighty = 1;
	        
	    	JPanel p3 = new JPanel();
	    	p3.setLayout(new GridBagLayout());
		    p3.setBorder(BorderFactory.createRaisedBevelBorder());    

		    // Add a gray line border around the applet
	        JPanel p2 = new JPanel();
	        p2.setDoubleBuffered(false);
	        p2.setLayout(new BorderLayout());
		    p2.setBorder(BorderFactory.createLineBorder(Color.gray));
		    p2.add(decryptString(""),player); //$NON-NLS-1$
	    	c.gridx = 0;
	    	c.gridy = 0;
	        // A weight of 100000 for the player row against 0.5 for the status row gives the
	        // player almost all extra height; of 100 spare pixels, the status row gets well under
	        // one.
	        c.weighty = 100000;
	        c.fill = GridBagConstraints.BOTH;
	    	p3.add(p2,c);
	    	
	    	c.weighty = 0.5;
		   	statusLabel = new JLabel();
			statusLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray), BorderFactory.createEmptyBorder(2,5,2,5)));
			statusLabel.setText("");  //$NON-NLS-1$
			// Width 0 lets the HORIZONTAL fill set the width; appletResize adds this height of 17
			// to the requested applet height.
			statusLabel.setPreferredSize(new Dimension(0,17));
			
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridx = 0;
			c.gridy = 1;
	    	p3.add(statusLabel,c);
			
			Class[] parameters2 = new Class[]{JLabel.class};
			// Hands statusLabel to the player through a one-argument method looked up by name.
			Method m2 = player.getClass().getMethod(decryptString(""),parameters2); //$NON-NLS-1$
			Object[] params2 = new Object[] {statusLabel};
			m2.invoke(player,params2);
			
			if (showConsoleNextTime)
			{
				setConsoleVisible(true);
			}
			
		    JButton closeButton = new JButton(WFStrings.CLOSE_BUTTON_STRING); 	
		    closeButton.addActionListener(new CloseAction(this));
		    JPanel p = new JPanel();
		    p.add(closeButton);
		   	// Clears earlier contents so a repeated init does not add a second set of panels.
		   	getContentPane().removeAll();

		   	getContentPane().add(decryptString(""),p3); //$NON-NLS-1$
			getContentPane().add(decryptString(""),p); //$NON-NLS-1$
			createToolBar();
			
		    pack();
			
			// Centers the dialog using its packed preferred size; for example, with a 1280-wide
			// screen and a 600-wide dialog, x = (1280-600)/2 = 340.
			setLocation((getToolkit().getScreenSize().width - getPreferredSize().width)/2,(getToolkit().getScreenSize().height - getPreferredSize().height)/2);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}
	
	final void sendKeyEvent(int keyCode,char keyChar)
	{
		// Builds a KEY_PRESSED event with this dialog as its source and the current time, and
		// passes it directly to the player.
		player.processKeyEvent(new KeyEvent(this,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),keyCode,keyChar));
	}
	
	// Creates an appletviewer styled toolbar
	
	private void createToolBar()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setBorder(BorderFactory.createEmptyBorder(2,5,2,2));
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		
		getContentPane().add(decryptString(""),toolBar); //$NON-NLS-1$
	
		String name = Messages.getString(decryptString("")); //$NON-NLS-1$
		AbstractAction aa = new ToolbarButtonAction1(this,name,WFUtils.getImageIcon(decryptString(""))); //$NON-NLS-1$
		aa.putValue(decryptString(""), name); //$NON-NLS-1$
		JButton jbutton = new JButton();
		jbutton.setAction(aa);
		// setAction copies the action's name into the button text, so the text is cleared
		// afterwards to leave only the icon; the same steps repeat for all three buttons.
		jbutton.setText(""); //$NON-NLS-1$
		toolBar.add(jbutton);
		
		name = Messages.getString(decryptString("")); //$NON-NLS-1$
		aa = new ToolbarButtonAction2(this,name,WFUtils.getImageIcon(decryptString(""))); //$NON-NLS-1$
		aa.putValue(decryptString(""), name); //$NON-NLS-1$
		jbutton = new JButton();
		jbutton.setAction(aa);
		jbutton.setText(""); //$NON-NLS-1$

		toolBar.add(jbutton);
		
		name = Messages.getString(decryptString("")); //$NON-NLS-1$
		aa = new ToolbarButtonAction3(this,name,WFUtils.getImageIcon(decryptString(""))); //$NON-NLS-1$
		aa.putValue(decryptString(""), name); //$NON-NLS-1$
		jbutton = new JButton();
		jbutton.setAction(aa);
		jbutton.setText(""); //$NON-NLS-1$

		toolBar.add(jbutton);
	
	}
	

	/**
	 * Set by init and resumed by close if it is non-null.
	 */
	public static BreakpointPanel wfDebugger;
	
	public void startApplet()
	{
		try
		{
			// Reflectively calls a no-argument player method; focus work is then queued on the
			// event thread so it runs after pending events.
			Method m = player.getClass().getMethod(decryptString(""),null); //$NON-NLS-1$
			m.invoke(player,null);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
    	SwingUtilities.invokeLater(new PlayerFocusTask(this));
	}
	
	public boolean handleEvent(Event e)
	{
	        // On the old AWT event path, WINDOW_DESTROY triggers close, and the event is still
	        // passed to the superclass.
	        if (e.id == Event.WINDOW_DESTROY)
	          close();
	        return super.handleEvent(e);
	}
	
	public void appletResize(int width, int height)
	{
		Insets insets = getInsets();
		// Adds the insets and the status label height to the applet size; for example, a 400x300
		// applet with insets of 4 left, 4 right, 24 top and 4 bottom and a label of 17 gives
		// 408x345.
		setSize(width+insets.left+insets.right,statusLabel.getPreferredSize().height+insets.top+insets.bottom+height);
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5 (106, 122, 77, 125, 29), so
	 * position 7 uses 77; the output has the same length as the input.
	 */
	private static String decryptString(String str)
	{
		char[] tmpArray = str.toCharArray();
		int keyVal = 0;
		for (int i = 0, n = tmpArray.length; i<n; i++)
		{
			switch (i%5)
			{
				case 0:
					keyVal = 106;
					break;
				case 1:
					keyVal = 122;
					break;
				case 2:
					keyVal = 77;
					break;
				case 3:
					keyVal = 125;
					break;
				case 4:
					keyVal = 29;
					break;
			}
			tmpArray[i] ^= keyVal;
		}
		return new String(tmpArray);
	}
}
