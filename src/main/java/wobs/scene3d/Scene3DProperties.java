/*
 * Keeps the settings of a 3D scene component as one Scene3DDataModel and moves it between the UI,
 * files on disk and the project stream. _dropped asks for options and a scene file, loads it with
 * SceneGraphLoader, can first write an X3D copy for SimplygonManager, and saves the new model
 * through saveDataModel. readExternal picks a stream layout by serialized version. Layouts up to
 * 4.0 only fill oldProjectData, which init later loads and passes to applyDataModel, so init has
 * to run after reading. saveDataModel rebuilds the dependency table from scratch and numbers every
 * resource from the shared depID counter.
 */
package wobs.scene3d;

import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.gui.misc.GalnoTecDialog;
import com.galnotec.project.FileDependency;
import com.galnotec.project.Port;
import com.galnotec.project.WobProperties;
import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.gui.guinodes.GUIShape;
import wobs.scene3d.io.PlayerW3FFileWriter;
import wobs.scene3d.io.SceneGraphLoader;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.ArrayWrapper;
import wobs.scene3d.player.ArrayWrapper.Obj;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Hash.Enum;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.SimplygonManager;
import wobs.scene3d.util.Utils;

/**
 * Externalizable, so the stream layout is exactly what writeExternal writes and what the newest
 * branch of readExternal reads; a change to one must be mirrored in the other.
 */
public class Scene3DProperties extends WobProperties implements Externalizable {
    /**
     * Serialized object identifier.
     * 
     */
    static final long serialVersionUID = 9034424317701859081L;
    /**
     * Initial model used until _dropped, readExternal or applyDataModel replaces it: two File
     * objects named by decodeString, mode 0, both flags false and empty port maps.
     */
    private Scene3DDataModel scene3DDataModel = new Scene3DDataModel(new File(
            decodeString("")), //$NON-NLS-1$
            new File(decodeString("")), //$NON-NLS-1$
            0, false, false, new PortFieldMap(), new PortFieldMap());
    /**
     * Set only by the three old-version readers; a non-null value tells init that the scene still
     * has to be converted from an older layout.
     */
    private Scene3DProperties$OldProjectData oldProjectData;
    /**
     * Next dependency ID handed out by addPlayerFile and addProjectFile, each taking the value and
     * then incrementing it; saveDataModel resets it to 1. Example: a scene with two images gets
     * IDs 1 and 2 for them, 3 for the scene file and 4 for the data file.
     */
    int depID = 0;

    /**
     * Only starts the Utils timer that the logElapsed calls in init and _dropped report against.
     */
    public Scene3DProperties() {
        Utils.enterScope();
        Utils.startTimer();
        Utils.exitScope();
    }

    /**
     * First purges dependencies whose file name is in the listed set, then, if an old layout was
     * read, converts it into a current data model. A failed conversion is printed and shown in an
     * error dialog with the serialized version appended, and the current model is left as it was.
     */
    public void init() {
        Utils.enterScope();
        Utils.logElapsed();
        Utils.log(decodeString("")); //$NON-NLS-1$
        Utils.log(decodeString("")); //$NON-NLS-1$
        // Drop player resources that have one of the legacy file names
        if (_getWobModel().getDependencyTable() != null) {
            // Enumerates a clone of the dependency table, so whatever the loop removes cannot
            // disturb the enumeration.
            Enumeration elements = ((Hashtable) _getWobModel()
                    .getDependencyTable().clone()).elements();
            while (elements.hasMoreElements()) {
                FileDependency elem = (FileDependency) elements.nextElement();
                if (elem.getFileName().equals(decodeString("")) //$NON-NLS-1$
                        || elem.getFileName()
                                .equals(decodeString("")) //$NON-NLS-1$
                        || elem.getFileName()
                                .equals(decodeString("")) //$NON-NLS-1$
                        || elem.getFileName()
                                .equals(decodeString("")) //$NON-NLS-1$
                        || elem.getFileName().equals(decodeString("")) //$NON-NLS-1$
                        || elem.getFileName()
                                .equals(decodeString("")) //$NON-NLS-1$
                        || elem.getFileName()
                                .equals(decodeString(""))) { //$NON-NLS-1$
                    removePlayerResourceById(elem.getDepID());
                }
            }
        }
        if (oldProjectData != null) {
            try {
                // Loads the old scene and data files together with the serialized version, the
                // model's in and out ports and both old port maps.
                GUIScene scene = new SceneGraphLoader().loadSceneByVersion(
                        oldProjectData.playerFile,
                        oldProjectData.guiFile,
                        oldProjectData.serializedVersion,
                        _getWobModel().getInPorts(),
                        _getWobModel().getOutPorts(),
                        oldProjectData.inPortMap,
                        oldProjectData.outPortMap);

                // Move the old in port of type 20 nodes directly under a
                // type 25 node to its new port spec
                Iterator traverseUSENodes = NodeUtils
                        .traverseNodesSkipUSEInstances(scene);
                // For each type 20 node whose parent has type 25, the port stored under
                // GUIShape.node0Ports[0] is re-keyed to GUIShape.stagePorts[0]; the Port object
                // itself is kept and only its key changes.
                while (traverseUSENodes.hasNext()) {
                    GUINode current = (GUINode) traverseUSENodes.next();
                    if (current.getType() == 20
                            && current.getParent().getType() == 25) {
                        Hash InportStorage = current.getInportStorage();
                        for (Hash.Enum inKeys = InportStorage.keys(); inKeys.hasMoreElements();) {
                            PortFieldMap.NodePortEventSpec key = (PortFieldMap.NodePortEventSpec) inKeys
                                    .nextElement();
                            if (key.equals(GUIShape.node0Ports[0])) {
                                Port inPort = (Port) InportStorage.get(key);
                                InportStorage
                                        .remove(key);
                                InportStorage
                                        .put(GUIShape.stagePorts[0],
                                                inPort);
                                // Stops at the first match, which also ends the enumeration right
                                // after the hash was changed.
                                break;
                            }
                        }
                    }
                }
                // The old guiFile goes in the first slot, the one _dropped fills with the project
                // scene file, and playerFile goes in the second, the data file slot.
                this.applyDataModel(new Scene3DDataModel(oldProjectData.guiFile,
                        oldProjectData.playerFile, oldProjectData.depthLevel,
                        oldProjectData.firstFlag, oldProjectData.secondFlag,
                        scene, oldProjectData.inPortMap,
                        oldProjectData.outPortMap));
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane
                        .showMessageDialog(
                                WF.mainFrame,
                                decodeString("") //$NON-NLS-1$
                                        + oldProjectData.serializedVersion,
                                decodeString(""), //$NON-NLS-1$
                                JOptionPane.ERROR_MESSAGE);
            }
        }
        Utils.logElapsed();
        Utils.exitScope();
    }

