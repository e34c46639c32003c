/*
 * Callback interface for selection changes, delete requests and moves by an x, y offset.
 */
package com.galnotec;

public interface SelectionListener {

	public void singleSelectionChanged();
	
	public void selectionChanged();
	
	public boolean deleteRequest();	
	
	public void translate(int x, int y);

	
}
