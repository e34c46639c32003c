/*
 * Lets the user edit the camera viewpoints listed in a tree, as one tab of the scene properties
 * window. When the tree selection changes, valueChanged copies the fields of the lead selected
 * node into the controls, with angles in radians shown as degrees and opacity shown as a
 * percentage. It sets the updating flag while doing so, and actionPerformed drops events while
 * that flag is set. actionPerformed works out which control raised the event and writes the new
 * value into every selected node through the getField index. After each event it asks the
 * properties panel to redraw its preview.
 */
package wobs.scene3d.gui.tabs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import wobs.scene3d.GBC;
import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.Scene3DPropertiesPanel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.trees.ViewpointTreePanel;
import wobs.scene3d.gui.widgets.NumberFieldWithFocusAction;
import wobs.scene3d.gui.widgets.SliderComponent;
import wobs.scene3d.gui.widgets.TextFieldWithFocusAction;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.Utils;

/**
 * Panel to configure the viewpoints of the scene.
 */
public class CameraConfigPanel extends JPanel implements TreeSelectionListener, ActionListener {

    private static final long serialVersionUID = -3286614886688513263L;

    private TextFieldWithFocusAction guiNameField;
    private JCheckBox visibleCheck;
    private JLabel valueLabel;
    /**
     * Holds the opacity of the selected viewpoint as a percentage: valueChanged writes field 16
     * times 100, and actionPerformed divides the typed number by 100 before storing it.
     */
    public NumberFieldWithFocusAction opacityField;

    private SliderComponent fovSlider;

    /**
     * Grouped in one ButtonGroup so exactly one is selected; together they show boolean field 7,
     * and the true choice is what lets the rotation-limit controls be enabled.
     */
    private JRadioButton trueRadio;
    private JRadioButton falseRadio;
    private JCheckBox rotationXLimitCheck;
    private JCheckBox rotationYLimitCheck;
    private JButton setOffsetButton;
    private JButton clearOffsetButton;
    private JButton setDepthButton;
    private JButton clearDepthButton;

    /**
     * Each slider runs from 0 to 180 degrees. The min sliders show the negated lower limit, so a
     * stored limit of -π/2 appears as 90 and is negated again on the way back.
     */
    private SliderComponent xMinSlider;
    private SliderComponent xMaxSlider;
    private SliderComponent yMinSlider;
    private SliderComponent yMaxSlider;

    private JButton addButton;
    private JButton deleteButton;
    private JButton resetButton;
    private JButton copyButton;

    /**
     * Shared with the rest of the editor; the scene it returns supplies the default viewpoint, the
     * viewpoint matrix and the name lookup used to reject duplicate names.
     */
    private Scene3DDataModel dataModel;
    private Scene3DPropertiesPanel propertiesPanel;
    /**
     * The tree whose selection drives this panel; its node user objects are the GUINode viewpoints
     * that every handler edits.
     */
    private ViewpointTreePanel viewpointTree;

