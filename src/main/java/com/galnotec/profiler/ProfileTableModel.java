/*
 * Backs the profiler table with a sorted copy of ModelSample entries and the sum of their sample
 * counts. That sum is the divisor for the percentage column. Each row yields six read-only cells:
 * the box name, a group path cut from the model path, the id's name from WobHandler, the
 * percentage, the raw count and the shared header icon. Column titles are looked up once through
 * Messages in the constructor.
 */
package com.galnotec.profiler;

import com.galnotec.WobHandler;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
* Data model for GalnoTec Profiler
*/
@SuppressWarnings("serial")
class ProfileTableModel extends AbstractTableModel {
    private String[] columnNames;
    /**
     * Summed once in the constructor over all samples; it is not updated if rows change later.
     */
    private int totalValue;
    Vector rows;	
    final ProfileResultsFrame dialog;

    public ProfileTableModel(ProfileResultsFrame dialog, Vector samples) {
    	super();
    	this.dialog=dialog;
    	// A copy, so sorting by ModelSample's natural order leaves the caller's Vector alone.
    	rows = new Vector(samples);
    	Enumeration en = samples.elements();
    	while (en.hasMoreElements()) {
    		ModelSample entry = (ModelSample)en.nextElement();
    		totalValue+=entry.getSampleCount();
    	}

		Collections.sort(rows);

		String name = Messages.getString(decodeString(""));
    	String group = Messages.getString(decodeString(""));
    	String id = Messages.getString(decodeString(""));
    	String perc = Messages.getString(decodeString(""));
    	String cnt = Messages.getString(decodeString(""));
    	
    	columnNames = new String[6];
    	columnNames[0]=name;
    	columnNames[1]=group;
    	columnNames[2]=id;
    	columnNames[3]=perc;
    	columnNames[4]=cnt;
    	// Column 5 has a blank title because it only holds the icon.
    	columnNames[5]="";
    }
    
    @Override
	public int getColumnCount() {
        // Fixed at 6, which must match columnNames and the six renderer and width settings in
        // ProfileResultsFrame.
        return 6;
    }
    
    @Override
	public int getRowCount() {
        return rows.size();
    }
    
    @Override
	public String getColumnName(int col) {
        return columnNames[col];
    }

    /**
     * The row index refers to the sorted copy, the same order the table shows.
     */
    public ModelSample getEntry(int row) { 
        return (ModelSample) rows.get(row);
    }
    
    public int getTotalValue() { 
        return totalValue;
    }   
    
    @Override
	public Object getValueAt(int row, int col) {
    	ModelSample entry = (ModelSample) rows.get(row);
        
    	if (col==0) {	// wirebox name
        	// A model without a parent is the root. It gets a fixed label here and an empty group
        	// cell.
        	if (entry.getModel().getParent()==null) return Messages.getString(decodeString(""));
    		return entry.getModel().getName();
    	} else if (col==1) {
    		if (entry.getModel().getParent()==null) return "";
    		// Drops the path's leading character, then keeps the part from the first match of the
    		// search string onward.
    		String path = entry.getModel().getPath().substring(1);
    		return path.substring(path.indexOf("")); 
    	} else if (col==2) {
    		return WobHandler.getName(entry.getModel().getId());
    	} else if (col==3) {	// %		 			
    		// The arithmetic is integer first and then double, so the percentage is truncated to
    		// one decimal. For example, a count of 37 out of 400 gives 37000/400 = 92 in integers,
    		// then 92/10 = 9.2.
    		double val = 1000*entry.getSampleCount()/totalValue;
			return val/10;
    	} else if (col==4) { // count
    		return entry.getSampleCount();
    	} else if (col==5) {
    		return ProfileResultsFrame.headerIcon;
    	}
		return null;
    }
    
    @Override
	public boolean isCellEditable(int row, int col) {
    	return false;
    }

    @Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public Class getColumnClass(int c) {
        // The class is taken from row 0, which lets JTable pick a renderer per column: numbers
        // right-aligned and the icon drawn as an image.
        return getValueAt(0, c).getClass();
    }	
    
    /**
     * Same XOR cycle as in ProfileResultsFrame, but with this class's own five values.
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
					flag = 0x0000001A; break;
				case 1:
					flag = 0x0000002D; break;
				case 2:
					flag = 0x0000002F; break;
				case 3:
					flag = 0x0000002D; break;
				default:
					flag = 0x00000010; break;
			}
			text[i] ^= flag;			
		}	
		return new String(text);
	}	
}
