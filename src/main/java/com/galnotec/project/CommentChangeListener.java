/*
 * Copies each new value from the comment editor, cast to String, into the model's comment,
 * reaching the model through the owning factory.
 */
package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class CommentChangeListener implements PropertyChangeListener {

    final WobPropertyEditorFactory owner;

    CommentChangeListener(WobPropertyEditorFactory owner){
        this.owner=owner;
    }

    public void propertyChange(PropertyChangeEvent e){
        owner.model.setComment((String)e.getNewValue());
    }
}
