package wobs.tsubmit;

import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.StringPropertyEditor;
import com.galnotec.propertyeditor.WfPropertyEditor;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SubmitProperties extends WobProperties implements Externalizable, PropertyEditorCollectionFactory {
    static final long serialVersionUID = -921339826528210080L;

    private String url = decodeText("");
    private int method = MAILTO;
    private String email = decodeText("");
    private String subject = decodeText("");

    public static final int POST = 0;
    public static final int GET = 1;
    public static final int MAILTO = 2;

    public void setMethod(int method) {
        if (this.method != method) {
            SubmitProperties$1 undoableChange =
                    new SubmitProperties$1(this, this.method, method);
            getUndoManager().addEdit(undoableChange);
            this.method = method;
            firePropertyChange(decodeText(""), null, new Integer(method));
            updatePropertyEditors();
        }
    }
    public int getMethod() {
        return method;
    }

    public void setUrl(String url) {
        if (!this.url.equals(url)) {
            SubmitProperties$2 undoableChange =
                    new SubmitProperties$2(this, this.url, url);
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
            SubmitProperties$3 undoableChange =
                    new SubmitProperties$3(this, this.email, email);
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
            SubmitProperties$4 undoableChange =
                    new SubmitProperties$4(this, this.subject, subject);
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
        PropertyEditorCollection editors = new PropertyEditorCollection(this);
        String values[] = {decodeText(""), decodeText(""), decodeText("")};
        WfPropertyEditor pe = new ComboBoxPropertyEditor(
                decodeText(""),
                decodeText(""),
                values,
                method);
        pe.addPropertyChangeListener(new SubmitProperties$5(this));
        editors.addPropertyEditor(pe);

        if (method == POST || method == GET) {
            pe = new StringPropertyEditor(decodeText(""), decodeText(""), "" +  getUrl());
            pe.addPropertyChangeListener(new SubmitProperties$6(this));
            editors.addPropertyEditor(pe);
        }

        if (method == MAILTO) {
            pe = new StringPropertyEditor(decodeText(""), decodeText(""), "" + getEmail());
            pe.addPropertyChangeListener(new SubmitProperties$7(this));
            editors.addPropertyEditor(pe);

            pe = new StringPropertyEditor(decodeText(""), decodeText(""), "" + getSubject());
            pe.addPropertyChangeListener(new SubmitProperties$8(this));
            editors.addPropertyEditor(pe);
        }

        return editors;
    }

    // Externalizable
    public void writeExternal(ObjectOutput out) {
        try {
            ObjectOutputStream s = (ObjectOutputStream)out;
            super.writeExternal(s);
            out.writeInt(method);
            s.writeUTF(url);
            s.writeUTF(email);
            s.writeUTF(subject);

        } catch (Exception e) {e.printStackTrace();}
    }

    public void readExternal(ObjectInput in) {
        try {
            ObjectInputStream s = (ObjectInputStream)in;
            super.readExternal(s);
            method = s.readInt();
            url = s.readUTF();
            email = s.readUTF();
            subject = s.readUTF();
        } catch (Exception e) {e.printStackTrace();}
    }

    // Direct Binary Interface
    public void writeData(DataOutputStream out) {
        try {
            out.writeInt(method);
            out.writeUTF(url);
            out.writeUTF(email);
            out.writeUTF(subject);
        } catch (IOException e) {e.printStackTrace();}
    }

    // XOR-decodes a string literal with a rolling five-value key
    private static String decodeText(String text) {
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

}
