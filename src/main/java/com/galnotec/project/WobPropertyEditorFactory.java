/*
 * Builds the property editors shown for a WobModel: three read-only labels filled from WobHandler
 * and the model id, plus an editable comment whose changes reach the model through
 * CommentChangeListener. Each created collection is registered as a named change listener on the
 * model, and destroyPropertyEditorCollection removes it. Every create should therefore be paired
 * with a destroy for the same collection, or the model keeps the listener.
 */
package com.galnotec.project;

import com.galnotec.WobHandler;
import com.galnotec.propertyeditor.LabelPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.TextPropertyEditor;

final class WobPropertyEditorFactory implements PropertyEditorCollectionFactory {

    final WobModel model;
    /**
     * Holds the most recently created collection, and each create call replaces it.
     */
    private PropertyEditorCollection editors;

    WobPropertyEditorFactory(WobModel model){
        this.model=model;
    }

    public PropertyEditorCollection createPropertyEditorCollection() {

        editors=new PropertyEditorCollection(this);

        LabelPropertyEditor label=new LabelPropertyEditor(decodeString(""),Messages.getString(decodeString("")),WobHandler.getName(model.getId()));
        editors.addPropertyEditor(label);
        label=new LabelPropertyEditor(decodeString(""),Messages.getString(decodeString("")),""+model.getId());
        editors.addPropertyEditor(label);
        label=new LabelPropertyEditor(decodeString(""),Messages.getString(decodeString("")),""+WobHandler.getFastAccessData(model.getId()).getVersion());
        editors.addPropertyEditor(label);

        // The comment editor starts from the model's current comment, and its listener needs this
        // factory to reach the model.
        TextPropertyEditor text=new TextPropertyEditor(decodeString(""),Messages.getString(decodeString("")),model.getComment(),8);
        text.addPropertyChangeListener(new CommentChangeListener(this));
        editors.addPropertyEditor(text);
        // Registering the collection lets model changes reach the editors, and it stays registered
        // until the same collection is passed to destroyPropertyEditorCollection.
        model.addNamedChangeListener(editors);

        return editors;
    }

    public void destroyPropertyEditorCollection(PropertyEditorCollection collection){
        model.removeNamedChangeListener(collection);
    }

    /**
     * XORs each character with one of five fixed values chosen by index modulo 5, so a second pass
     * gives back the input.
     */
    static private String decodeString(String s){char c[]=s.toCharArray();for(int i=0,l=c.length; i<l; i++){ switch(i%5) {case 1:c[i]=(char)(c[i]^','); break; case 2:c[i]=(char)(c[i]^'b'); break; case 3:c[i]=(char)(c[i]^'k'); break; case 0:c[i]=(char)(c[i]^'='); break; default:c[i]=(char)(c[i]^28);}} return new String(c);}
}