    public CameraConfigPanel(Scene3DDataModel dataModel, Scene3DPropertiesPanel propertiesPanel, ViewpointTreePanel viewpointTree) {
        // Paired with the exitScope call at the end of the constructor, so the whole build runs
        // inside one scope.
        Utils.enterScope();
        this.dataModel = dataModel;
        this.propertiesPanel = propertiesPanel;
        this.viewpointTree = viewpointTree;
        this.setLayout(new GridBagLayout());
        // Registered before any child control exists, so a selection event that arrives during
        // construction would reach valueChanged before its fields are set.
        viewpointTree.getTree().addTreeSelectionListener(this);

        // create all the gui components
        this.guiNameField = new TextFieldWithFocusAction("", 20, this);
        this.addButton = new JButton(Messages.getString(decode("")));
        this.addButton.addActionListener(this);
        this.deleteButton = new JButton(Messages.getString(decode("")));
        this.deleteButton.addActionListener(this);
        this.resetButton = new JButton(Messages.getString(decode("")));
        this.resetButton.addActionListener(this);


        this.copyButton = new JButton(Messages.getString(decode("")));
        this.copyButton.addActionListener(this);

        this.trueRadio = new JRadioButton(Messages.getString(decode("")));
        this.trueRadio.addActionListener(this);
        this.falseRadio = new JRadioButton(Messages.getString(decode("")));
        this.falseRadio.addActionListener(this);
        ButtonGroup bg = new ButtonGroup();
        bg.add(trueRadio);
        bg.add(falseRadio);
        this.visibleCheck = new JCheckBox(Messages.getString(decode("")));
        this.visibleCheck.addActionListener(this);
        this.valueLabel = new JLabel(Messages.getString(decode("")));
        // Each control passes this panel as its listener, so every edit goes through
        // actionPerformed.
        this.opacityField = new NumberFieldWithFocusAction(new Double(0), 5, this);
        JPanel p2 = new JPanel(new GridBagLayout());
        p2.add(new JLabel(decode("")), GBC.create(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
        p2.add(this.guiNameField, GBC.create(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decode(""))), new EmptyBorder(5, 5, 5, 5)));
        p.add(this.visibleCheck, GBC.create(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
        p.add(this.valueLabel, GBC.create(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 4, 0));
        p.add(this.opacityField, GBC.create(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 4, 0));
        // Converts the default viewpoint's field 0 from radians to whole degrees by truncation,
        // e.g. 0.7854 gives 45.0 and then 45, to use as the slider's starting value.
        int fieldOfView = (int) ((float) dataModel.getGuiScene().getViewpoint().getFloat(0) * 180 / Math.PI);
        // The field-of-view slider allows 1 to 175 degrees; any value outside that range comes
        // only from what valueChanged reads out of a node.
        this.fovSlider = new SliderComponent(Messages.getString(decode("")),
                1, 175, fieldOfView, true, this);
        JPanel offsetPanel = new JPanel();
        offsetPanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decode(""))));
        this.setOffsetButton = new JButton(Messages.getString(decode("")));
        this.setOffsetButton.addActionListener(this);
        this.clearOffsetButton = new JButton(Messages.getString(decode("")));
        this.clearOffsetButton.addActionListener(this);
        offsetPanel.add(setOffsetButton);
        offsetPanel.add(clearOffsetButton);
        JPanel depthPanel = new JPanel();
        depthPanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decode(""))));
        this.setDepthButton = new JButton(Messages.getString(decode("")));
        this.setDepthButton.addActionListener(this);
        this.clearDepthButton = new JButton(Messages.getString(decode("")));
        this.clearDepthButton.addActionListener(this);
        depthPanel.add(setDepthButton);
        depthPanel.add(clearDepthButton);
        this.rotationXLimitCheck = new JCheckBox(Messages.getString(decode("")));
        this.rotationXLimitCheck.addActionListener(this);
        this.rotationYLimitCheck = new JCheckBox(Messages.getString(decode("")));
        this.rotationYLimitCheck.addActionListener(this);
        // All four limit sliders start at 180, the largest value, which matches the ±3.1416
        // written into a node when its limit checkbox is cleared.
        this.xMinSlider = new SliderComponent(Messages.getString(decode("")),
                0, 180, 180, this);
        this.xMaxSlider = new SliderComponent(Messages.getString(decode("")),
                0, 180, 180, this);
        this.yMinSlider = new SliderComponent(Messages.getString(decode("")),
                0, 180, 180, this);
        this.yMaxSlider = new SliderComponent(Messages.getString(decode("")),
                0, 180, 180, this);

        // Has no children; only its titled top border is drawn, so it acts as a labelled divider
        // between the field-of-view slider and the offset and depth buttons.
        JPanel clippingPanel = new JPanel();
        clippingPanel.setBorder(new TitledBorder(
                new CompoundBorder(new MatteBorder(1, 0, 0, 0, SystemColor.controlShadow),
                        new MatteBorder(1, 0, 0, 0, SystemColor.white)),
                Messages.getString(decode(""))));

        JPanel pobject = new JPanel(new GridBagLayout());
        pobject.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
        pobject.add(this.trueRadio, GBC.create(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
        pobject.add(this.falseRadio, GBC.create(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
        pobject.add(p, GBC.create(1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
        pobject.add(fovSlider, GBC.create(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 4, 0));
        pobject.add(clippingPanel, GBC.create(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 14, 0));
        pobject.add(offsetPanel, GBC.create(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0, 0, 0, 0));
        pobject.add(depthPanel, GBC.create(1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0, 0, 0, 0));
        pobject.add(rotationYLimitCheck, GBC.create(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 4, 0));
        pobject.add(yMinSlider, GBC.create(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
        pobject.add(yMaxSlider, GBC.create(0, 7, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
        pobject.add(rotationXLimitCheck, GBC.create(0, 8, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 4, 0));
        pobject.add(xMinSlider, GBC.create(0, 9, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
        pobject.add(xMaxSlider, GBC.create(0, 10, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
        JPanel viewpointsPanel = new JPanel(new GridBagLayout());
        viewpointsPanel.add(this.addButton, GBC.create(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
        viewpointsPanel.add(this.copyButton, GBC.create(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 4, 0, 0, 0));
        viewpointsPanel.add(this.deleteButton, GBC.create(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 4, 0));
        viewpointsPanel.add(this.resetButton, GBC.create(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 4, 0, 4, 0));
        viewpointsPanel.add(pobject, GBC.create(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, 0, 0, 4, 0));
        // The name field panel is placed first, and the panel that holds the buttons and settings
        // goes below it.
        this.add(p2, GBC.create(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 5, 5, 5, 5));
        this.add(viewpointsPanel, GBC.create(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 5, 5, 5, 5));

        // disable all the gui controls
        this.setControlsEnabled(false);

        // The controls are disabled just before this call, so they stay disabled until a tree
        // selection reaches valueChanged.
        viewpointTree.setCurrentNode((GUINode) dataModel.getGuiScene().getViewpoint());
        Utils.exitScope();
    }


    /**
     * Switches every editing control at once. Callers that need finer control, such as
     * valueChanged and the radio handlers, change individual controls again after calling this.
     */
    private void setControlsEnabled(boolean enabled) {
        this.guiNameField.setEnabled(enabled);
        this.fovSlider.setEnabled(enabled);
        this.trueRadio.setEnabled(enabled);
        this.falseRadio.setEnabled(enabled);
        this.visibleCheck.setEnabled(enabled);
        this.valueLabel.setEnabled(enabled);
        this.opacityField.setEnabled(enabled);
        this.setOffsetButton.setEnabled(enabled);
        this.clearOffsetButton.setEnabled(enabled);
        this.setDepthButton.setEnabled(enabled);
        this.clearDepthButton.setEnabled(enabled);

        this.rotationXLimitCheck.setEnabled(enabled);
        this.rotationYLimitCheck.setEnabled(enabled);
        this.xMinSlider.setEnabled(enabled);
        this.xMaxSlider.setEnabled(enabled);
        this.yMinSlider.setEnabled(enabled);
        this.yMaxSlider.setEnabled(enabled);

        this.deleteButton.setEnabled(enabled);
        this.copyButton.setEnabled(enabled);
        this.resetButton.setEnabled(enabled);
    }

    /**
     * Set only while valueChanged loads a node into the controls, so actionPerformed can drop any
     * action events those updates raise instead of writing them back into the node.
     */
    private boolean updating = false;

    /**
     * Triggered when the viewpoint selection has changed
     */
    public void valueChanged(TreeSelectionEvent e) {
        // With an empty selection there is no node to load; the else branch just disables the
        // controls.
        if (viewpointTree.getTree().getSelectionCount() > 0) {
            updating = true;
            this.setControlsEnabled(true);


            // Reads the node from the event's new lead path. With several nodes selected, the
            // controls show only the lead one, while edits still go to every selected node.
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
            GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();


            // Delete and reset are allowed only for a single selection and only when more than one
            // viewpoint exists, so the last viewpoint can't be removed here.
            if (viewpointTree.getTree().getSelectionCount() > 1 || viewpointTree.getViewpointCount() == 1) {
                this.deleteButton.setEnabled(false);
                this.resetButton.setEnabled(false);
            } else {
                this.deleteButton.setEnabled(true);
                this.resetButton.setEnabled(true);
            }

            propertiesPanel.setPreviewNode(selectedViewpoint);
            // Field 7 drives the radio pair and also gates the rotation-limit checkboxes and
            // sliders further down.
            boolean visible = selectedViewpoint.getBoolean(7);
            trueRadio.setSelected(visible);
            falseRadio.setSelected(!visible);
            // A limit counts as active when either bound lies inside ±π. The unlimited values
            // written by the handlers are ±3.1416, which are just outside π, so they read back as
            // unchecked.
            rotationXLimitCheck.setSelected(selectedViewpoint.getFloat(9) < Math.PI || selectedViewpoint.getFloat(8) > -Math.PI);
            rotationYLimitCheck.setSelected(selectedViewpoint.getFloat(11) < Math.PI || selectedViewpoint.getFloat(10) > -Math.PI);
            // Radians are converted to degrees and truncated. A lower bound of -1.0 becomes -57
            // and is then negated to 57 for the slider.
            xMinSlider.setValue(-(int) (selectedViewpoint.getFloat(8) * 180 / Math.PI));
            xMaxSlider.setValue((int) (selectedViewpoint.getFloat(9) * 180 / Math.PI));

            yMinSlider.setValue(-(int) (selectedViewpoint.getFloat(10) * 180 / Math.PI));
            yMaxSlider.setValue((int) (selectedViewpoint.getFloat(11) * 180 / Math.PI));

            // The same radians-to-degrees truncation the constructor uses, applied to the selected
            // node's field 0.
            fovSlider.setValue((int) ((float) selectedViewpoint.getFloat(0) * 180 / Math.PI));

            visibleCheck.setSelected(selectedViewpoint.getBoolean(15));
            // Shown as a percentage built by string concatenation, e.g. a stored 0.5 gives the
            // text "50.0".
            opacityField.setText("" + ((float) selectedViewpoint.getFloat(16) * 100F));

            // Runs after setControlsEnabled(true) has switched these on, so a node whose field 7
            // is false ends up with its rotation controls disabled.
            rotationXLimitCheck.setEnabled(visible);
            rotationYLimitCheck.setEnabled(visible);
            xMinSlider.setEnabled(visible && rotationXLimitCheck.isSelected());
            xMaxSlider.setEnabled(visible && rotationXLimitCheck.isSelected());
            yMinSlider.setEnabled(visible && rotationYLimitCheck.isSelected());
            yMaxSlider.setEnabled(visible && rotationYLimitCheck.isSelected());

            // Clear is available only when the field differs from the value the matching clear
            // handler writes: 65535 for depth, 0 for offset.
            clearDepthButton.setEnabled(selectedViewpoint.getFloat(13) != 65535f);
            clearOffsetButton.setEnabled(selectedViewpoint.getFloat(12) != 0);

            String guiName = selectedViewpoint.getGUIName();

            guiNameField.setText(guiName);
            // Cleared before the preview refresh so that later user edits are handled again.
            updating = false;

            propertiesPanel.refreshPreview();
        } else {
            // Only disables controls; the values last loaded stay visible.
            this.setControlsEnabled(false);
        }
    }

    /**
     * Get tab title.
     *
     * @return Tab title.
     */
    public String getTitle() {
        // The title is looked up through Messages on each call.
        return Messages.getString(decode(""));
    }

    /**
     * Handles the actions of the panel's controls.
     */
    public void actionPerformed(ActionEvent e) {
        // Drops events raised while valueChanged is loading controls, so loading a node doesn't
        // write its values back into the selection.
        if (updating) return;

        if (e.getSource().equals(this.guiNameField)) {
            // Uses the lead selection, so it needs a non-null lead path; the rename itself applies
            // only when exactly one path is selected and the text differs from the current name.
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) viewpointTree.getTree().getLeadSelectionPath().getLastPathComponent();
            GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
            if (viewpointTree.getTree().getSelectionPaths().length == 1 && !selectedViewpoint.getGUIName().equals(this.guiNameField.getText())) {
                // A name already used by any node in the scene is rejected with an error dialog,
                // and the node keeps its old name.
                if (this.dataModel.getGuiScene().getNode(this.guiNameField.getText()) == null) {
                    selectedViewpoint.setGUIName(this.guiNameField.getText());
                    viewpointTree.refreshNode(selectedViewpoint);
                } else {
                    JOptionPane.showMessageDialog(this,
                            Messages.formatKey(
                                    decode(""),
                                    new String[]{this.guiNameField.getText()}),
                            Messages.getString(decode("")),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        if (e.getSource().equals(this.addButton)) {
            // The new viewpoint is the object returned by the properties panel, named by the user
            // and added both to the scene and to the tree.
            GUINode selectedViewpoint = propertiesPanel.getCurrentView2();
            String viewName = null;
            // Keeps asking until the entered name doesn't match an existing node; a clash shows an
            // error and then opens the input dialog again.
            while (true) {
                viewName = (String) JOptionPane.showInputDialog(
                        propertiesPanel,
                        Messages.getString(decode("")),
                        Messages.getString(decode("")),
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        null,
                        dataModel.getGuiScene().uniqueNodeName(Messages.getString(decode(""))));

                // A cancelled dialog gives null. It reaches the inner check only if getNode
                // returns null for it, and then nothing is added before the loop ends.
                if (dataModel.getGuiScene().getNode(viewName) == null) {
                    if (viewName != null) {
                        selectedViewpoint.setGUIName(viewName);
                        dataModel.getGuiScene().addChild((X3DNode) selectedViewpoint);
                        viewpointTree.addViewpoint(selectedViewpoint);
                    }
                    // Going from one viewpoint to two is the point where delete becomes possible,
                    // matching the one-viewpoint rule in valueChanged.
                    if (viewpointTree.getViewpointCount() == 2) {
                        this.deleteButton.setEnabled(true);
                    }
                    break;
                } else {
                    JOptionPane.showMessageDialog(propertiesPanel,
                            Messages.getString(decode("")),
                            decode(""), JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (e.getSource().equals(this.deleteButton)) {
            // Removes every selected viewpoint from the tree, then disables delete once one or
            // none remain.
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                viewpointTree.removeViewpoint(selectedViewpoint);
            }
            if (viewpointTree.getViewpointCount() <= 1) {
                this.deleteButton.setEnabled(false);
            }
        } else if (e.getSource().equals(this.copyButton)) {
            // Takes the properties panel's current view object and writes each of its fields into
            // the same field index of every selected node.
            GUINode selectedViewpoint = propertiesPanel.getCurrentView2();
            propertiesPanel.refreshPreview();

            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode node = (GUINode) selectedNode.getUserObject();
                // Pairs fields by index, so it expects the source to have at least as many fields
                // as each target node.
                for (int j = 0; j < node.getFieldsCount(); j++) {
                    node.getField(j).set(selectedViewpoint.getField(j));
                }
                propertiesPanel.setPreviewNode(node);
            }
        } else if (e.getSource().equals(this.resetButton)) {
            // Reset uses only the lead selection; valueChanged enables this button only when a
            // single node is selected.
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) viewpointTree.getTree().getLeadSelectionPath().getLastPathComponent();

            GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
            viewpointTree.setCurrentNode(selectedViewpoint);
            propertiesPanel.setPreviewNode(selectedViewpoint);
        } else if (e.getSource().equals(this.trueRadio)) {
            // set enabled all controls
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            // Field 7 gets the true radio's state, which is true here, and each node is then sent
            // to the preview.
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                selectedViewpoint.getField(7).set(trueRadio.isSelected());
                propertiesPanel.setPreviewNode(selectedViewpoint);
            }
            rotationXLimitCheck.setEnabled(true);
            rotationYLimitCheck.setEnabled(true);
            // Each slider pair follows its own checkbox, so a limit that is off stays locked even
            // when the radio is switched to true.
            xMinSlider.setEnabled(rotationXLimitCheck.isSelected());
            xMaxSlider.setEnabled(rotationXLimitCheck.isSelected());
            yMinSlider.setEnabled(rotationYLimitCheck.isSelected());
            yMaxSlider.setEnabled(rotationYLimitCheck.isSelected());
        } else if (e.getSource().equals(this.falseRadio)) {
            // set disabled all controls
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                // Writes the true radio's state, which is false once this radio is chosen, so
                // field 7 becomes false for every selected node.
                selectedViewpoint.getField(7).set(trueRadio.isSelected());
                propertiesPanel.setPreviewNode(selectedViewpoint);
            }
            rotationXLimitCheck.setEnabled(false);
            rotationYLimitCheck.setEnabled(false);
            xMinSlider.setEnabled(false);
            xMaxSlider.setEnabled(false);
            yMinSlider.setEnabled(false);
            yMaxSlider.setEnabled(false);
        } else if (e.getSource().equals(this.xMinSlider)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                // Converts the event's modifiers value to radians, capped at 180 with 0.5 added
                // first. A value of 90 gives 90.5 / 180 * 3.1415 ≈ 1.5795, and the min bound
                // stores its negation.
                float f = ((float) Math.min(180.0F, e.getModifiers() + 0.5F) / 180F * 3.1415F);
                selectedViewpoint.getField(8).set(-f);
            }
        } else if (e.getSource().equals(this.xMaxSlider)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                float f = ((float) Math.min(180.0f, e.getModifiers() + 0.5f) / 180f * 3.1415f);
                selectedViewpoint.getField(9).set(f);
            }
        } else if (e.getSource().equals(this.yMinSlider)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                float f = ((float) Math.min(180.0f, e.getModifiers() + 0.5f) / 180f * 3.1415f);
                selectedViewpoint.getField(10).set(-f);
            }
        } else if (e.getSource().equals(this.yMaxSlider)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                float f = ((float) Math.min(180.0f, e.getModifiers() + 0.5f) / 180f * 3.1415f);
                selectedViewpoint.getField(11).set(f);
            }
        } else if (e.getSource().equals(this.setOffsetButton)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                // Offset and depth take the negated element at index 11 of the scene's viewpoint
                // matrix. The clear button is then enabled whenever the result isn't the cleared
                // value.
                selectedViewpoint.getField(12).set(-dataModel.getGuiScene().getViewpointMatrix()[11]);
                clearOffsetButton.setEnabled(selectedViewpoint.getFloat(12) != 0f);
            }
        } else if (e.getSource().equals(this.clearOffsetButton)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                // Writes 0, the same value valueChanged treats as no offset, so the clear button
                // disables itself.
                selectedViewpoint.getField(12).set(0f);
                clearOffsetButton.setEnabled(selectedViewpoint.getFloat(12) != 0f);
            }
        } else if (e.getSource().equals(this.setDepthButton)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                // Uses the same matrix element as the offset handler but stores it in field 13.
                selectedViewpoint.getField(13).set(-dataModel.getGuiScene().getViewpointMatrix()[11]);
                clearDepthButton.setEnabled(selectedViewpoint.getFloat(13) != 65535f);
            }
        } else if (e.getSource().equals(this.clearDepthButton)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                // Writes 65535, the value valueChanged treats as no depth, so the clear button
                // disables itself.
                selectedViewpoint.getField(13).set(65535f);
                clearDepthButton.setEnabled(selectedViewpoint.getFloat(13) != 65535f);
            }
        } else if (e.getSource().equals(this.fovSlider)) {
            // Field of view changes only the preview zoom, converted from degrees to radians (e.g.
            // 45 gives about 0.7854); no selected node's field 0 is written here.
            propertiesPanel.setPreviewZoom((float) (fovSlider.getValue() * Math.PI / 180));
            propertiesPanel.refreshPreview();
        } else if (e.getSource().equals(this.rotationXLimitCheck)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                // Switching the X limit on clamps stored bounds that lie outside ±π to ±3.1415.
                // Switching it off resets both sliders to 180 and writes ±3.1416, which
                // valueChanged reads as no limit.
                xMinSlider.setEnabled(rotationXLimitCheck.isSelected());
                xMaxSlider.setEnabled(rotationXLimitCheck.isSelected());
                if (rotationXLimitCheck.isSelected()) {
                    if (selectedViewpoint.getFloat(9) > Math.PI) {
                        selectedViewpoint.getField(9).set(3.1415f);
                    }
                    if (selectedViewpoint.getFloat(8) < -Math.PI) {
                        selectedViewpoint.getField(8).set(-3.1415f);
                    }
                } else {
                    xMaxSlider.setValue(180);
                    xMinSlider.setValue(180);
                    selectedViewpoint.getField(9).set(3.1416f);
                    selectedViewpoint.getField(8).set(-3.1416f);
                }
            }
        } else if (e.getSource().equals(this.rotationYLimitCheck)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                yMinSlider.setEnabled(rotationYLimitCheck.isSelected());
                yMaxSlider.setEnabled(rotationYLimitCheck.isSelected());
                // Y bounds are clamped or reset only for nodes whose type is 51; for other nodes
                // the sliders still change their enabled state, but the fields stay as they were.
                if (selectedViewpoint.getType() == 51) {
                    if (rotationYLimitCheck.isSelected()) {
                        if (selectedViewpoint.getFloat(11) > Math.PI) {
                            selectedViewpoint.getField(11).set(3.1415f);
                        }
                        if (selectedViewpoint.getFloat(10) < -Math.PI) {
                            selectedViewpoint.getField(10).set(-3.1415f);
                        }
                    } else {
                        yMaxSlider.setValue(180);
                        yMinSlider.setValue(180);
                        selectedViewpoint.getField(11).set(3.1416f);
                        selectedViewpoint.getField(10).set(-3.1416f);
                    }
                }
            }
        } else if (e.getSource().equals(visibleCheck)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                // Field 15 takes the checkbox state for every selected node; the opacity field
                // below is written separately and isn't gated by it.
                selectedViewpoint.getField(15).set(visibleCheck.isSelected());
            }
        } else if (e.getSource().equals(opacityField)) {
            TreePath[] paths = viewpointTree.getTree().getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                GUINode selectedViewpoint = (GUINode) selectedNode.getUserObject();
                // Divides the typed percentage by 100 before storing it, e.g. 75 becomes 0.75, the
                // inverse of the display in valueChanged.
                selectedViewpoint.getField(16).set((float) opacityField.getDouble() / 100f);
            }
        }
        // Runs after every handled event, including the rename and add branches, so the preview
        // reflects each change.
        propertiesPanel.refreshPreview();
    }

    /**
     * Does nothing for this tab.
     */
    public void refresh() {
    }

    /**
     * Indicate if the tab is visible or not by default.
     *
     * @return True if the tab is visible by default.
     */
    public boolean isVisibleByDefault() {
        // This tab is shown by default.
        return true;
    }


    /**
     * XORs each character with one of five fixed values picked by its index modulo 5 and returns a
     * new string, leaving the input unchanged. Applying it twice returns the original text, and an
     * empty input loops zero times.
     */
    private static String decode(String msg) {
        char[] arr = msg.toCharArray();
        int j = arr.length;
        for (int i = 0; i < j; i++) {
            char c = arr[i];
            // Picks the value for position i from a five-step cycle, so positions 0, 5, 10 and so
            // on share the same value.
            char x = (char) ((i % 5 == 0) ? 32 : (i % 5 == 1) ? 77 : (i % 5 == 2) ? 101 : (i % 5 == 3) ? 68 : 105);
            arr[i] = (char) (c ^ x);
        }
        return new String(arr);
    }
}
