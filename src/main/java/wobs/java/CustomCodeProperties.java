/*
 * Keeps the state of a wob whose behaviour comes from user-edited Java source: the source text, a
 * random class id, the compiled class files registered as player resources and the outport names.
 * When the wob is dropped, a template is built and compiled. Later edits go through setNewCode,
 * which parses inport methods and outport calls, splices in a numbered dispatch snippet, compiles
 * through CodeBuilder, swaps the class resources and reconciles the wob's in and out port bundles.
 * readExternal records an older wob version so that init can rewrite the saved source and
 * recompile it. Operator area toggles run as undoable compounds and fire a property change that
 * the editor collection built here listens to.
 */
package wobs.java;

import com.galnotec.gui.WF;
import com.galnotec.project.FileDependency;
import com.galnotec.project.OperatorAreaModel;
import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.Project;
import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Properties class for extensible (<i>Custom Code</i>) Wob's. <p> A custom code wob is a wob with a part of its
 * code exposed to the user, thus making it possible to have a wob with custom functionality.
 */


public class CustomCodeProperties extends WobProperties implements Externalizable, PropertyEditorCollectionFactory {
    /**
     * Fixed stream id, so instances written by the externalization below stay readable while this
     * value is unchanged.
     */
    static final long serialVersionUID = 202084294323273865L;

    /**
     * Classes are created with unique names, this ID makes the name unique.
     */
    private int classID;

    /**
     * The code editable by a user when he/she requests to edit the code for this custom code wob.
     */
    private String code = "";

    /**
     * Number of classes produced by the last compilation, registered as player resources "1" to "n".
     */
    private int noOfClasses = 0;

    /**
     * Random class ID generator. Called when classID is created for this WobProperties.
     *
     * @return int			A random classID.
     */
    protected int createRandomClassID() {
        // A new Random is seeded on each call, and nextInt(1000000000) yields 0 to 999,999,999
        // inclusive. The id is not checked against other wobs.
        Random rnd = new Random();
        return rnd.nextInt(1000000000);
    }

    /**
     * The outport methods are saved upon compilation in an array.
     */
    String[] outportNames;

    /**
     * The operator area model removed when the operator area was closed, so it can be restored when the operator
     * area is opened again.
     */
    private OperatorAreaModel lastOperatorAreaModel = null;

    /**
     * Each instance starts with its own resources object, bound to this properties. readExternal
     * replaces it only when the loading version is 1.3 or later, so older projects keep this fresh
     * default.
     */
    private CustomCodeResources customCodeResources = new CustomCodeResources(this);

    /**
     * The wob version the project was loaded with, if older than 1.5. Used to convert the user's code when
     * initialized; Double.MAX_VALUE when the code is up to date.
     */
    private double versionIfLoadedFromProject = Double.MAX_VALUE;

    /**
     * Delegates to the wob model. Callers pass the id a resource was registered under with
     * addPlayerResource, to set that file's destination folder.
     */
    public FileDependency getFileDep(String fileName) {
        return _getWobModel().getFileDep(fileName);
    }

