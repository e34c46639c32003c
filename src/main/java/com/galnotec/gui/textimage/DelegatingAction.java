package com.galnotec.gui.textimage;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Our own derivate of <code>AbstractAction</code> which
 * delegates all calls to an existing action instance.
 * Allow triggering of menu items and toolbar buttons without
 * bothering to keep track of other component references.
 */
class DelegatingAction extends AbstractAction implements
		     PropertyChangeListener
{
    private Action wrappedAction;
    protected SwingPropertyChangeSupport changeSupport;
    final TextImageDialog editor;

    /**
     * Creates a new action that delegates everything to the
     * given action and listens to its property changes.
     *
     * @param editor the editor dialog
     * @param wrappedAction the action to delegate to
     */
    DelegatingAction(TextImageDialog editor,  Action wrappedAction)
    {
	super();
	this.editor = editor;
	this.wrappedAction = wrappedAction;
	wrappedAction.addPropertyChangeListener(this);
	putValue(decode(""), wrappedAction.getValue(decode("")));
    }

    /**
     * Changes the enabled status
     *
     * @param enable new status
     */
    @Override
    public void setEnabled(boolean enable)
    {
	wrappedAction.setEnabled(enable);
    }

    /**
     * Returns the enabled status
     *
     * @return the status
     */
    @Override
    public boolean isEnabled()
    {
	return wrappedAction.isEnabled();
    }

    /**
     * Lets the wrapped action handle the event
     *
     * @param e the event
     */
    public void actionPerformed(ActionEvent e)
    {
	wrappedAction.actionPerformed(e);
    }

    /**
     * Fires the property change.
     *
     * @param name the property name
     * @param oldValue the old value
     * @param newValue the new value
     */
    @Override
    protected void firePropertyChange(String name, Object oldValue,
				      Object newValue)
    {
	if (changeSupport != null) {
	    if (oldValue == null || newValue == null
		|| !oldValue.equals(newValue))
		changeSupport.firePropertyChange(name, oldValue, newValue);
	}
    }

    /**
     * Adds property change listener to this action
     *
     * @param listener the listener
     */
    @Override
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
	if (changeSupport == null)
	    changeSupport = new SwingPropertyChangeSupport(this);
	changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes the given property change listener
     *
     * @param listener the listener
     */
    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
	if (changeSupport == null)
	    return;
	changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns all registered property change listeners
     *
     * @return all registered property change listeners
     */
    @Override
    public synchronized PropertyChangeListener[] getPropertyChangeListeners()
    {
	if (changeSupport == null)
	    return new PropertyChangeListener[0];
	return changeSupport.getPropertyChangeListeners();
    }

    /**
     * Forwards property changes of the wrapped action
     *
     * @param e the change event
     */
    public void propertyChange(PropertyChangeEvent e)
    {
	if (e.getPropertyName().equals(decode(""))) {
	    firePropertyChange(e.getPropertyName(), e.getOldValue(),
			       getValue(decode("")));
	} else {
	    firePropertyChange(e.getPropertyName(), e.getOldValue(),
			       e.getNewValue());
	}
    }

    private static String decode(String encoded) { char[] result = encoded.toCharArray();int k; for (int i = 0, length = result.length; i < length; i++) { switch (i % '\005') {case 0:k = '`';break;case 1:k = '6';break;case 2:k = '\177';break;case 3:k = '\036';break;default:k = 'o';} result[i] = (char) (result[i] ^ k); } return new String(result); }
}
