/*
 * Holds a label and a selected flag for a PublishDialog; toString returns the label, so components
 * that render items through toString show it.
 */
package com.galnotec.publish;

/**
 * @exclude
 */
class NamedChoice {
  private String label;
  private boolean selected;
  final PublishDialog dialog;
  NamedChoice(PublishDialog p, String label, boolean selected) {
	  dialog = p;
    this.label = label;
    this.selected = selected;
  }
  public boolean isSelected() { return selected; }
  public String toString() { return label; }
}