    /**
     * Stays true after loading a version below 1.5 until a successful setNewCode resets the
     * version to Double.MAX_VALUE.
     */
    public boolean containsUnconvertedSource() {
        if (versionIfLoadedFromProject < 1.5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Assembles the initial source from decoded template pieces, with classID inserted after the
     * first piece so the generated class name carries this wob's id. An extra piece is added only
     * when operatorArea is true, between the fourth piece and the closing one.
     */
    private String buildSourceCode(boolean operatorArea) {
        String initPortCall = decodeString("");
        initPortCall = initPortCall
                + classID + decodeString("");
        initPortCall = initPortCall
                + decodeString("");
        initPortCall = initPortCall
                + decodeString("");
        if (operatorArea) {
            initPortCall = initPortCall + decodeString("");
        }
        initPortCall = initPortCall + decodeString("");

        return initPortCall;
    }

    /**
     * Gets called when wob is placed on the world.
     * May ask the user whether to open the operator area, then compiles the initial code.
     */
    @Override
    public boolean _dropped() {
        boolean operatorArea = false;
        // The dialog and the operator area toggle apply only when the wob lands in a parent of
        // type 3. Otherwise operatorArea stays false and the operator area model is left as it is.
        if (_getWobModel().getParent() != null && _getWobModel().getParent().getType() == 3) {
            int optionChosen = 0;
            if (_getWobModel().getParent().getType() != 4) {
                optionChosen = JOptionPane.showConfirmDialog(WF.mainFrame, Messages.getString(decodeString("")), "", JOptionPane.YES_NO_OPTION);
            }
            // Only a YES answer, which equals OK_OPTION, enables the operator area. NO or closing
            // the dialog disables it.
            operatorArea = optionChosen == JOptionPane.OK_OPTION;
            if (operatorArea) {
                setOperatorAreaEnabled(true);
            } else {
                setOperatorAreaEnabled(false);
            }
        }
        // The id must be set on the model before compiling, because the template from
        // buildSourceCode embeds it in the class name.
        classID = createRandomClassID();
        _getWobModel().setCustomClassID(classID);

        code = buildSourceCode(operatorArea);

        // Unlike setNewCode, this build gets the main frame and a message and passes true, and it
        // uses no library files from customCodeResources.
        CodeBuilder builder = new CodeBuilder(WF.mainFrame, null, null, classID, true, Messages.getString(decodeString("")));
        if (builder.build(code)) {
            // A fresh template has no outport calls, so an empty array rather than null is stored,
            // and writeData will write a count of 0.
            outportNames = new String[0];
            noOfClasses = 1;

            // The template compiles to one class, so only the first compiled file is registered,
            // matching noOfClasses = 1. setNewCode later removes resources by the ids "1" to
            // noOfClasses before adding new ones.
            addPlayerResource((File) builder.getClasses().firstElement(), "", false, 1);
            this.getFileDep("").setDestFolder(decodeString(""));
            return true;
        } else {
            return false;
        }
    }

    private void setOperatorAreaEnabled(boolean operatorArea) {
        // Acts only on a real change: enabling when no model exists, or disabling when one does. A
        // repeated request skips both branches and only refreshes the selection at the end.
        if (operatorArea && _getWobModel().getOperatorAreaModel() == null) {
            getUndoManager().startCompound(Messages.getString(decodeString("")));
            String str = null;
            OperatorAreaModel opAreaModel;
            // Reusing the model saved on the last disable keeps the operator area's contents
            // across an off and on cycle in this session.
            if (lastOperatorAreaModel == null) {
                opAreaModel = new OperatorAreaModel();
            } else {
                opAreaModel = lastOperatorAreaModel;
            }
            _getWobModel().setOperatorAreaModel(opAreaModel, true);
            // Both port bundles get target-area ports inside the same undo compound as the model
            // change, so one undo reverts the whole toggle.
            _getWobModel().getInPorts().addTargetAreaPorts(true, true);
            _getWobModel().getOutPorts().addTargetAreaPorts(false, true);
            getUndoManager().endCompound();
            // Listeners, including any collection made by createPropertyEditorCollection, receive
            // the new state. The old value is passed as null.
            firePropertyChange(decodeString(""), null, new Boolean(true));
        } else if (!operatorArea && _getWobModel().getOperatorAreaModel() != null) {
            getUndoManager().startCompound(Messages.getString(decodeString("")));
            // Saved before removal so a later enable restores this model rather than creating a
            // blank one.
            lastOperatorAreaModel = _getWobModel().getOperatorAreaModel();
            _getWobModel().removeOperatorAreaModel();
            _getWobModel().getInPorts().removeTargetAreaPorts(true, true);
            _getWobModel().getOutPorts().removeTargetAreaPorts(false, true);

            getUndoManager().endCompound();
            firePropertyChange(decodeString(""), null, new Boolean(false));
        }

        // Toggling the selection off and on runs after either branch, and also when nothing
        // changed.
        _getWobModel().setSelected(false);
        _getWobModel().setSelected(true);
    }

    /**
     * Creates a PropertyEditorCollection for this properties
     *
     * @return com.galnotec.propertyeditor.PropertyEditorCollection    The collection created.
     */
    public PropertyEditorCollection createPropertyEditorCollection() {
        // The boolean editor starts from whether an operator area model exists now, and changing
        // it in the editor routes to setOperatorAreaEnabled.
        PropertyEditorCollection pec = new PropertyEditorCollection(this);

        BooleanPropertyEditor useOpArea = new BooleanPropertyEditor(decodeString(""),
                Messages.getString(decodeString("")), _getWobModel().getOperatorAreaModel() != null);
        useOpArea.addPropertyChangeListener(
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        boolean operatorArea = ((Boolean) evt.getNewValue()).booleanValue();
                        setOperatorAreaEnabled(operatorArea);
                    }
                });
        pec.addPropertyEditor(useOpArea);

        // Registering the collection as a listener on these properties lets the change events
        // fired by setOperatorAreaEnabled reach it.
        addPropertyChangeListener(pec);

        return pec;
    }

