/*
 * Adapts a WobAction to Swing's Action interface by forwarding enabled state, property listeners
 * and key/value lookups to the wrapped action. Firing it starts a drag-and-drop at the diagram's
 * shared origin, then launches a DragAndDropThread that receives this delegate.
 */
package com.galnotec;

import com.galnotec.gui.WF;
import com.galnotec.gui.DiagramPane;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

class ActionDelegate implements Action {
  final WobAction target;
  
  ActionDelegate(WobAction action) {
    this.target = action;
  }
  
  public void actionPerformed(ActionEvent e) {
    // The drag starts at DiagramPane's shared origin, read once for x and once for y.
    WF.getDnDManager().start(target, DiagramPane.getSharedOrigin().x, DiagramPane.getSharedOrigin().y, false, null, false);
    
    new DragAndDropThread(this).start();
  }
  
  public boolean isEnabled() {
    return target.isEnabled();
  }
  
  public void setEnabled(boolean b) {
    target.setEnabled(b);
  }
  
  public void addPropertyChangeListener(PropertyChangeListener l) {
    target.addPropertyChangeListener(l);
  }
  
  public void removePropertyChangeListener(PropertyChangeListener l) {
    target.removePropertyChangeListener(l);
  }
  
  public Object getValue(String key) {
    // For one fixed key, if the target's wobName equals a fixed value, null is returned. Every
    // other lookup is answered by the target.
    if (key.equals(decrypt("")))
      if (target.wobName.equals(decrypt("")))
        return null;
    return target.getValue(key);
  }
  
  public void putValue(String key, Object value) {
    target.putValue(key, value);
  }
  
	/**
	 * XORs each character with a key chosen by its index mod 5 from a five-value cycle. The length
	 * is kept, and applying it twice restores the input.
	 */
	private static String decrypt(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 88; break;
        case 1: key = 112; break;
        case 2: key = 8; break;
        case 3: key = 14; break;
        default: key = 26; break;
      }
      chars[i] ^= key;
    }
    return new String(chars);
  }  
}
