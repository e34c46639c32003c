/*
 * Calls the panel's updateOptionsEnabled on every action event, ignoring the event's contents.
 */
package com.galnotec.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * @exclude
 */
final class PublishActionListener implements ActionListener {
  final PublishSettingsPanel panel;
  PublishActionListener(PublishSettingsPanel p) { panel = p; }
  public void actionPerformed(ActionEvent ae) { panel.updateOptionsEnabled(); }
}
