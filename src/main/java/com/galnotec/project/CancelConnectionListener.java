/*
 * Ends the Port class's connection mode whenever this action fires, whatever the event's command
 * or source.
 */
package com.galnotec.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelConnectionListener
  implements ActionListener
{
  final Port port;

  CancelConnectionListener(Port portParam)
  {
    super();
    port = portParam;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    Port.cancelConnectionMode();
  }
}
