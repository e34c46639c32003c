/*
 * Wraps another ViewFactory and switches each ImageView it creates to synchronous image loading.
 */
package com.galnotec.utils;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.ImageView;

class ImageLoadingViewFactory implements ViewFactory
{
    private ViewFactory delegate;

    public ImageLoadingViewFactory(ViewFactory delegate)
    {
        this.delegate = delegate;
    }

    public View create(Element elem)
    {
        // Views of any other type from the delegate are returned unchanged.
        View view = delegate.create(elem);
        if (view instanceof ImageView)
        {
            ((ImageView)view).setLoadsSynchronously(true);
        }
        return view;
    }
}
