/*
 * Builds and shows the main window. It creates the shared static components on WF, nests them
 * (layered pane, total pane, bottom panel with toolbar, split pane, status label), and sizes the
 * frame. It then opens a new project, hides the splash, asks the first-visit question and may
 * start a background update check. It reads WF.mainFrame and frame.updateManager, so both must be
 * set before run is called.
 */
package com.galnotec.gui;

import com.galnotec.WobDragController;
import com.galnotec.WobHandler;
import com.galnotec.gui.misc.LayeredPaneLayout;
import com.galnotec.gui.misc.LowHighBorder;
import com.galnotec.gui.misc.SplashWindow;
import com.galnotec.project.Preferences;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

final class MainFrameInitializer implements Runnable {

	final SplashWindow splash;
	final WF frame;

	MainFrameInitializer(WF me, SplashWindow s) {
		frame = me;
		splash = s;
	}

	public void run() {

		// Created first so the handler exists before any part of the window that could use it.
		WF.wobHandler = new WobHandler();

		// Created before createToolBar and createMenuBar run below, so the listener exists when
		// the bars are built.
		frame.menuListener = new MenuActionListener( frame );
		// Closing is left to the ParentWindowCloseListener added further down, so the window does
		// not close on its own.
		frame.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );

		String title = "";
		frame.setTitle( title );
		frame.setIconImage( WFUtils.getImageIcon( "" ).getImage() );

		WF.openProjectsBox = new JComboBox<>();
		WF.openProjectsBox.setEditable( false );
		// Selecting a project in this combo box activates it in the frame.
		WF.openProjectsBox.addItemListener( new ProjectComboListener( this ) );

		WF.layeredPane = new JLayeredPane();
		// The layered pane becomes the content pane, and the total pane is its only child here.
		frame.setContentPane( WF.layeredPane );
		WF.layeredPane.setLayout( new LayeredPaneLayout() );

		WF.totalPane = new JPanel();
		WF.totalPane.setLayout( new BorderLayout() );

		WF.layeredPane.add( WF.totalPane );

		frame.bottomPanel = new JPanel();
		frame.bottomPanel.setLayout( new BorderLayout() );
		frame.bottomPanel.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );

		WF.totalPane.add( "", frame.bottomPanel );
		frame.wobLibrary = new DiagramWindow();

		frame.explorerPane = new JPanel();
		frame.explorerPane.setLayout( new BorderLayout() );

		frame.splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, frame.explorerPane, frame.wobLibrary );
		// Overrides the split pane's own F8 binding for any focused component inside it.
		frame.splitPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F8, 0 ), "" );

		frame.splitPane.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		frame.splitPane.setOpaque( true );
		frame.splitPane.setContinuousLayout( true );
		// A weight of 1.0 gives all extra width to the left component, the explorer pane, when the
		// frame is resized.
		frame.splitPane.setResizeWeight( 1.0 );

		WF.totalPane.add( "", frame.splitPane );

		WF.statusLabel = new JLabel();
		WF.statusLabel.setBorder( BorderFactory.createCompoundBorder( new LowHighBorder( true ), BorderFactory.createEmptyBorder( 0, 10, 0, 0 ) ) );
		// A width of 0 leaves the width to the layout, while the height is held at 17 pixels.
		WF.statusLabel.setPreferredSize( new Dimension( 0, 17 ) );

		WF.totalPane.add( "", WF.statusLabel );

		frame.toolBar = new JToolBar();
		frame.toolBar.setBorder( BorderFactory.createEmptyBorder( 2, 5, 2, 2 ) );
		frame.toolBar.setFloatable( true );
		frame.toolBar.setRollover( true );

		WF.openProjectsBox.setAlignmentY( 0.5f );
		WF.openProjectsBox.setToolTipText( Messages.getString( "" ) );
		// Caps the combo box at 160 pixels wide so it does not stretch across the toolbar.
		WF.openProjectsBox.setMaximumSize( new Dimension( 160, WF.openProjectsBox.getPreferredSize().height ) );
		frame.toolBar.add( WF.openProjectsBox );

		frame.createToolBar();

		frame.createMenuBar();

		frame.bottomPanel.add( "", frame.toolBar );

		frame.topPanel = new JPanel();
		frame.topPanel.setLayout( new GridBagLayout() );
		GridBagConstraints tpc = new GridBagConstraints();

		tpc.insets = new Insets( 5, 10, 3, 10 );
		tpc.weightx = 0.0001;
		tpc.weighty = 1.0;
		tpc.anchor = GridBagConstraints.SOUTH;
		tpc.insets = new Insets( 0, 0, 0, 0 );

		tpc.fill = GridBagConstraints.HORIZONTAL;

		tpc.weightx = 100000.0;
		// Replaces the empty border set when the panel was created.
		frame.bottomPanel.setBorder( new LowHighBorder( false, true ) );

		frame.bottomPanel.add( "", frame.topPanel );

		WF.dndManager = new WobDragController();

		frame.addWindowListener( new ParentWindowCloseListener( this ) );

		// On first startup the frame fills the usable screen. For example, on a 1920x1080 screen
		// with a 40-pixel bottom inset, the bounds become 0, 0, 1920, 1040.
		if (Preferences.firstStartupTime) {
			Insets insets = Toolkit.getDefaultToolkit().getScreenInsets( WF.mainFrame.getGraphicsConfiguration() );
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			frame.setBounds( insets.left, insets.top, screenSize.width - insets.left - insets.right, screenSize.height - insets.top - insets.bottom );
		}
		else {
			// On later startups the stored bounds are reused.
			frame.setBounds( Preferences.getStartupBounds() );
		}
		// The frame is made visible before a project is created and the recent menu is filled.
		frame.setVisible( true );

		frame.newProject();
		frame.refreshRecentMenu();

		boolean firstVisit = false;
		// If the preference key is missing, this is treated as the first visit.
		if (Preferences.properties.getProperty( "" ) == null) {
			firstVisit = true;
		}

		// The splash is hidden and disposed only after the main frame is showing.
		if (splash.isVisible()) {
			splash.setVisible( false );
			splash.dispose();
		}

		// Asked only on a first visit. The answer is stored as the string true or false, so the
		// question is not asked again once the preferences keep it.
		if (firstVisit && !WF.skipStartDialogs) {
			int newDialogResult = JOptionPane.showConfirmDialog( WF.mainFrame, Messages.getString( "" ),

				Messages.getString( "" ), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE
			);
			Preferences.properties.setProperty( "", "" + (newDialogResult == JOptionPane.YES_OPTION) );
		}

		if (Preferences.isShowStatusBar() && !WF.skipStartDialogs) {
			// The update check runs on its own thread, so this method does not wait for it.
			if (!WFConstants.LOADED_THROUGH_WEBSTART) {
				Runnable cp1 = new LiveUpdateStarter( this );
				new Thread( cp1 ).start();
			}
		}

		WF.helpTextsEnabled = false;

		// Binds Shift+Alt+R anywhere in the window to the action registered under the same key
		// just below.
		WF.layeredPane.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_R, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK ), "" );

		ShortcutAction o = new ShortcutAction( this, "" );
		WF.layeredPane.getActionMap().put( "", o );

	}

}
