/*
 * Shows profiler samples in a non-modal dialog with a six-column, read-only table and four
 * buttons: print, export, close and help. The private constructor builds the panels and wires
 * every button to one shared ProfileActionListener, which tells the buttons apart by action
 * command. It then loads the shared header icon, builds a ProfileTableModel over the samples,
 * installs the header renderer and the mouse and window adapters, and sets the column widths.
 * showDialog is the public way to create and center the dialog. printReport and exportReport are
 * called back from the listener; they read the same table and model fields that the constructor
 * filled.
 */
package com.galnotec.profiler;

import com.galnotec.gui.WF;
import com.galnotec.project.WobModel;
import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileSystemView;

/**
* Main results dialog for GalnoTec Profiler
*/
@SuppressWarnings("serial")
public class ProfileResultsFrame extends JDialog {
	/**
	 * Shared by every dialog. It is loaded once on first construction, and ProfileTableModel
	 * returns it for every cell in column 5.
	 */
	static ImageIcon headerIcon;
	JTable table;
	ProfileTableModel tableModel;
	
	/**
	 * Private, so callers go through showDialog. The owner is the application's main frame, and
	 * the false argument makes the dialog non-modal.
	 */
	private ProfileResultsFrame(WobModel model, Vector samples) {
		super(WF.mainFrame, Messages.getString(decodeString("")), false);	
		setDefaultCloseOperation(DISPOSE_ON_CLOSE); 
		// A single listener instance serves all four buttons. It tells them apart by the action
		// commands set below.
		ProfileActionListener listener = new ProfileActionListener(this);

		JPanel iPanel=new JPanel();
		iPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
						
		super.getContentPane().setLayout(new BorderLayout(0, 0));		
		super.getContentPane().add(decodeString(""), iPanel);

		JPanel mPanel = new JPanel();		
		super.getContentPane().add(decodeString(""), mPanel);
		JButton btnPrint = new JButton(decodeString(""));
		mPanel.add(btnPrint);
		btnPrint.setActionCommand(decodeString(""));
		btnPrint.addActionListener(listener);
		JButton btnExport = new JButton(decodeString(""));		
		mPanel.add(btnExport);
		btnExport.setActionCommand(decodeString(""));
		btnExport.addActionListener(listener);
		JButton btnClose = new JButton(WFStrings.CLOSE_BUTTON_STRING);
		mPanel.add(btnClose);
		btnClose.setActionCommand(decodeString(""));
		btnClose.addActionListener(listener);
		// Makes Enter activate Close while the dialog has focus.
		SwingUtilities.getRootPane(this).setDefaultButton(btnClose);
		JButton btnHelp = new JButton(WFStrings.HELP_BUTTON_STRING);		
		mPanel.add(btnHelp);
		btnHelp.setActionCommand(decodeString(""));
		btnHelp.addActionListener(listener);
		
		// The icon is loaded before the model is built. This matters because the model's column 5
		// cells, and getColumnClass, read this static field.
		if (headerIcon==null) headerIcon = WFUtils.getImageIcon(decodeString(""));

		// The model sorts its own copy of the samples, so the caller's Vector keeps its order.
		tableModel = new ProfileTableModel(this,samples);
		
		table = new JTable(tableModel);
		// One renderer instance is shared by all six header columns. It picks the alignment from
		// the column index it is given.
		ProfileCellRenderer renderer = new ProfileCellRenderer(this);
		table.getColumnModel().getColumn(0).setHeaderRenderer(renderer);
		table.getColumnModel().getColumn(1).setHeaderRenderer(renderer);
		table.getColumnModel().getColumn(2).setHeaderRenderer(renderer);
		table.getColumnModel().getColumn(3).setHeaderRenderer(renderer);
		table.getColumnModel().getColumn(4).setHeaderRenderer(renderer);
		table.getColumnModel().getColumn(5).setHeaderRenderer(renderer);
		table.setBorder(new EmptyBorder(0,0,0,0));
		
		ProfileTableMouseAdapter mouseAdapter = new ProfileTableMouseAdapter(this);
		table.addMouseListener(mouseAdapter);

		addWindowListener(new ProfileFrameCloseAdapter(this));
				
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(900, 300));
		scrollPane.setBackground(Color.WHITE);
		scrollPane.setBorder(new EmptyBorder(0,0,0,0));
		
