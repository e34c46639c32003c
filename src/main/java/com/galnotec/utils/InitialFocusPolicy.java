/*
 * Keeps container-order focus traversal but names a fixed component as the one focused first when
 * the window opens.
 */
package com.galnotec.utils;

import java.awt.Component;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Window;

final class InitialFocusPolicy extends ContainerOrderFocusTraversalPolicy {
    final Component component;

    InitialFocusPolicy(Component component) {
        this.component=component;
    }

    @Override
    public Component getInitialComponent(Window window) {
        return component;
    }
}
