/*
 * Relays each change event from a button it is registered on to the owning panel's
 * updateEnabledState, so dependent controls' enabled state follows every selection change.
 */
package wobs.tooltip;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ToolTipPropertiesPanel$EnabledStateListener implements ChangeListener {

    final ToolTipPropertiesPanel owner;

    public void stateChanged(ChangeEvent e) {
      owner.updateEnabledState();
    }

    ToolTipPropertiesPanel$EnabledStateListener(ToolTipPropertiesPanel parent) {
      this.owner = parent;
    }
  }