    /**
     * Converts the code saved by an older wob version and compiles it again.
     */
    private boolean convertLegacyCode() {
        // Works on the source with the generated port block stripped, so the replacements touch
        // only user code. setNewCode regenerates the dispatch block at the end.
        String patternBody = decodeString("");
        String codeWithoutPortCode = getCodeWithoutPortCode();

        // Conversion runs in stages chosen by the loaded version. Below 1.4 all three stages run,
        // exactly 1.4 runs the second and third, and a value such as 1.45 runs none and is only
        // recompiled. For example, 1.3 runs the first two stages.
        if (versionIfLoadedFromProject < 1.4) {
            // String.replaceAll treats each first argument as a regular expression, so the order
            // matters: a later pattern sees the output of earlier ones. One replacement appends
            // the current classID to the text it inserts.
            String converted = (decodeString("") + codeWithoutPortCode)
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString("") + classID)
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), "");

            // Rewrite every match of the pattern in place.
            Matcher matcher = Pattern.compile(decodeString("") + patternBody + decodeString("")).matcher(converted);
            // appendReplacement copies the text between matches and then the rewritten match.
            // Backslashes and dollar signs in the rewritten text are read as replacement syntax,
            // not literally.
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                matcher.appendReplacement(buffer,
                        matcher.group().replaceAll(decodeString(""), decodeString(""))
                                .replaceAll(decodeString(""), decodeString("")));
            }
            // Copies whatever follows the last match. Without it the tail of the source would be
            // lost.
            matcher.appendTail(buffer);
            codeWithoutPortCode = buffer.toString()
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""))
                    .replaceAll(decodeString(""), decodeString(""));
        }

        // Applies to 1.4 and to everything older, after the first stage when that stage ran.
        if (versionIfLoadedFromProject <= 1.4) {
            codeWithoutPortCode = codeWithoutPortCode.replaceAll(decodeString(""), decodeString("")).replaceAll(
                    decodeString(""), decodeString("")).replaceAll(decodeString(""), decodeString("")).replaceAll(
                    decodeString(""), decodeString(""));
        }

        // An exact double comparison, so only a version read as exactly 1.4 takes this stage.
        if (versionIfLoadedFromProject == 1.4) {
            codeWithoutPortCode = codeWithoutPortCode.replaceAll(decodeString(""), decodeString("")).replaceAll(decodeString(""),
                    decodeString("")).replaceAll(decodeString(""), decodeString("")).replaceAll(decodeString(""),
                    decodeString(""));
        }
        // Recompiles under the current classID with no extra code, and the main frame as parent
        // for messages. On success, setNewCode sets versionIfLoadedFromProject to
        // Double.MAX_VALUE.
        boolean success = setNewCode(codeWithoutPortCode, classID, null, null);

        // If we did not manage to convert the code, print out the code before / after.
        if (!success) {
            // The failure report goes to standard error: the wob's path and name, then the stored
            // code and the converted code, each between decoded separator lines.
            System.err.println(decodeString("") + _getWobModel().getPath() + _getWobModel().getName());
            System.err.println(decodeString(""));
            System.err.println(code);
            System.err.println(decodeString(""));
            System.err.println(decodeString(""));
            System.err.println(codeWithoutPortCode);
            System.err.println(decodeString(""));
        }
        return success;
    }

    @Override
    public void init() {
        // Conversion is deferred to init, after readExternal has recorded the old version.
        if (versionIfLoadedFromProject < 1.5) {
            // Code loaded from an older wob version is converted before use.
            convertLegacyCode();
            // If the version is still below 1.5, setNewCode did not succeed, so the first message
            // is printed. The other message follows a successful conversion.
            if (versionIfLoadedFromProject < 1.5) {
                System.out.println(
                        decodeString("") + _getWobModel().getName());
            } else {
                System.out.println(
                        decodeString("")
                                + _getWobModel().getName());
            }
        }
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    @Override
    public void writeExternal(ObjectOutput out) {
        // The stream is cast to ObjectOutputStream, so a plain ObjectOutput fails the cast. That
        // failure, like any other here, is printed and not rethrown. The write order must match
        // readExternal's read order.
        try {
            ObjectOutputStream oos = (ObjectOutputStream) out;
            super.writeExternal(oos);
            WFUtils.writeUTF(code, oos);
            oos.writeInt(classID);
            oos.writeInt(noOfClasses);
            oos.writeObject(outportNames);
            oos.writeObject(customCodeResources);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    @Override
    public void readExternal(ObjectInput in) {
        // Reads in the same order as writeExternal. The extra fields are gated on the loading wob
        // version: code encoding from 1.2, resources from 1.3.
        try {
            ObjectInputStream ois = (ObjectInputStream) in;
            super.readExternal(ois);
            // Projects from version 1.2 on store the code through WFUtils.writeUTF, while older
            // ones used the stream's own writeUTF. Both paths trim the result.
            if (Project.getLoadingWobVersion(decodeString("")) >= 1.2) {
                code = WFUtils.readUTF(ois).trim();
            } else {
                code = ois.readUTF().trim();
            }
            classID = ois.readInt();
            noOfClasses = ois.readInt();
            outportNames = (String[]) ois.readObject();
            if (Project.getLoadingWobVersion(decodeString("")) >= 1.3) {
                // Older projects lack this object, so the default made at construction is kept.
                customCodeResources = (CustomCodeResources) ois.readObject();
            }

            // For example, a project at 1.3 stores 1.3 here, and init then converts its source and
            // clears the mark.
            if (Project.getLoadingWobVersion(decodeString("")) < 1.5) {
                // Remember the old version so init() converts the source code.
                versionIfLoadedFromProject = Project.getLoadingWobVersion(decodeString(""));
            }
        } catch (Exception e) {
            // The stack trace is printed unconditionally, and printed again when the exception
            // message differs from the decoded text.
            e.printStackTrace();
            if (!decodeString("").equals(e.getMessage())) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the classID of this wob.
     *
     * @return int		The classID.
     */
    public int getClassID() {
        return this.classID;
    }

    /**
     * Parses the inports methods, returns the extracted methods.
     *
     * @param fileStr Java source.
     * @return java.util.Vector
     */
    private Vector parseInPorts(String fileStr) {
        // Returns PortInfo entries in the order the methods appear in the source, or null if
        // tokenizing throws. setNewCode then fails when it uses that null, and its catch returns
        // false.
        Vector portNames = new Vector();
        StreamTokenizer tokens;

        try {
            tokens = new StreamTokenizer(new StringReader(fileStr));
            // Comments are skipped so that commented-out methods do not create ports.
            tokens.slashSlashComments(true);
            tokens.slashStarComments(true);
            tokens.ordinaryChar('_');
            tokens.ordinaryChar('/');
            tokens.wordChars('_', '_');

            while (tokens.nextToken() != StreamTokenizer.TT_EOF) {
                if (tokens.ttype == StreamTokenizer.TT_WORD) {
                    String methodName = tokens.sval;
                    // A word with the inport prefix starts a method. The next two tokens are read,
                    // and the second is taken as the argument type.
                    if (methodName.startsWith(decodeString(""))) {
                        tokens.nextToken();
                        tokens.nextToken();

                        // StreamTokenizer clears sval for non-word tokens, so a punctuation token
                        // here, as with an empty parameter list, leaves argID null and the port
                        // gets PortInfo.NULL.
                        String argID = tokens.sval;
                        String methodParam = PortInfo.NULL;

                        if (argID != null) {
                            if (argID.equals(decodeString(""))) {
                                methodParam = decodeString("");
                                // For this type, three more tokens are read and a further word may
                                // refine the parameter. If that token has no sval, the exception
                                // is swallowed and the first choice stands.
                                try {
                                    tokens.nextToken();
                                    tokens.nextToken();
                                    tokens.nextToken();

                                    if (tokens.sval.equals(decodeString(""))) {
                                        methodParam = decodeString("");
                                    }
                                } catch (Exception e) {
                                }
                            } else if (argID.equals(decodeString(""))) {
                                methodParam = decodeString("");
                            } else if (argID.equals(decodeString(""))) {
                                methodParam = decodeString("");
                            } else if (argID.equals(decodeString(""))) {
                                methodParam = decodeString("");
                            }
                        }
                        // Unlike outports, inports are not de-duplicated, so the vector's index
                        // matches each method's position in the source.
                        portNames.addElement(new PortInfo(methodName, methodParam));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return portNames;
    }

    /**
     * Parses the outport calls, returns the extracted ports without duplicates.
     *
     * @param fileStr Java source.
     * @return java.util.Vector
     */
    private Vector parseOutPorts(String fileStr) {
        // Returns the ports named in calls to six recognised outport methods, in first-seen order
        // and without repeats, or null if tokenizing throws.
        Vector portNames = new Vector();
        StreamTokenizer tokens;

        try {
            tokens = new StreamTokenizer(new StringReader(fileStr));
            tokens.slashSlashComments(true);
            tokens.slashStarComments(true);
            tokens.ordinaryChar('_');
            tokens.ordinaryChar('/');
            tokens.wordChars('_', '_');

            // The tokenizer is set up as in parseInPorts, so calls inside comments are ignored.
            while (tokens.nextToken() != StreamTokenizer.TT_EOF) {
                if (tokens.ttype == StreamTokenizer.TT_WORD) {
                    String methodName = tokens.sval;
                    if (methodName.equals(decodeString("")) || methodName.equals(decodeString("")) || methodName.equals(decodeString("")) || methodName.equals(decodeString("")) || methodName.equals(decodeString("")) || methodName.equals(decodeString(""))) {
                        tokens.nextToken();
                        tokens.nextToken();

                        // The port name is the word two tokens after the call name. The call name
                        // alone decides the argument type, with the first recognised call meaning
                        // no argument.
                        String name = tokens.sval;
                        String methodParam = null;

                        if (methodName.equals(decodeString(""))) {
                            methodParam = PortInfo.NULL;
                        } else if (methodName.equals(decodeString(""))) {
                            methodParam = decodeString("");
                        } else if (methodName.equals(decodeString(""))) {
                            methodParam = decodeString("");
                        } else if (methodName.equals(decodeString(""))) {
                            methodParam = decodeString("");
                        } else if (methodName.equals(decodeString(""))) {
                            methodParam = decodeString("");
                        } else if (methodName.equals(decodeString(""))) {
                            methodParam = decodeString("");
                        }
                        PortInfo newPortInfo = new PortInfo(name, methodParam);
                        // Vector.contains compares with PortInfo's equals, so a name sent by
                        // several calls with the same argument yields one outport.
                        if (!portNames.contains(newPortInfo)) {
                            portNames.addElement(newPortInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return portNames;
    }

    /**
     * Strips the code from portcode and returns the portcode stripped code.
     *
     * @return java.lang.String
     */
    public String getCodeWithoutPortCode() {
        // Copies the stored code line by line, leaving out the generated port block. The marker
        // line, the following lines and the end-marker line are dropped. A line holding both
        // markers is dropped, and copying resumes on the next line.
        BufferedReader reader = new BufferedReader(new StringReader(code));

        String line;
        StringWriter newCode = new StringWriter();
        BufferedWriter writer = new BufferedWriter(newCode);
        PrintWriter out = new PrintWriter(writer);
        boolean copyLine = true;
        try {
            line = reader.readLine();
            while (line != null) {

                if (line.indexOf(decodeString("")) != -1) {
                    // The start check runs before the copy and the end check after it, so neither
                    // marker line is copied.
                    copyLine = false;
                }
                if (copyLine) {
                    out.println(line);
                }
                if (line.indexOf(decodeString("")) != -1) {
                    copyLine = true;
                }
                line = reader.readLine();
            }
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = newCode.toString();
        // println adds a terminator after every line, so the result is cut at the end by the
        // length of a system property's value.
        return result.substring(0, result.length() - System.getProperty(decodeString("")).length());
    }

    /**
     * Builds the code that calls each inport method by its port number and inserts it into the class source code.
     *
     * @param inPorts      java.util.Vector
     * @param codeStripped java.lang.String        Code with all codeport code stripped.
     * @return String
     */
    public String addInportCode(Vector inPorts, String codeStripped) {
        // The snippet is built from decoded fragments: an opening, one numbered case per inport,
        // then a closing.
        String portCall = decodeString("");
        portCall += decodeString("");
        portCall += decodeString("");
        portCall += decodeString("");
        portCall += decodeString("");
        for (int i = 0; i < inPorts.size(); i++) {
            PortInfo portInfo = (PortInfo) inPorts.elementAt(i);

            // Case numbers follow the vector index plus one, so the first parsed method is port 1,
            // the second port 2, and so on. This matches the numbers addPorts gives the inports.
            portCall += decodeString("") + (i + 1) + decodeString("");
            // A null argID gives the call with no argument. Otherwise the argID selects one of
            // five call forms, and an unrecognised argID adds the case wrapper with no call.
            if (portInfo.getArgID() == null) {
                portCall += decodeString("") + portInfo.getMethodName() + decodeString("");
            } else if (portInfo.getArgID().equals(decodeString(""))) {
                portCall += decodeString("") + portInfo.getMethodName() + decodeString("");
            } else if (portInfo.getArgID().equals(decodeString(""))) {
                portCall += decodeString("") + portInfo.getMethodName() + decodeString("");
            } else if (portInfo.getArgID().equals(decodeString(""))) {
                portCall += decodeString("") + portInfo.getMethodName() + decodeString("");
            } else if (portInfo.getArgID().equals(decodeString(""))) {
                portCall += decodeString("") + portInfo.getMethodName() + decodeString("");
            } else if (portInfo.getArgID().equals(decodeString(""))) {
                portCall += decodeString("") + portInfo.getMethodName() + decodeString("");
            }
            portCall += decodeString("");
        }
        portCall += decodeString("");
        portCall += decodeString("");
        portCall += decodeString("");
        int index = codeStripped.indexOf("") + 1;
        // The snippet is spliced in one character past the position indexOf returns, leaving the
        // text before and after that point unchanged.
        return codeStripped.substring(0, index) + portCall + codeStripped.substring(index);
    }

    /**
     * If any port methods have been removed from the code then these ports must be removed.
     *
     * @param portBundle com.galnotec.project.PortBundle
     * @param newPorts   java.util.Vector        The ports found in the new code.
     * @param parWindow  java.awt.Window
     */
    private void removeStalePorts(PortBundle portBundle, Vector newPorts, Window parWindow) {
        // Iterates over a clone because port.delete() may change the bundle's own vector during
        // the loop.
        Vector oldOutPorts = (Vector) portBundle.getOriginalPorts().clone();
        Enumeration portEnum = oldOutPorts.elements();
        Port port;
        boolean warning = false;
        while (portEnum.hasMoreElements()) {
            port = (Port) portEnum.nextElement();
            // Ports numbered 29000 and above are skipped and kept whatever the code contains.
            if (port.getPortNumber() < 29000) { // Only consider dynamic ports.
                boolean enabled = true;

                //search for matches...
                Enumeration newPortEnum = newPorts.elements();
                while (newPortEnum.hasMoreElements()) {
                    PortInfo portInfo = (PortInfo) newPortEnum.nextElement();
                    String methodName = portInfo.getMethodName();
                    // Inport method names have a seven-character prefix removed and underscores
                    // turned into spaces. For example, a prefixed my_value compares as "my value"
                    // against the port name. addPorts applies the same mapping.
                    if (methodName.startsWith(decodeString(""))) {
                        methodName = methodName.substring(7).replace('_', ' ');
                    }

                    // A port survives only if some parsed method has the same name and an equal
                    // argument type, as judged by Port.argsAreEqual.
                    if (methodName.equals(port.getName()) && Port.argsAreEqual(portInfo.getArgID(), port.getArgID())) {
                        enabled = false;
                    }
                }

                // No matching method: remove the port, and warn if wires were attached to it.
                if (enabled) {
                    // Ports with wires attached are still deleted. The wires only raise the
                    // warning flag.
                    if (port.getAllWires().size() > 0) {
                        warning = true;
                    }
                    port.delete();
                }
            }
        }

        // Warn only once, however many wired ports were removed
        if (warning) {
            JOptionPane.showMessageDialog(parWindow,
                    Messages.getString(decodeString("")),
                    WFStrings.INFORMATION_STRING, JOptionPane.INFORMATION_MESSAGE);

        }
    }

    /**
     * Adds a port for each new port method, or renumbers the existing port with that name.
     */
    public void addPorts(PortBundle portBundle, Vector newPorts, boolean inPort) {
        // Numbers follow the vector's order, starting at 1. For example, with parsed ports A and
        // B, A gets 1 and B gets 2, whether new or existing.
        int portNbr = 1;
        Enumeration portEnum = newPorts.elements();
        while (portEnum.hasMoreElements()) {
            PortInfo portInfo = (PortInfo) portEnum.nextElement();
            // Decoded text matched as a regular expression is removed from every name first.
            // Inports also lose seven leading characters and have underscores turned into spaces,
            // as in removeStalePorts.
            String portName = portInfo.getMethodName().replaceAll(decodeString(""), "");
            if (inPort) {
                portName = portName.substring(7).replace('_', ' ');
            }
            // The lookup uses both name and argument type, so a method whose parameter type
            // changed creates a new port. The port with the old type is removed by
            // removeStalePorts.
            Port port = portBundle.getOriginalPortFromName(portName, portInfo.getArgID());
            if (port == null) {
                portBundle.addOriginalPort(new Port(portName, portNbr, portInfo.getArgID(), "", inPort, portBundle));
            } else {
                // Existing ports get the number and order of the methods in the code.
                port.setPortNumber(portNbr);
                Vector vPorts = portBundle.getOriginalPorts();
                // Moving a matched port to the end of the bundle's live vector makes the existing
                // ports follow the code's method order.
                vPorts.removeElement(port);
                vPorts.addElement(port);
            }
            portNbr++;
        }
    }

    /**
     * Replaces every occurrence of the old class name with the new one.
     *
     * @param text
     * @param oldClassID
     * @param newClassID
     * @return String
     */
    public String changeClassName(String text, int oldClassID, int newClassID) {
        // Both ids get the same decoded prefix, so only the full prefixed class name is matched,
        // not a bare number elsewhere in the text.
        String oldClassIDToReplace = decodeString("") + oldClassID;
        String newClassIDToUse = decodeString("") + newClassID;
        String result = text;

        int index;
        // The loop replaces the first remaining occurrence until none is left. For example, old id
        // 42 and new id 7 turn two occurrences of the prefixed 42 into the prefixed 7.
        while (result.indexOf(oldClassIDToReplace) != -1) {
            index = result.indexOf(oldClassIDToReplace);
            result =
                    result.substring(0, index)
                            + newClassIDToUse
                            + result.substring(index + oldClassIDToReplace.length());
        }
        return result;
    }

    /**
     * Saves a new code as the source code for the custom code wob.
     * The ports are parsed from the code, the code is compiled and the inport/outport ports are updated.
     *
     * @param aCode      The source code without the inport code.
     * @param newClassID
     * @param extraCode  Not used.
     * @param parWindow  Parent for messages; the main frame if null.
     * @return boolean
     */
    public boolean setNewCode(String aCode, int newClassID, String extraCode, Window parWindow) {
        try {
            // The class id is stored on this object and on the model before compiling, so it stays
            // changed even when the build fails and false is returned.
            classID = newClassID;
            _getWobModel().setCustomClassID(newClassID);
            Vector inPorts = parseInPorts(aCode);
            Vector outPorts = parseOutPorts(aCode);

            String codeWithInport = addInportCode(inPorts, aCode);
            if (parWindow == null) {
                parWindow = WF.mainFrame;
            }

            // This build uses the user's library files from customCodeResources and passes no
            // parent window or message.
            CodeBuilder builder = new CodeBuilder(null, customCodeResources.getLibraryFiles(), null, classID, false, null);
            if (builder.build(codeWithInport)) {
                // Remove old .class file resources.
                for (int i = 1; i <= noOfClasses; i++) {
                    removePlayerResourceById("" + i);
                }
                noOfClasses = 0;

                Enumeration classes = builder.getClasses().elements();

                while (classes.hasMoreElements()) {
                    File currentFile = (File) classes.nextElement();
                    noOfClasses++;
                    // New class files are registered under the ids "1" to "n" in the order
                    // CodeBuilder lists them. noOfClasses records n so the next successful build
                    // can remove them.
                    addPlayerResource(currentFile, "" + noOfClasses, false, 1);
                    this.getFileDep("" + noOfClasses).setDestFolder(decodeString(""));
                }


                // Without outport calls the array stays null, and writeData then writes a count of
                // 0.
                outportNames = null;
                if (outPorts.size() > 0) {
                    outportNames = new String[outPorts.size()];
                    for (int i = 0; i < outportNames.length; i++) {
                        PortInfo port = (PortInfo) outPorts.elementAt(i);
                        outportNames[i] = port.getMethodName(); // add outports to the wob.
                    }
                }
                PortBundle inPortBundle = _getWobModel().getInPorts();
                PortBundle outPortBundle = _getWobModel().getOutPorts();
                // Stale ports are removed before new ones are added, so a renamed method's old
                // port is deleted and not renumbered.
                removeStalePorts(inPortBundle, inPorts, parWindow);
                removeStalePorts(outPortBundle, outPorts, parWindow);
                addPorts(inPortBundle, inPorts, true);
                addPorts(outPortBundle, outPorts, false);
            } else {
                return false;
            }
            code = addInportCode(inPorts, codeWithInport);
            // Marks the source as current, so containsUnconvertedSource returns false and init
            // reports a successful conversion.
            versionIfLoadedFromProject = Double.MAX_VALUE;
            return true;
        } catch (Exception e) {
            // Any exception, including a null vector from a parser, is printed and reported as
            // false. Fields updated before the failure keep their new values.
            e.printStackTrace();
            return false;
        }
    }


    /* (non-Javadoc)
     * @see com.galnotec.project.WobProperties#writeData(DataOutputStream)
     */
    @Override
    public void writeData(DataOutputStream out) {
        try {
            // The format is a short count followed by one modified-UTF string per outport name, in
            // array order. A null array is written as a count of 0.
            if (outportNames != null) {
                int length = outportNames.length;
                out.writeShort(length);
                for (int i = 0; i < length; i++) {
                    out.writeUTF(outportNames[i]);
                }
            } else {
                out.writeShort(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live object, so changes to it affect the library files that setNewCode compiles
     * against.
     */
    public CustomCodeResources getCustomCodeResources() {

        return customCodeResources;
    }

    /**
     * The replacement is stored as given. writeExternal writes it, and the next setNewCode
     * compiles against its library files.
     */
    public void setCustomCodeResources(CustomCodeResources resources) {
        customCodeResources = resources;
    }

    /**
     * Each character is XORed with one of five constants picked by its index modulo 5. Indices 0
     * to 4 use 89, 7, 107, 49 and 25, and index 5 starts the cycle again with 89. The output has
     * the input's length, and applying it twice returns the input.
     */
    private static String decodeString(String enc) {
        char[] c = enc.toCharArray();
        int keyIndex = 0;
        int length = c.length;
        char original;
        for (int i = 0; i < length; i++) {
            original = c[i];
            switch (i % 5) {
                case 0:
                    keyIndex = 89;
                    break;
                case 1:
                    keyIndex = 7;
                    break;
                case 2:
                    keyIndex = 107;
                    break;
                case 3:
                    keyIndex = 49;
                    break;
                case 4:
                    keyIndex = 25;
                    break;
            }
            original ^= keyIndex;
            c[i] = original;
        }
        return new String(c);
    }
}
