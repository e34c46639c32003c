/*
 * Non-modal dialog that runs an external profiler on an exported copy of one model, shows the
 * elapsed time and turns the profiler's output into a results frame. Starting exports player files
 * to the temp folder, launches a command with a timestamped result path and starts four threads:
 * stdout reader, stderr printer, exit waiter and the once-a-second clock. The process field is
 * shared with these threads: the clock runs while it is non-null, and closeDialog, cancelSelected
 * and the window-close adapter destroy or clear it. When the process exits without a cancel,
 * results are read, mapped back to models by order number and shown.
 */
package com.galnotec.profiler;

import com.galnotec.gui.WF;
import com.galnotec.gui.misc.GalnoTecDialog;
import com.galnotec.project.WobModel;
import com.galnotec.publish.WobPublisher;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class ProfilerDialog extends GalnoTecDialog implements ActionListener {

	/**
	 * Holds the dialog most recently created by show; each call replaces it.
	 */
	private static ProfilerDialog instance = null;
	private WobModel profiledModel;
	/**
	 * Package-visible so the worker threads and adapters can watch and stop it; null means nothing
	 * is running.
	 */
	Process process;
	private File resultFile;
	private JButton startButton;
	private JButton viewButton;
	/**
	 * Rewritten once a second by ElapsedTimeUpdater on the event thread.
	 */
	JLabel elapsedLabel;

	public ProfilerDialog( WobModel model ) {
		super( WF.mainFrame, Messages.getString( decrypt("") ), false, true, false, decrypt("") );
		profiledModel = model;
		Container container = this.getContentPane();
		container.setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets( 3, 5, 3, 5 );
		// Grid row 0 holds the start button, view button and elapsed-time panel; row 1 holds a
		// label spanning all three columns.
		startButton = new JButton( Messages.getString( decrypt("") ) );
		startButton.setActionCommand( decrypt("") );
		startButton.addActionListener( this );
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		container.add( startButton, gbc );
		viewButton = new JButton( Messages.getString( decrypt("") ) );
		// The view button stays disabled until profiling has been started.
		viewButton.setEnabled( false );
		viewButton.setActionCommand( decrypt("") );
		viewButton.addActionListener( this );
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		container.add( viewButton, gbc );
		JPanel elapsedPanel = new JPanel();
		elapsedPanel.setBorder( new EtchedBorder() );
		elapsedPanel.add( new JLabel( Messages.getString( decrypt("") ) ) );
		elapsedLabel = new JLabel( Messages.getString( decrypt("") ) );
		elapsedPanel.add( elapsedLabel );
		gbc.insets = new Insets( 3, 20, 3, 5 );
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		// The very large weightx gives almost all spare width to the elapsed panel's column.
		gbc.weightx = 10000;
		gbc.gridwidth = 1;
		container.add( elapsedPanel, gbc );
		gbc.insets = new Insets( 3, 5, 3, 5 );
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		getContentPane().add( new JLabel( Messages.getString( decrypt("") ) ), gbc );
		addWindowListener( new ProcessDialogCloseAdapter( this ) );
	}

	public void actionPerformed( ActionEvent event ) {
		// Start disables itself so profiling cannot be launched twice from the same dialog.
		if( event.getActionCommand().equals( decrypt("") ) ) {
			startButton.setEnabled( false );
			startProfiling();
		} else if( event.getActionCommand().equals( decrypt("") ) ) {
			sendCommand();
		}
	}

	/**
	 * Destroys the process and clears the field before the base cancel handling, which also ends
	 * the clock loop.
	 */
	@Override
	public void cancelSelected() {
		if( process != null )
			process.destroy();
		process = null;
		super.cancelSelected();
	}

	/**
	 * Clearing process ends the ElapsedTimeTask loop after its current sleep.
	 */
	final void closeDialog() {
		setVisible( false );
		dispose();
		process = null;
	}

	/**
	 * Creates a new dialog each call, caps its preferred width at the usable screen width, centers
	 * it horizontally within the screen insets and places it at the top; a 1920-wide screen with
	 * no insets and a 600-wide dialog gives x = 660.
	 */
	public static void show( WobModel model ) {
		instance = new ProfilerDialog( model );
		Insets insets = new Insets( 0, 0, 0, 0 );
		if( WF.mainFrame != null )
			insets = Toolkit.getDefaultToolkit().getScreenInsets(WF.mainFrame.getGraphicsConfiguration());
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension maxSize = new Dimension( screenSize );
		maxSize.width -= insets.left + insets.right;
		instance.validate();
		instance.pack();
		Dimension size = instance.getPreferredSize();
		if( size.width > maxSize.width ) size.width = maxSize.width;
		instance.setSize( size );
		int x = ( maxSize.width - instance.getSize().width ) / 2;
		instance.setLocation( x + insets.left, insets.top );
		instance.setVisible( true );
	}

	private void startProfiling() {
		try {
			// An export failure is only printed; the launch below still runs.
			WobPublisher.exportPlayerFiles( WFConstants.TMPFILES_FOLDER, decrypt(""), false, 1, false, true, profiledModel, null, null );
		} catch( Exception e1 ) {
			e1.printStackTrace();
		}
		try {
			// The result file name is the current time in milliseconds plus a fixed suffix, so
			// each run writes its own file.
			resultFile = new File( WFConstants.TMPFILES_FOLDER.getAbsolutePath(),"" + System.currentTimeMillis() + decrypt("") );
			String projectHomeFolder = WFConstants.TMPFILES_FOLDER.getAbsolutePath();
			String command = decrypt("") + resultFile.getAbsolutePath() + decrypt("") + projectHomeFolder + decrypt("") ;
			process = Runtime.getRuntime().exec( command );
			Runnable onFinished = new ProfileResultsTask( this );
			// Both output streams are drained on their own threads; the waiter runs
			// ProfileResultsTask on the event thread when the process ends.
			new Thread( new ProcessOutputReader( this ) ).start();
			new Thread( new ErrorStreamPrinter( this ) ).start();
			new Thread( new ProcessWaitTask( this, onFinished ) ).start();
			long startTime = System.currentTimeMillis();
			new Thread( new ElapsedTimeTask( this, startTime ) ).start();
		} catch( Exception e1 ) {
			e1.printStackTrace();
		}
		// Enabled even if the launch failed; process then stays null and sendCommand does nothing.
		viewButton.setEnabled( true );
	}

	/**
	 * Writes one fixed command line to the process's standard input, then closes that stream.
	 */
	private void sendCommand() {
		if( process != null ) {
			PrintWriter pw = new PrintWriter( process.getOutputStream() );
			try {
				pw.println( decrypt("") );
			} catch( Exception e ) {
				e.printStackTrace();
			}
			pw.flush();
			pw.close();
		}
	}

	/**
	 * Runs on the event thread after the process exits: reads the result file, then matches each
	 * order number against the profiled model and all its descendants.
	 */
	final void processResults() {
		ProfileDataReader pdr = new ProfileDataReader( resultFile );
		Hashtable results = pdr.getResults();
		Vector descendants = new Vector();
		profiledModel.addDescendants( descendants );
		descendants.add( profiledModel );

		Vector samples = new Vector();
		Enumeration rs = results.keys();
		while (rs.hasMoreElements()) {
			//Integer = the model's order
			Integer modelOrder = (Integer)rs.nextElement();
			int sampleCount = ( ( Integer )results.get( modelOrder ) ).intValue();
			WobModel model = findModelByOrder( descendants, modelOrder.intValue() );
			// An order number with no matching model yields a sample whose model is null.
			samples.add( new ModelSample( model, sampleCount ) );
		}
		
		// With no samples an information message is shown instead of the results frame; the result
		// file is deleted in both cases.
		if( samples.size() == 0 ){
			JOptionPane.showMessageDialog(WF.mainFrame, 
					Messages.getString( decrypt("") ), WFStrings.INFORMATION_STRING,  JOptionPane.INFORMATION_MESSAGE );
		} else ProfileResultsFrame.showDialog( profiledModel, samples );
		resultFile.delete();
	}

	/**
	 * Linear search returning the first model whose order number matches, or null when none does.
	 */
	private static WobModel findModelByOrder( Vector descendants, int modelOrder ) {
		WobModel result = null;
		Enumeration e = descendants.elements();
		while( e.hasMoreElements() ){
			WobModel candidate = (WobModel)e.nextElement();
			if( candidate.getOrderNr() == modelOrder ) return candidate;
		}
		return result;
	}
	/**
	 * Cyclic five-character XOR helper with this class's own key.
	 */
	private static String decrypt(String str) {
		char[] src = str.toCharArray();
		char[] key = new char[] {0x51,0x13,0x78,0x2B,0x24};
		for (int i=0,l=src.length;i<l;i++) {
			src[i] = (char)(src[i] ^ key[i%key.length]);
		}
		return new String(src);
	}
}
