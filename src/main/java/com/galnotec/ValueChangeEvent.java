/*
 * PropertyChangeEvent whose name and old and new values live in its own mutable fields, so they
 * can be set after construction. The overriding getters return these fields, while the superclass
 * values stay null from the constructor.
 */
package com.galnotec;

public class ValueChangeEvent extends java.beans.PropertyChangeEvent {
  private String propertyName;
  private Object oldValue, newValue;

  public ValueChangeEvent (Object source) {
    super(source, null, null, null);
  }

  public void setPropertyName (String name) {
    this.propertyName = name;
  }

  public void setNewValue (Object newValue) {
    this.newValue = newValue;
  }

  public void setOldValue (Object oldValue) {
    this.oldValue = oldValue;
  }

  public Object getNewValue() {
    return newValue;
  }

  public Object getOldValue() {
    return oldValue;
  }

  public String getPropertyName() {
    return propertyName;
  }
}
