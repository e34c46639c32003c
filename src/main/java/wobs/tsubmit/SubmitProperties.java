/*
 * Holds the settings of a submit component: a method (POST, GET or MAILTO), a URL, an email
 * address and a subject. Each setter ignores an unchanged value; otherwise it records an undoable
 * edit, stores the value and fires a property change. The edit classes undo a change by calling
 * the setter again. The listener classes pass editor changes into the same setters. The method
 * decides which string editors the editor collection holds, and the values are saved in a fixed
 * order through Externalizable and writeData.
 */
package wobs.tsubmit;

import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.StringPropertyEditor;
import com.galnotec.propertyeditor.WfPropertyEditor;
import com.galnotec.undo.UndoableIntegerEdit;
import com.galnotec.undo.UndoableStringEdit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * The nested edit and listener classes keep a reference to this object so that undo, redo and
 * editor changes all pass through the public setters.
 */
public class SubmitProperties extends WobProperties implements Externalizable, PropertyEditorCollectionFactory {
    static final long serialVersionUID = -921339826528210080L;

    /**
     * All three string fields start from decoded literals, so the equals checks in the setters
     * never run on a null field unless a setter or readExternal stores one.
     */
    private String url = decodeText("");
    /**
     * New instances default to MAILTO, which means the first editor collection shows the email and
     * subject editors rather than the URL editor.
     */
    private int method = MAILTO;
    private String email = decodeText("");
    private String subject = decodeText("");

    /**
     * These values double as indices into the combo box built in createPropertyEditorCollection,
     * so their order must match the order of its choices.
     */
    public static final int POST = 0;
    public static final int GET = 1;
    public static final int MAILTO = 2;

    public void setMethod(int method) {
        // The guard stops redundant undo entries and events when an editor or an undo step hands
        // back the value already held.
        if (this.method != method) {
            MethodEdit undoableChange =
                    new MethodEdit(this, this.method, method);
            getUndoManager().addEdit(undoableChange);
            this.method = method;
            firePropertyChange(decodeText(""), null, new Integer(method));
            // Only the method setter calls this, because the method is the one value that changes
            // which editors createPropertyEditorCollection builds.
            updatePropertyEditors();
        }
    }
    public int getMethod() {
        return method;
    }

    public void setUrl(String url) {
        // A null argument passes this test, since equals(null) is false.
        if (!this.url.equals(url)) {
            UrlEdit undoableChange =
                    new UrlEdit(this, this.url, url);
            getUndoManager().addEdit(undoableChange);
            this.url = url;
            firePropertyChange(decodeText(""), null,new String(url));
        }
    }

    public String getUrl() {
        return url;
    }

    public void setEmail(String email) {
        if (!this.email.equals(email)) {
            EmailEdit undoableChange =
                    new EmailEdit(this, this.email, email);
            getUndoManager().addEdit(undoableChange);
            this.email = email;
            firePropertyChange(decodeText(""), null,new String(email));
        }
    }

    public String getEmail() {
        return email;
    }

    public void setSubject(String subject) {
        if (!this.subject.equals(subject)) {
            SubjectEdit undoableChange =
                    new SubjectEdit(this, this.subject, subject);
            getUndoManager().addEdit(undoableChange);
            this.subject = subject;
            firePropertyChange(decodeText(""), null,new String(subject));
        }
    }

    public String getSubject() {
        return subject;
    }

    // PropertyEditorCollectionFactory
    public PropertyEditorCollection createPropertyEditorCollection() {
        // Builds a fresh editor set from the current state each time. The method combo box always
        // comes first; the URL editor appears only for POST or GET, and the email and subject
        // editors appear only for MAILTO.
        PropertyEditorCollection editors = new PropertyEditorCollection(this);
        // The three choices are positional: choice 0 is POST, choice 1 is GET and choice 2 is
        // MAILTO, and the current method selects the initial entry.
        String values[] = {decodeText(""), decodeText(""), decodeText("")};
        WfPropertyEditor pe = new ComboBoxPropertyEditor(
                decodeText(""),
                decodeText(""),
                values,
                method);
        pe.addPropertyChangeListener(new MethodListener(this));
        editors.addPropertyEditor(pe);

        if (method == POST || method == GET) {
            pe = new StringPropertyEditor(decodeText(""), decodeText(""), "" +  getUrl());
            pe.addPropertyChangeListener(new UrlListener(this));
            editors.addPropertyEditor(pe);
        }

        if (method == MAILTO) {
            pe = new StringPropertyEditor(decodeText(""), decodeText(""), "" + getEmail());
            pe.addPropertyChangeListener(new EmailListener(this));
            editors.addPropertyEditor(pe);

            pe = new StringPropertyEditor(decodeText(""), decodeText(""), "" + getSubject());
            pe.addPropertyChangeListener(new SubjectListener(this));
            editors.addPropertyEditor(pe);
        }

        return editors;
    }

