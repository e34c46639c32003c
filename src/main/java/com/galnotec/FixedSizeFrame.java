package com.galnotec;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * Frame with a fixed preferred size of 800x600.
 */
final class FixedSizeFrame
        extends JFrame
{
    FixedSizeFrame(final String title)
    {
        super(title);
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(800, 600);
    }
}
