/*
 * Scrolls the viewport to its origin by requesting an empty rectangle at (0,0), then puts the
 * caret back at the start.
 */
package com.galnotec.liveupdate;

import java.awt.Rectangle;

final class ScrollToTopTask implements Runnable {
    final ItemSelectionListener parent;

    ScrollToTopTask(final ItemSelectionListener parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.scrollPane.getViewport().scrollRectToVisible(new Rectangle(0, 0, 0, 0));
        this.parent.textPane.setCaretPosition(0);
    }
}