    /**
     * Returns what loadScene gives back for this component rather than the field itself, so every
     * call goes through loadScene.
     */
    public Scene3DDataModel getScene3DDataModel() {
        return scene3DDataModel.loadScene(this);
    }

    /**
     * Returns true only when the dialog was not canceled, a file was chosen, and loading plus
     * saving finished without an exception; every other path leaves it false.
     */
    public boolean _dropped() {
        Utils.enterScope();
        Utils.logElapsed();
        boolean result = false;

        // Non-modal and resizable; its help action is the one defined in
        // Scene3DProperties$Loading3DSceneDialog.
        GalnoTecDialog dialog = new Scene3DProperties$Loading3DSceneDialog(WF.mainFrame,
                Messages.getString(decodeString("")), false, //$NON-NLS-1$
                true, // resizable
                decodeString("")); //$NON-NLS-1$
        
        Container dialogCP = dialog.getContentPane();
        dialogCP.setLayout(new GridBagLayout());// set the layout
        // Keep is selected by default, and the ButtonGroup makes the two choices exclusive.
        // Picking replace sizes the operator area 300 by 250 instead of 300 by 300 and adds the
        // hasType3Node call after loading.
        final JRadioButton saveKeepComp = new JRadioButton(
                Messages.getString(decodeString("")), true); //$NON-NLS-1$
        final JRadioButton saveReplaceComp = new JRadioButton(
                Messages.getString(decodeString(""))); //$NON-NLS-1$
        ButtonGroup saveOptionsGroup = new ButtonGroup();
        saveOptionsGroup.add(saveKeepComp);
        saveOptionsGroup.add(saveReplaceComp);
        final JCheckBox optimizeCheckBox = new JCheckBox(
                Messages.getString(decodeString("")));
        // Optimizing is offered only when SimplygonManager reports an installation; otherwise the
        // checkbox cannot be ticked and the optimize branch is skipped.
        optimizeCheckBox.setEnabled(SimplygonManager.isInstalled());
        // player0Model and galnoTecViewpoints start checked and groupHiearchy unchecked; all three
        // are passed to SceneGraphLoader.loadScene in both loading passes.
        final JCheckBox player0Model = new JCheckBox(
                Messages.getString(decodeString("")));
        player0Model.setSelected(true);
        final JCheckBox groupHiearchy = new JCheckBox(
                Messages.getString(decodeString(""))); //$NON-NLS-1$
        groupHiearchy.setSelected(false);
        final JCheckBox galnoTecViewpoints = new JCheckBox(
                Messages.getString(decodeString("")));
        galnoTecViewpoints.setSelected(true);

        JPanel originalFileSelect = new JPanel(new GridBagLayout());
        originalFileSelect.setBorder(new TitledBorder(new EtchedBorder(),
                Messages.getString(decodeString("")))); //$NON-NLS-1$
        originalFileSelect.add(saveKeepComp, GBC.create(
                0, // x
                1, // y (this is the second component in the box)
                1, // width
                1, // height
                1.0, // weightx
                0.0, // weighty
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                0, 0, 0, 0));// ipadx, ipady, insets
        originalFileSelect.add(saveReplaceComp, GBC.create(
                0, // x
                2, // y (this is the third component in the box)
                1, // width
                1, // height
                1.0, // weightx
                0.0, // weighty
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                0, 0, 0, 0));// ipadx, ipady, insets
        // Top-level rows are 0, 3 and 4; GridBagLayout gives empty rows no height, so the gaps
        // only set the order.
        dialogCP.add(originalFileSelect, GBC.create(
                0, // x
                0, // y
                1, // width
                1, // height
                0.0, // weightx
                0.0, // weighty
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                0, 0, 0, 0));// ipadx, ipady, insets

        JPanel sceneOptions = new JPanel(new GridBagLayout());
        sceneOptions.setBorder(new TitledBorder(new EtchedBorder(),
                Messages.getString(decodeString("")))); //$NON-NLS-1$
        // Inside sceneOptions only the relative rows 4 and 5 matter, putting groupHiearchy above
        // galnoTecViewpoints.
        sceneOptions.add(groupHiearchy, GBC.create(
                0, // x
                4, // y
                1, // width
                1, // height
                1.0, // weightx
                0.0, // weighty
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                0, 0, 0, 0));// ipadx, ipady, insets
        sceneOptions.add(galnoTecViewpoints, GBC.create(
                0, // x
                5, // y
                1, // width
                1, // height
                1.0, // weightx
                0.0, // weighty
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                0, 0, 0, 0));// ipadx, ipady, insets
        dialogCP.add(sceneOptions, GBC.create(
                0, // x
                3, // y
                1, // width
                1, // height
                0.0, // weightx
                0.0, // weighty
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                0, 0, 0, 0));// ipadx, ipady, insets

        dialogCP.add(optimizeCheckBox, GBC.create(
                0, // x
                4, // y
                1, // width
                1, // height
                0.0, // weightx
                0.0, // weighty
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                0, 0, 0, 0));// ipadx, ipady, insets

        Utils.logElapsed();
        WFUtils.showCenteredWindow(dialog);
        // Everything below, including the file chooser, is skipped when the dialog was canceled.
        if (!dialog.isCanceled()) {
            // Restarts the timer so the final logElapsed measures only the load and save phase.
            Utils.startTimer();
            // The operator area Rectangle is resized and centered on the display. Example: a 1024
            // by 768 display with replace chosen gives 300 by 250 at x = 512 - 150 = 362, y = 384
            // - 125 = 259.
            Rectangle r = _getWobModel().getOperatorAreaModel()
                    .getOperatorArea();
            final Dimension displayDimension = _getWobModel().getParent()
                    .getDisplayDimension();
            final int width;
            final int height;
            if (saveReplaceComp.isSelected()) {
                width = 300;
                height = 250;
            } else {
                width = 300;
                height = 300;
            }
            r.setSize(width, height);
            r.setLocation(displayDimension.width / 2 - r.width / 2,
                    displayDimension.height / 2 - r.height / 2);

            // Null when the chooser is canceled; then nothing is loaded and the method returns
            // false.
            File f = chooseSceneFile();
            if (f != null) {
                // Taken before f may be swapped for the optimized temp file, so the project file
                // names still come from the file the user picked.
                String fileName = f.getName();
                if (optimizeCheckBox.isSelected()) {
                    try {
                        File tmpScene = null;
                        // find a temporary file name that is not taken yet
                        int index = 1;
                        // Builds prefix + index + current millis + suffix and retries with index
                        // 2, 3 and so on while that file exists; the do-while always builds at
                        // least one candidate.
                        do {
                            tmpScene = new File(
                                    WFConstants.TMPFILES_FOLDER,
                                    decodeString("") //$NON-NLS-1$
                                            + index++
                                            + System.currentTimeMillis()
                                            + decodeString("")); //$NON-NLS-1$
                        } while (tmpScene.exists());

                        // Type 39 nodes are collected over the full traversal, not the one that
                        // skips USE instances, and handed to writeSceneToX3D.
                        ArrayWrapper.Obj hanimNodes = new ArrayWrapper.Obj(1);
                        // First pass: this scene is loaded only to be written out as X3D for
                        // optimizing; the scene that is kept comes from the second load below.
                        GUIScene guiScene = new SceneGraphLoader()
                                .loadScene(f,
                                        player0Model.isSelected(),
                                        groupHiearchy.isSelected(),
                                        galnoTecViewpoints.isSelected());
                        // collect the type 39 nodes, they are handed to the
                        // X3D writer
                        for (Iterator traverseAllNodes = NodeUtils
                                .traverseNodes(guiScene); traverseAllNodes
                                .hasNext();) {
                            GUINode current = (GUINode) traverseAllNodes.next();
                            if (current.getType() == 39) {
                                hanimNodes.add(current);
                            }
                        }

                        // Copy image files over to tmp directory.
                        for (Iterator traverseUSENodes = NodeUtils
                                .traverseNodesSkipUSEInstances(guiScene); traverseUSENodes
                                .hasNext();) {
                            GUINode current = (GUINode) traverseUSENodes.next();
                            // Fields 3 and 4 of type 20 nodes are treated as image paths relative
                            // to the chosen file's folder. Each one that is non-empty, lacks the
                            // decoded prefix and exists there is copied into the temp folder under
                            // its toScenePath name, the folder the temp scene and its later
                            // saveDataModel call look in.
                            if (current.getType() == 20) {
                                String imageURLString = current
                                        .getString(3);
                                if (imageURLString != null
                                        && imageURLString.length() > 0
                                        && !imageURLString
                                                .startsWith(decodeString("")) //$NON-NLS-1$
                                        && new File(f.getParent(),
                                                imageURLString).exists()) {
                                    Utils.copyFile(new File(
                                            f.getParent(), imageURLString),
                                            new File(
                                                    WFConstants.TMPFILES_FOLDER,
                                                    Utils.toScenePath(imageURLString)));
                                }

                                String texImageURLString = current
                                        .getString(4);
                                if (texImageURLString != null
                                        && texImageURLString.length() > 0
                                        && !texImageURLString
                                                .startsWith(decodeString("")) //$NON-NLS-1$
                                        && new File(f.getParent(),
                                                texImageURLString).exists()) {
                                    Utils.copyFile(new File(
                                            f.getParent(), texImageURLString),
                                            new File(
                                                    WFConstants.TMPFILES_FOLDER,
                                                    Utils.toScenePath(texImageURLString)));
                                }

                            }
                        }

                        // toArray yields an Object[], so the nodes are copied into a GUINode[] of
                        // the same length for writeSceneToX3D.
                        Object[] hanimArray = (Object[]) hanimNodes.toArray();
                        GUINode[] notConvertedHAnimNodes = new GUINode[hanimArray.length];
                        ArrayWrapper.copy(hanimArray, notConvertedHAnimNodes);
                        NodeUtils.writeSceneToX3D(guiScene, tmpScene,
                                notConvertedHAnimNodes);

                        // After the optimizer runs, f points at the temp scene so the second load
                        // reads it. Any exception in this block is printed and f keeps the
                        // original file, so loading continues unoptimized.
                        SimplygonManager.runInstaller(tmpScene, WF.mainFrame);

                        f = tmpScene;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Utils.log(decodeString("")); //$NON-NLS-1$
                    // Second pass, from either the original or the optimized file, with the same
                    // three options.
                    GUIScene guiScene = new SceneGraphLoader()
                            .loadScene(f,
                                    player0Model.isSelected(),
                                    groupHiearchy.isSelected(),
                                    galnoTecViewpoints.isSelected());

                    Utils.log(decodeString("")); //$NON-NLS-1$
                    if (saveReplaceComp.isSelected()) {
                        SceneGraphLoader.hasType3Node(guiScene);
                    }
                    // Both project files are named from the original fileName plus a suffix and
                    // placed in the temp folder; createNewFile leaves an existing file untouched.
                    String projectSceneName = Utils.toScenePath(fileName)
                            + decodeString(""); //$NON-NLS-1$
                    File tmpProjectScene = new File(
                            WFConstants.TMPFILES_FOLDER, projectSceneName);
                    tmpProjectScene.createNewFile();
                    String projectDataName = Utils.toScenePath(fileName)
                            + decodeString(""); //$NON-NLS-1$
                    File tmpProjectData = new File(WFConstants.TMPFILES_FOLDER,
                            projectDataName);
                    tmpProjectData.createNewFile();
                    // The int argument is the loaded file's length in bytes cast to int; both
                    // flags start false and both port maps empty.
                    scene3DDataModel = new Scene3DDataModel(tmpProjectScene,
                            tmpProjectData, (int) f.length(), false, false,
                            guiScene, new PortFieldMap(),
                            new PortFieldMap());

                    // Passing f's folder lets relocateResources find images that sit beside the
                    // loaded file; for an optimized load that folder is the temp folder.
                    saveDataModel(scene3DDataModel, f.getParentFile());

                    Utils.log(decodeString("")); //$NON-NLS-1$
                    result = true;
                } catch (Exception e) {
                    // Logs the scene file path of the current field, which is the new model if the
                    // assignment above already ran and the previous one otherwise.
                    Utils.logException(decodeString("") //$NON-NLS-1$
                            + scene3DDataModel.getSceneFile().getPath(), e);
                }
            }
        }
        Utils.logElapsed();
        Utils.exitScope();
        return result;
    }

    /**
     * Presents user with a {@link JFileChooser} and then returns an array of
     * {@link File} object(s) that got selected by a user
     * 
     * 
     * @return files or null if none selected
     */
    public static final File[] chooseSceneFiles() {
        // The cast holds because multi-selection makes showFileChooser return getSelectedFiles;
        // null passes through the cast unchanged.
        return (File[]) showFileChooser(true);
    }

    /**
     * Presents user with a {@link JFileChooser} and then returns {@link File}
     * object that got selected by a user
     * 
     * 
     * @return file or null if none selected
     */
    public static final File chooseSceneFile() {
        return (File) showFileChooser(false);
    }

    /**
     * Starts in the folder WFUtils.getDefaultFolder returns for a key and a fallback under
     * USER_RESOURCES_FOLDER, and filters to six extensions. Returns File[] when
     * multiSelectionEnabled, a single File otherwise, and null when the dialog is not approved.
     * Only an approved choice hands the selected file to WFUtils.saveDefaultFolder.
     */
    public static final Object showFileChooser(boolean multiSelectionEnabled) {
        Utils.enterScope();
        Object result = null;// either a File[] or File
        File tmpf = WFUtils.getDefaultFolder(
                decodeString("") //$NON-NLS-1$
                , new File(WFConstants.USER_RESOURCES_FOLDER,
                        decodeString(""))); //$NON-NLS-1$

        JFileChooser chooser = new JFileChooser(tmpf);
        chooser.setMultiSelectionEnabled(multiSelectionEnabled);

        chooser.setFileFilter(new MyFileFilter(new String[] {
                decodeString(""), decodeString(""), decodeString(""), decodeString(""),//$NON-NLS-1$
                decodeString(""), decodeString("") //$NON-NLS-1$
        }, Messages
                .getString(decodeString("")))); //$NON-NLS-1$

        chooser.setFileView(WFUtils
                .getFileView());

        String dialogTitle = multiSelectionEnabled ? Messages
                .getString(decodeString("")) //$NON-NLS-1$
                : Messages
                        .getString(decodeString(""));
        chooser.setDialogTitle(dialogTitle);

        if (chooser.showOpenDialog(WF.mainFrame) == JFileChooser.APPROVE_OPTION) {
            if (multiSelectionEnabled) {
                result = chooser.getSelectedFiles();
            } else {
                result = chooser.getSelectedFile();
            }

            WFUtils.saveDefaultFolder(
                    decodeString(""), //$NON-NLS-1$
                    chooser.getSelectedFile());
        }

        Utils.exitScope();
        return result;

    }

    /**
     * super.readExternal is read first, ahead of the version checks. Exactly 2.0 goes to
     * readOldProjectV2, any other value up to 3.0 (1.5 included) to readOldProjectV3, and up to
     * 4.0 to readOldProjectV4. Up to 5.01 goes to the branch that loads at once behind a wait
     * dialog, and anything higher to the newest layout.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        Utils.enterScope();
        ObjectInputStream ois = (ObjectInputStream) in;
        super.readExternal(ois);
        if (getSerializedWobVersion() == 2.0) {
            readOldProjectV2(ois);
        } else if (getSerializedWobVersion() <= 3.0) {
            readOldProjectV3(ois);
        } else if (getSerializedWobVersion() <= 4.0) {
            readOldProjectV4(ois);
        } else if (getSerializedWobVersion() <= 5.01) {
            // For versions above 4.0 up to 5.01 the scene is loaded right away while a modeless
            // JDialog is shown; newer versions leave loading to getScene3DDataModel.
            final JDialog dialog = new JDialog(WF.mainFrame,
                    decodeString("")); //$NON-NLS-1$
            JComponent comp = new JLabel(decodeString("")); //$NON-NLS-1$
            dialog.getContentPane().setLayout(new FlowLayout());
            comp.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
            dialog.getContentPane().add(comp);
            WF.showCenteredWindow(dialog);

            // make sure that the dialog is shown for at least 2 seconds,
            // otherwise it will disappear too quickly.
            long startTime = System.currentTimeMillis();

            try {
                // Field order mirrors writeExternal: the name writeExternal takes from
                // getSceneFile, the data file name, running, active, mode, an unused string, then
                // the in and out port maps.
                File playerFile = new File(WFConstants.TMPFILES_FOLDER,
                        ois.readUTF());
                File guiFile = new File(WFConstants.TMPFILES_FOLDER,
                        ois.readUTF());
                boolean firstFlag = ois.readBoolean();
                boolean secondFlag = ois.readBoolean();
                int depthLevel = ois.readInt();
                ois.readUTF();// not used, read to keep the stream in sync
                // readFrom here pairs with the writeTo calls in writeExternal, so PortFieldMap
                // decides that part of the layout.
                PortFieldMap inPortsModel = new PortFieldMap();
                inPortsModel.readFrom(ois);
                PortFieldMap outPortsModel = new PortFieldMap();
                outPortsModel.readFrom(ois);
                scene3DDataModel = (new Scene3DDataModel(playerFile, guiFile,
                        depthLevel, firstFlag, secondFlag, inPortsModel,
                        outPortsModel));
                // The model returned by loadScene, not the field, is the one that gets viewpoint
                // centers and is applied.
                Scene3DDataModel model = this.scene3DDataModel.loadScene(this);
                // Bounds of the whole scene go into two 3-element int arrays; each type 51 node
                // reached by the grouping traversal gets its rotation center from them.
                int[] minBound = new int[3];
                int[] maxBound = new int[3];
                NodeUtils.findBounds(model.getGuiScene(), minBound, maxBound);
                for (Iterator traverseGroupingNodesSkipUSENodes = NodeUtils
                        .traverseGroupingNodesSkipUSEInstances(model
                                .getGuiScene()); traverseGroupingNodesSkipUSENodes
                        .hasNext();) {
                    X3DNode current = (X3DNode) traverseGroupingNodesSkipUSENodes
                            .next();
                    if (current.getType() == 51) {
                        NodeUtils
                                .setViewpointRotationCenter(
                                        false, minBound, maxBound, current);
                    }
                }
                applyDataModel(model);

                // Sleeps out the rest of two seconds: if loading took 500 ms it sleeps about 1500
                // ms. Math.max keeps the argument non-negative if time passed after the check.
                long endTime = System.currentTimeMillis();
                if (endTime - startTime < 2000) {
                    try {
                        Thread.sleep(Math.max(0,
                                2000 - (System.currentTimeMillis() - startTime)));
                    } catch (Exception e) {
                    }
                }

                dialog.setVisible(false);
                dialog.dispose();
            } catch (Exception e) {
                Utils.logException(decodeString(""), e); //$NON-NLS-1$
            }
        } else {
            // Most recent version
            try {
                // Same layout as the branch above, but only the model is built here; no scene is
                // loaded.
                File playerFile = new File(WFConstants.TMPFILES_FOLDER,
                        ois.readUTF());
                File guiFile = new File(WFConstants.TMPFILES_FOLDER,
                        ois.readUTF());
                boolean firstFlag = ois.readBoolean();
                boolean secondFlag = ois.readBoolean();
                int depthLevel = ois.readInt();
                ois.readUTF();// not used, read to keep the stream in sync
                PortFieldMap inPortsModel = new PortFieldMap();
                inPortsModel.readFrom(ois);
                PortFieldMap outPortsModel = new PortFieldMap();
                outPortsModel.readFrom(ois);
                scene3DDataModel = (new Scene3DDataModel(playerFile, guiFile,
                        depthLevel, firstFlag, secondFlag, inPortsModel,
                        outPortsModel));
            } catch (Exception e) {
                Utils.logException(decodeString(""), e); //$NON-NLS-1$
            }

        }
        Utils.exitScope();
    }

    /**
     * Version 2.0 layout: scene and data names, one skipped int, a count followed by that many
     * booleans, 30 ints, the first flag, the depth level, the label, and a trailing boolean and
     * two ints. Unkept values are still read so the following reads line up; secondFlag has no
     * stored value and is set false.
     */
    private void readOldProjectV2(ObjectInputStream ois) {
        Utils.enterScope();
        try {
            this.oldProjectData = new Scene3DProperties$OldProjectData(this,
                    getSerializedWobVersion());
            oldProjectData.playerFile = new File(WFConstants.TMPFILES_FOLDER,
                    ois.readUTF());
            oldProjectData.guiFile = new File(WFConstants.TMPFILES_FOLDER,
                    ois.readUTF());
            ois.readInt();
            int noOfInputs = ois.readInt();
            // The loop runs once per stored boolean; a count of zero or less reads none.
            for (int i = 0; i < noOfInputs; i++) {
                ois.readBoolean();
            }

            // Always exactly 30 ints, independent of the count read above.
            int[] eventizedFields = new int[30];
            for (int i = 0; i < eventizedFields.length; i++) {
                eventizedFields[i] = ois.readInt();
            }

            oldProjectData.firstFlag = ois.readBoolean();
            oldProjectData.depthLevel = ois.readInt();
            oldProjectData.secondFlag = false;
            oldProjectData.label = ois.readUTF();

            ois.readBoolean();
            ois.readInt();
            ois.readInt();

        } catch (Exception e) {
            Utils.logException(decodeString(""), e); //$NON-NLS-1$
        }
        Utils.exitScope();
    }

    /**
     * Version 3 layout: like version 2 without the skipped int, the 30 ints and the trailing
     * fields.
     */
    private void readOldProjectV3(ObjectInputStream ois) {
        Utils.enterScope();
        try {
            this.oldProjectData = new Scene3DProperties$OldProjectData(this,
                    getSerializedWobVersion());
            oldProjectData.playerFile = new File(WFConstants.TMPFILES_FOLDER,
                    ois.readUTF());
            oldProjectData.guiFile = new File(WFConstants.TMPFILES_FOLDER,
                    ois.readUTF());

            int noOfPoints = ois.readInt();
            // A negative count throws when the array is created, and the catch below logs it.
            boolean[] revIO = new boolean[noOfPoints];
            for (int i = 0; i < revIO.length; i++) {
                revIO[i] = ois.readBoolean();
            }

            oldProjectData.firstFlag = ois.readBoolean();
            oldProjectData.depthLevel = ois.readInt();
            oldProjectData.secondFlag = false;
            oldProjectData.label = ois.readUTF();
        } catch (Exception e) {
            Utils.logException(decodeString(""), e); //$NON-NLS-1$
        }
        Utils.exitScope();
    }

    /**
     * Version 4 layout adds a stored secondFlag, read before the depth level, and two port field
     * sections after the label. An exception is logged and leaves oldProjectData partly filled,
     * which init still converts because it is non-null.
     */
    private void readOldProjectV4(ObjectInputStream ois) {
        try {
            this.oldProjectData = new Scene3DProperties$OldProjectData(this,
                    getSerializedWobVersion());
            oldProjectData.playerFile = new File(WFConstants.TMPFILES_FOLDER,
                    ois.readUTF());
            oldProjectData.guiFile = new File(WFConstants.TMPFILES_FOLDER,
                    ois.readUTF());

            int noOfPoints = ois.readInt();
            for (int i = 0; i < noOfPoints; i++) {
                ois.readBoolean();
            }

            oldProjectData.firstFlag = ois.readBoolean();
            oldProjectData.secondFlag = ois.readBoolean();
            oldProjectData.depthLevel = ois.readInt();
            oldProjectData.label = ois.readUTF();
            // Each section is a count followed by that many triples of node type, field type and
            // getter index, registered at their position; a negative field type such as -1 becomes
            // 0.
            int orientationPortFieldCount = ois.readInt();
            for (int index = 0; index < orientationPortFieldCount; index++) {
                int nodeType = ois.readInt();
                int fieldType = ois.readInt();
                if (fieldType < 0) {
                    fieldType = 0;
                }
                int getterIndex = ois.readInt();
                oldProjectData.inPortMap.registerFields(index, nodeType,
                        fieldType, getterIndex);
            }

            orientationPortFieldCount = ois.readInt();
            for (int index = 0; index < orientationPortFieldCount; index++) {
                int nodeType = ois.readInt();
                int fieldType = ois.readInt();
                if (fieldType < 0) {
                    fieldType = 0;
                }
                int getterIndex = ois.readInt();
                oldProjectData.outPortMap.registerFields(index, nodeType,
                        fieldType, getterIndex);
            }

        } catch (Exception e) {
            Utils.logException(decodeString(""), e); //$NON-NLS-1$
        }
    }

    /**
     * Writes the newest layout that readExternal's last branch reads back. Any failure is logged
     * and rethrown as an IOException only after exitScope, so the Utils scope is closed on both
     * paths.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        Utils.enterScope();
        IOException failure = null;
        try {
            ObjectOutputStream oos = (ObjectOutputStream) out;
            super.writeExternal(oos);
            oos.writeUTF(scene3DDataModel.getSceneFile().getName());
            oos.writeUTF(scene3DDataModel.getDataFile().getName());
            oos.writeBoolean(scene3DDataModel.isRunning());
            oos.writeBoolean(scene3DDataModel.isActive());
            oos.writeInt(scene3DDataModel.getMode());
            oos.writeUTF(""); // unused placeholder field

            // writeTo gets out, the same object as oos.
            scene3DDataModel.getInPortFieldMap().writeTo(out);
            scene3DDataModel.getOutPortFieldMap().writeTo(out);
        } catch (Exception e) {
            Utils.logException(decodeString(""), e); //$NON-NLS-1$
            failure = new IOException(e);
        }
        Utils.exitScope();
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Writes a shorter record than writeExternal: data file name, the two flags and both port
     * maps, with no scene file name, mode or unused string. IOExceptions are logged and not
     * rethrown.
     */
    public void writeData(DataOutputStream stream) {
        Utils.enterScope();
        try {
            stream.writeUTF(scene3DDataModel.getDataFile().getName());
            stream.writeBoolean(scene3DDataModel.isRunning());
            stream.writeBoolean(scene3DDataModel.isActive());
            scene3DDataModel.getInPortFieldMap().writeTo(stream);
            scene3DDataModel.getOutPortFieldMap().writeTo(stream);
        } catch (IOException e) {
            Utils.logException(decodeString(""), e); //$NON-NLS-1$
        }
        Utils.exitScope();
    }

    /**
     * First the port maps are rebuilt, then saveDataModel rewrites the files and swaps in the
     * renamed, registered File objects, and only then is a copy stored, so the field sees those
     * final files. If any step throws, the field keeps the previous model and an error dialog is
     * shown.
     */
    public void applyDataModel(Scene3DDataModel newDataModel) {
        Utils.enterScope();
        Utils.log(decodeString("")); //$NON-NLS-1$
        try {
            newDataModel.rebuildPortMaps(this);
            Utils.log(decodeString("")); //$NON-NLS-1$
            saveDataModel(newDataModel, null);
            Utils.log(decodeString("")); //$NON-NLS-1$
            this.scene3DDataModel = newDataModel.copy();
            Utils.log(decodeString("")); //$NON-NLS-1$
        } catch (Exception e) {
            JOptionPane
                    .showMessageDialog(
                            WF.mainFrame,
                            Messages
                                    .getString(decodeString("")), //$NON-NLS-1$
                            Messages
                                    .getString(decodeString("")), //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        Utils.exitScope();
    }

    /**
     * fileHandle is an extra folder for image lookup and may be null, as applyDataModel passes it.
     * Every current dependency is dropped first, so the resources registered here replace the
     * whole set.
     */
    public void saveDataModel(Scene3DDataModel modelData, File fileHandle)
            throws Exception {
        Utils.enterScope();
        // Fixed temp names: an existing scene or data file is copied to them before being
        // overwritten below.
        File tmpSceneFile = new File(WFConstants.TMPFILES_FOLDER,
                decodeString("")); //$NON-NLS-1$
        File tmpDataFile = new File(WFConstants.TMPFILES_FOLDER,
                decodeString("")); //$NON-NLS-1$
        // Remove all current resources and restart the dependency IDs.
        if (_getWobModel().getDependencyTable() != null) {
            // The clone keeps the enumeration steady while each dependency is removed as both a
            // player and a project resource.
            Enumeration elements = ((Hashtable) _getWobModel()
                    .getDependencyTable().clone()).elements();
            while (elements.hasMoreElements()) {
                FileDependency elem = (FileDependency) elements.nextElement();
                removePlayerResourceById(elem.getDepID());
                removeProjectResourceById(elem.getDepID());
            }
        }
        // Restarts at 1 so the images, then the scene file, then the data file get consecutive
        // IDs.
        depID = 1;
        Utils.log(decodeString("")); //$NON-NLS-1$
        // Recursively register the image resources of the scene as player
        // resources.
        int playerMode = modelData.isRunning() ? 0 : 1;
        // Player mode is 0 when the model is running and 1 otherwise, the same mapping used for
        // the data file below; images are registered before the two files, so they take the lowest
        // IDs.
        relocateResources(modelData.getGuiScene(),
                playerMode,
                fileHandle);
        Utils.log(decodeString("")); //$NON-NLS-1$
        // A missing scene file is created empty before the writer runs.
        if (modelData.getSceneFile().exists()) {
            Utils.copyFile(modelData.getSceneFile(), tmpSceneFile);
        } else {
            modelData.getSceneFile().createNewFile();
        }
        Utils.log(decodeString("")); //$NON-NLS-1$
        // Writes the scene first and then parses that same file back with this component as the
        // last argument, so the parse sees the freshly written content.
        GUIW3FFileWriter.saveToFile(modelData.getSceneFile(),
                modelData.getGuiScene(), false, false);

        Utils.log(decodeString("")); //$NON-NLS-1$
        GUIParser.parse(modelData.getSceneFile().toURI().toURL(), // url
                false,
                false,
                new GUIBrowser(),
                this);
        Utils.log(decodeString("")); //$NON-NLS-1$
        // The data file is handled the same way: copied to its fixed temp name if present, created
        // empty otherwise.
        if (modelData.getDataFile().exists()) {
            Utils.copyFile(modelData.getDataFile(), tmpDataFile);
        } else {
            modelData.getDataFile().createNewFile();
        }

        Utils.log(decodeString("")); //$NON-NLS-1$
        // The data file is written from the scene with the running and active flags.
        PlayerW3FFileWriter.saveToFile(
                modelData.getDataFile(),
                modelData.getGuiScene(),
                modelData.isRunning(),
                modelData.isActive());
        Utils.log(decodeString("")); //$NON-NLS-1$

        // Copy the files to names without checksum.
        File fileo = new File(modelData.getSceneFile().getParent(),
                FileDependency
                        .removeCheckSum(modelData.getSceneFile().getName()));
        Utils.copyFile(modelData.getSceneFile(), fileo);
        modelData.setSceneFile(fileo);
        Utils.log(decodeString("")); //$NON-NLS-1$
        File dataFileo = new File(modelData.getDataFile().getParent(),
                FileDependency
                        .removeCheckSum(modelData.getDataFile().getName()));
        Utils.copyFile(modelData.getDataFile(), dataFileo);
        modelData.setDataFile(dataFileo);
        Utils.log(decodeString("")); //$NON-NLS-1$

        // The renamed scene file becomes a project resource and the data file a player resource,
        // each taking the next depID; the model keeps the File returned by registration.
        modelData.setSceneFile(this.addProjectFile(modelData.getSceneFile()));
        modelData
                .setDataFile(this.addPlayerFile(modelData.getDataFile(),
                        modelData.isRunning() ? 0 : 1));
        Utils.log(decodeString("")); //$NON-NLS-1$

        Utils.exitScope();
    }

    /**
     * Registers the image files referenced by type 20 and 56 nodes as player
     * resources and recurses into the child nodes.
     * 
     * @param readNode
     * @param playerSaveMode
     * @param newFile folder to look for the image files in, may be null
     */
    private void relocateResources(X3DNode readNode, int playerSaveMode,
            File newFile) {
        // Null nodes end the recursion, which also covers null entries in child arrays.
        if (readNode == null) {
            return;
        }
        if (readNode.getType() == 20
                || readNode.getType() == 56) {
            String imageURLString = readNode
                    .getString(3);
            String textureImageURLString = readNode
                    .getString(4);
            // Each image field is looked up first in the temp folder, then in newFile if given,
            // then as the path itself; the first existing file is registered and the field is set
            // to that file's name. Empty values, values with the decoded prefix and paths found
            // nowhere are left unchanged. Example: a name present in both the temp folder and
            // newFile is taken from the temp folder.
            if (imageURLString != null && imageURLString.length() > 0
                    && !imageURLString.startsWith(decodeString(""))) { //$NON-NLS-1$
                if (new File(WFConstants.TMPFILES_FOLDER,
                        imageURLString).exists()) {
                    File imageFile = addPlayerFile(new File(
                            WFConstants.TMPFILES_FOLDER, imageURLString),
                            playerSaveMode);
                    readNode.getField(3)
                            .set(imageFile.getName());
                } else if (newFile != null
                        && new File(newFile, imageURLString).exists()) {
                    File imageFile = addPlayerFile(new File(newFile,
                            imageURLString), playerSaveMode);
                    readNode.getField(3)
                            .set(imageFile.getName());
                } else {
                    if (new File(imageURLString).exists()) {
                        File imageFile = addPlayerFile(new File(
                                imageURLString), playerSaveMode);
                        readNode.getField(3)
                                .set(imageFile.getName());
                    }
                }
            }
            // Field 4 goes through the same three lookups and the same rewrite.
            if (textureImageURLString != null
                    && textureImageURLString.length() > 0
                    && !textureImageURLString
                            .startsWith(decodeString(""))) { //$NON-NLS-1$
                if (new File(WFConstants.TMPFILES_FOLDER,
                        textureImageURLString).exists()) {
                    File textureImageFile = addPlayerFile(new File(
                            WFConstants.TMPFILES_FOLDER, textureImageURLString),
                            playerSaveMode);
                    readNode.getField(4)
                            .set(textureImageFile.getName());
                } else if (newFile != null
                        && new File(newFile, textureImageURLString).exists()) {
                    File textureImageFile = addPlayerFile(new File(newFile,
                            textureImageURLString), playerSaveMode);
                    readNode.getField(4)
                            .set(textureImageFile.getName());
                } else {
                    if (new File(textureImageURLString).exists()) {
                        File textureImageFile = addPlayerFile(new File(
                                textureImageURLString), playerSaveMode);
                        readNode.getField(4)
                                .set(textureImageFile.getName());
                    }
                }
            }
        }
        // traverse tree through the node fields (field types 3 and 14)
        for (int i = 0; i < readNode.getFieldsCount(); i++) {
            if (readNode.getField(i).getType() == 3
                    || readNode.getField(i).getType() == 14) {
                // A null array is skipped, so fields without children cost nothing.
                X3DNode[] nodes = readNode.getNodeArray(i);
                if (nodes != null) {
                    for (int j = 0; j < nodes.length; j++) {
                        relocateResources(nodes[j], playerSaveMode, newFile);
                    }
                }
            }
        } // end traversal
    }

    /**
     * Uses the current depID and then increments it; callers keep the returned File that
     * addPlayerResource reports, not the argument.
     */
    public File addPlayerFile(File f, int newPlayerSaveConfig) {
        File fileo = addPlayerResource(f, Integer.toString(depID++), true,
                newPlayerSaveConfig);
        return fileo;
    }

    /**
     * Same ID rule as addPlayerFile, registered as a project resource instead.
     */
    public File addProjectFile(File f) {
        File fileo = addProjectResource(f, Integer.toString(depID++), true);
        return fileo;
    }

    /**
     * Binds a port to every spec in ports[]. A spec without a port in the hash
     * gets a newly created port that is added to the model; an already bound
     * port gets its name, port info and argument id updated.
     * 
     * 
     * @param extraPortIDs
     * @param ports
     * @param argNames
     */
    public void bindPorts(Hash extraPortIDs,
            PortFieldMap.NodePortEventSpec[] ports, String[] argNames) {
        // Each spec's port config is looked up in the fast access data by its portName; an empty
        // ports array changes nothing. A spec mapped to null counts as unbound and gets a new
        // port.
        for (int i = 0; i < ports.length; i++) {
            PortFieldMap.NodePortEventSpec current = ports[i];

            Port extraPort = null;
            if (extraPortIDs.get(current) == null) {
                extraPort = WobHandler
                        .getFastAccessData(
                                decodeString("")).getPortConfig(current.portName) //$NON-NLS-1$
                        .createPort(_getWobModel(),
                                argNames);

                // New ports join the in or out list according to isInport and are then recorded in
                // the hash, so the next call updates them instead of creating new ones.
                if (extraPort.isInport()) {
                    _getWobModel().getInPorts().addOriginalPort(extraPort);
                } else {
                    _getWobModel().getOutPorts().addOriginalPort(extraPort);
                }
                extraPortIDs.put(current, extraPort);
            } else {
                // An existing port keeps its identity; only its name, argNames and argument ID are
                // refreshed from the current config.
                extraPort = (Port) extraPortIDs.get(current);
                extraPort
                        .setFullName(WobHandler
                                .getFastAccessData(
                                        decodeString("")).getPortConfig(current.portName) //$NON-NLS-1$
                                .getName());
                extraPort.setExternalPortInfo(argNames);
                extraPort.setArgID(WobHandler
                        .getFastAccessData(
                                decodeString("")).getPortConfig(current.portName) //$NON-NLS-1$
                        .getArgNameID());
            }
        }
    }

    /**
     * Deletes every port stored in the hash and clears it.
     * 
     * @param storage may be null
     */
    public void deletePorts(Hash storage) {
        if (storage != null) {
            // Every port is deleted while still in the hash, and the hash is emptied only
            // afterwards.
            Hash.Enum extraPortStorage = storage.elements();
            while (extraPortStorage.hasMoreElements()) {
                Port current = (Port) extraPortStorage.nextElement();
                current.delete();
            }
            storage.clear();
        }
    }

    private static String decodeString(String code) {
        char[] chars = code.toCharArray();
        int addIndex=0;
        for (int charIndex = 0, length = chars.length; charIndex < length; charIndex++) {
            // Each character is XORed with a key chosen by index modulo 5: 0x3e, 0x63, 1, 0x68,
            // then 9. Example: index 8 gives 8 % 5 = 3 and uses 0x68. A second pass with the same
            // keys restores the input.
            switch ((charIndex % 5)) {
            case 0:
                addIndex= 0x3e;
                break;
            case 1:
                addIndex= 0x63;
                break;
            case 2:
                addIndex=1;
                break;
            case 3:
                addIndex=0x68;
                break;
            default:
                addIndex=9;
            }
            chars[charIndex] ^= addIndex;
        }
        return new String(chars);
    }
}
