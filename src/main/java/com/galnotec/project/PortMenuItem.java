package com.galnotec.project;

import java.awt.Dimension;

import javax.swing.JMenuItem;

/**
 * Menu item for a port, widened to leave room for text drawn on the right.
 */

public class PortMenuItem extends JMenuItem
{

    /** The port this item stands for. */
    final Port port;

    public PortMenuItem(Port originalPort, String n, int zombieDepth)
    {
        super(n);
        this.port = originalPort;
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(super.getPreferredSize().width + 100, super.getPreferredSize().height);
    }
}
