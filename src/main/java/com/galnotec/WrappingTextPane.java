/*
 * Text pane whose width always follows its viewport, so text wraps rather than scrolling sideways;
 * the dialog and handler are only stored.
 */
package com.galnotec;

import javax.swing.JTextPane;

/**
 * JTextPane that tracks the viewport width.
 */
final class WrappingTextPane extends JTextPane
{
    final WobHandler handler;

    final WobNotificationDialog dialog;

    WrappingTextPane(final WobNotificationDialog dialog, final WobHandler handler)
    {
        super();

        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        return true;
    }

}// end com.galnotec.WrappingTextPane
