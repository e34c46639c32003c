package com.galnotec.utils;

import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML editor kit whose images are loaded synchronously, so a page shows
 * complete with its images as soon as it is set.
 */
public class ResourceEditorKit extends HTMLEditorKit
{
    public ViewFactory getViewFactory()
    {
        return new ImageLoadingViewFactory(super.getViewFactory());
    }
}