		iPanel.setLayout(new BorderLayout(0, 0));
		iPanel.add(scrollPane, decodeString(""));
		scrollPane.getViewport().setBackground(Color.WHITE);
		// This must run after the table exists. Column 5 gets only a maximum width so the icon
		// column stays narrow, while the others get preferred widths that auto-resize may still
		// spread out.
		setColumnWidths();
		
	} //End of ctor
	
	
	/**
	 * JTable.print here scales the table to the page width and asks for landscape. compFlag shows
	 * the print dialog; bkFlag false makes printing run on the calling thread without a progress
	 * dialog. A cancelled dialog returns quietly, and a PrinterException is only reported on
	 * standard error.
	 */
	final void printReport() {
	    try {
	    	MessageFormat header = new MessageFormat("");
	    	MessageFormat footer = new MessageFormat("");
	    	boolean compFlag = true; 
	    	boolean bkFlag = false;
	    	PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
	    	attrs.add(OrientationRequested.LANDSCAPE);
	        table.print( JTable.PrintMode.FIT_WIDTH , header, footer, compFlag, attrs, bkFlag);
	    } catch (java.awt.print.PrinterException e) {
	      System.err.println(decodeString("") + e.getMessage());
	    }		
	}
	

	/**
	 * The chooser opens in a remembered folder, which falls back to the user's home directory. An
	 * existing file needs confirmation, and the folder is remembered only once the save goes
	 * ahead.
	 */
	final void exportReport() {
		File defFolder = WFUtils.getDefaultFolder(decodeString(""), FileSystemView.getFileSystemView().getHomeDirectory());           
		JFileChooser fc = new JFileChooser(defFolder);
	    fc.setSelectedFile(new File(defFolder,decodeString("")));
		fc.setFileFilter(new MyFileFilter(decodeString("")));
		fc.setFileView(WFUtils.getFileView());
	    int returnVal = fc.showSaveDialog(WF.mainFrame);
	    if (returnVal==JFileChooser.APPROVE_OPTION) {
	    	File file=fc.getSelectedFile();
	    	// Any answer other than OK, including closing the prompt, returns without writing a
	    	// file or saving the folder.
	    	if (file.exists())
           	 if (JOptionPane.showConfirmDialog(this, WFStrings.FILE_ALREADY_EXISTS_STRING, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)!=JOptionPane.YES_OPTION) return;
	    	WFUtils.saveDefaultFolder(decodeString(""), fc.getSelectedFile());

	    	try {
	    		PrintWriter pw = new PrintWriter(file);

	    		// Rows are written in the model's sorted order, one line per row. Only columns 0
	    		// to 4 are written; the icon column is left out.
	    		for (int i=0;i<tableModel.getRowCount();i++) {
	    			String name = (String)tableModel.getValueAt(i, 0);
	    			String group = (String)tableModel.getValueAt(i, 1);
	    			String id = (String)tableModel.getValueAt(i, 2);
	    			// The percent and count cells hold boxed numbers rather than Strings, so they
	    			// are turned into text with toString instead of being cast.
	    			String perc = tableModel.getValueAt(i, 3).toString();
	    			String cnt = tableModel.getValueAt(i, 4).toString(); 
	    			pw.println(name+""+group+""+id+""+perc+""+cnt);
	    		}
	    		pw.flush();
	    		pw.close();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	}
	 
	/**
	 * This is the only way to create the dialog from outside the class; the new window is passed
	 * to WFUtils.showCenteredWindow.
	 */
	public static void showDialog(WobModel model, Vector samples) {
		WFUtils.showCenteredWindow(new ProfileResultsFrame(model, samples));
	}
	
	
	public void setColumnWidths() {
		table.getColumnModel().getColumn(0).setPreferredWidth(200);
		table.getColumnModel().getColumn(1).setPreferredWidth(550);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(3).setPreferredWidth(60);
		table.getColumnModel().getColumn(4).setPreferredWidth(90);
		table.getColumnModel().getColumn(5).setMaxWidth(20);		
	}
	
	/**
	 * Each char is XORed with one of five fixed values, picked by its index mod 5. For example,
	 * index 7 uses the case 2 value and index 10 the case 0 value. Running the result through
	 * again gives back the input. Each class in the package has its own copy with different
	 * values.
	 */
	private static String decodeString(String crypto) {
		char[] text = crypto.toCharArray();
		int len     = text.length;
		int flag    = 0x00000000;
		int key     = 0;
		for (int i = 0; i < len; i++)
		{
			key  = i % 5;
			switch (key) {
				case 0: 
					flag = 0x00000002; break;
				case 1:
					flag = 0x00000030; break;
				case 2:
					flag = 0x00000077; break;
				case 3:
					flag = 0x00000050; break;
				default:
					flag = 0x00000060; break;
			}
			text[i] ^= flag;			
		}	
		return new String(text);
	}		
	
}