    // Externalizable
    public void writeExternal(ObjectOutput out) {
        try {
            // The cast throws a ClassCastException for any other ObjectOutput; it is caught below
            // and only printed, so nothing further is written.
            ObjectOutputStream s = (ObjectOutputStream)out;
            super.writeExternal(s);
            // The order here (superclass data, then method, url, email, subject) is the order
            // readExternal reads back, so any change must be made in both methods.
            out.writeInt(method);
            s.writeUTF(url);
            s.writeUTF(email);
            s.writeUTF(subject);

        } catch (Exception e) {e.printStackTrace();}
    }

    public void readExternal(ObjectInput in) {
        try {
            ObjectInputStream s = (ObjectInputStream)in;
            // If a read fails part way, the fields read so far keep their new values and the rest
            // keep their old ones, because the exception is only printed.
            super.readExternal(s);
            method = s.readInt();
            url = s.readUTF();
            email = s.readUTF();
            subject = s.readUTF();
        } catch (Exception e) {e.printStackTrace();}
    }

    // Direct Binary Interface
    public void writeData(DataOutputStream out) {
        // Writes method, url, email and subject with no superclass data. SubmitWob.readData reads
        // the same four items in this order, with the third and fourth going into urlBase and
        // urlSuffix.
        try {
            out.writeInt(method);
            out.writeUTF(url);
            out.writeUTF(email);
            out.writeUTF(subject);
        } catch (IOException e) {e.printStackTrace();}
    }

    // XOR-decodes a string literal with a rolling five-value key
    private static String decodeText(String text) {
        // Each char is XORed with the key chosen by its index modulo 5. For example, index 7 gives
        // 7 % 5 = 2 and key 121. Applying the method twice restores the input, because XOR with
        // the same key cancels out.
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 2; break;
                case 1: key = 107; break;
                case 2: key = 121; break;
                case 3: key = 66; break;
                default: key = 52; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    private static final class MethodEdit extends UndoableIntegerEdit {
        private final SubmitProperties properties;

        /**
         * The old value is kept so that undo can restore it through setValue, which goes back
         * through setMethod.
         */
        MethodEdit(final SubmitProperties properties, int oldValue, int newValue) {
            super(oldValue, newValue);
            this.properties = properties;
        }

        public void setValue(int v) {
            properties.setMethod(v);
        }
    }

    private static final class UrlEdit extends UndoableStringEdit {
        private final SubmitProperties properties;

        /**
         * The old and new URLs go to the base edit class. setValue replays one of them through
         * setUrl.
         */
        UrlEdit(final SubmitProperties properties, String oldValue, String newValue) {
            super(oldValue, newValue);
            this.properties = properties;
        }

        public void setValue(String v) {
            properties.setUrl(v);
        }
    }

    private static final class EmailEdit extends UndoableStringEdit {
        private final SubmitProperties properties;

        EmailEdit(final SubmitProperties properties, String oldValue, String newValue) {
            super(oldValue, newValue);
            this.properties = properties;
        }

        public void setValue(String v) {
            properties.setEmail(v);
        }
    }

    private static final class SubjectEdit extends UndoableStringEdit {
        private final SubmitProperties properties;

        SubjectEdit(final SubmitProperties properties, String oldValue, String newValue) {
            super(oldValue, newValue);
            this.properties = properties;
        }

        public void setValue(String v) {
            properties.setSubject(v);
        }
    }

    private static final class MethodListener implements PropertyChangeListener {
        private final SubmitProperties properties;

        MethodListener(final SubmitProperties properties) {
            this.properties = properties;
        }

        /**
         * The cast assumes the combo box reports its selection as an Integer, and that number is
         * used directly as the method constant.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            int value=((Integer)evt.getNewValue()).intValue();
            properties.setMethod(value);
        }
    }

    private static final class UrlListener implements PropertyChangeListener {
        private final SubmitProperties properties;

        UrlListener(final SubmitProperties properties) {
            this.properties = properties;
        }

        /**
         * The editor's new value must be a String; any other type throws a ClassCastException
         * here.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            String value=(String)evt.getNewValue();
            properties.setUrl(value);
        }
    }

    private static final class EmailListener implements PropertyChangeListener {
        private final SubmitProperties properties;

        EmailListener(final SubmitProperties properties) {
            this.properties = properties;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            String value=(String)evt.getNewValue();
            properties.setEmail(value);
        }
    }

    private static final class SubjectListener implements PropertyChangeListener {
        private final SubmitProperties properties;

        SubjectListener(final SubmitProperties properties) {
            this.properties = properties;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            String value=(String)evt.getNewValue();
            properties.setSubject(value);
        }
    }
}
