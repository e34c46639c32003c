/*
 * Edits the animation-related nodes chosen in an AnimationTreePanel tree, with a name field, a
 * slider and two check boxes. The panel registers itself as that tree's selection listener.
 * valueChanged rebuilds the selection list, loads the lead node's values into the widgets, and
 * enables editing only while something is selected. actionPerformed writes edits back to every
 * selected node, or to the GUI scene for the scene box, and then refreshes the properties preview.
 */
package wobs.scene3d.gui.tabs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import wobs.scene3d.GBC;
import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.Scene3DPropertiesPanel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.trees.AnimationTreePanel;
import wobs.scene3d.gui.widgets.SliderComponent;
import wobs.scene3d.gui.widgets.TextFieldWithFocusAction;
import wobs.scene3d.util.Utils;

/**
 * A <code>JPanel</code> that contains configuration elements related to the animation package
 */

public class AnimationConfigPanel extends JPanel implements TreeSelectionListener, ActionListener {
  private static final long serialVersionUID = -3830306911610827436L;
  private TextFieldWithFocusAction nameField;
  private SliderComponent valueSlider;

  /**
   * User objects of the currently selected tree nodes. It is emptied at the start of each
   * selection event and refilled only at the end of valueChanged, so it stays empty after a
   * selection is cleared.
   */
  private ArrayList selectedNodes = new ArrayList();

  /**
   * Lead node of the last non-empty selection. The rename in actionPerformed relies on it matching
   * the single entry in selectedNodes.
   */
  private GUINode selectedNode;
  private JCheckBox flagBox, sceneFlagBox;
  private Scene3DDataModel dataModel;
  private Scene3DPropertiesPanel propertiesPanel;
  private AnimationTreePanel treePanel;

  public AnimationConfigPanel(Scene3DDataModel dataModel,
                              AnimationTreePanel treePanel,
                              Scene3DPropertiesPanel propertiesPanel) {

    Utils.enterScope();
    this.dataModel = dataModel;
    this.propertiesPanel = propertiesPanel;
    this.treePanel = treePanel;

    setLayout(new GridBagLayout());

    this.treePanel.getTree().addTreeSelectionListener(this);

    // create GUI elements
    this.nameField = new TextFieldWithFocusAction("", 20, this);
    this.valueSlider = new SliderComponent(Messages.getString(AnimationConfigPanel.decodeString("")), 0, 100, 0, true, this);
    this.flagBox = new JCheckBox(Messages.getString(AnimationConfigPanel.decodeString("")), false);
    this.flagBox.addActionListener(this);

    // grey out the slider and the check box if the tree has no nodes
    if (this.treePanel.getRootChildCount() == 0) {
      this.valueSlider.setEnabled(false);
      this.flagBox.setEnabled(false);
    }

    JPanel namePanel = new JPanel(new GridBagLayout());
    namePanel.add(new JLabel(AnimationConfigPanel.decodeString("")), GBC.create(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.EAST,
        GridBagConstraints.NONE, 0, 0, 0, 0));
    namePanel.add(nameField, GBC.create(1, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE, 0, 0, 0, 0));
    JPanel configPanel = new JPanel(new GridBagLayout());
    configPanel.setBorder(new EtchedBorder());

    configPanel.add(flagBox, GBC.create(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE, 10, 10, 5, 5));
    configPanel.add(valueSlider, GBC.create(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE, 10, 10, 5, 5));

    // The scene box starts from boolean field 11 of the GUI scene, the same field actionPerformed
    // writes to.
    sceneFlagBox = new JCheckBox(Messages.getString(AnimationConfigPanel.decodeString("")),
      dataModel.getGuiScene().getBoolean(11));
    sceneFlagBox.addActionListener(this);

    add(namePanel, GBC.create(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, 5, 5, 5, 5));
    add(configPanel, GBC.create(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, 5, 5, 5, 5));
    add(sceneFlagBox, GBC.create(0, 3, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, 5, 5, 5, 5));

    // Editing starts disabled until a selection arrives. sceneFlagBox is not part of
    // setEditingEnabled, so it stays usable with nothing selected.
    this.setEditingEnabled(false);
    Utils.exitScope();
  }

  private void setEditingEnabled(boolean bool) {
    this.nameField.setEnabled(bool);
    this.valueSlider.setEnabled(bool);
    this.flagBox.setEnabled(bool);
  }

  public void valueChanged(TreeSelectionEvent e) {

    TreePath[] paths = e.getPaths();

    // The event lists only the paths that changed, so the change is applied to a copy of the
    // previous selection. Added paths are appended and removed paths are dropped.
    ArrayList selectedNodes = new ArrayList(this.selectedNodes);

    this.selectedNodes.clear();

    // collect all selected nodes
    for (int n = 0, len = paths.length;n < len;n++) {

      if (e.isAddedPath(paths[n]))
        selectedNodes.add(((((DefaultMutableTreeNode) paths[n].
            getLastPathComponent()).getUserObject())));
      else
        selectedNodes.remove((((DefaultMutableTreeNode) paths[n].
            getLastPathComponent()).getUserObject()));
    }

    setEditingEnabled(selectedNodes.size() > 0);

    // With nothing left selected, this.selectedNodes stays cleared and selectedNode keeps its old
    // value.
    if (selectedNodes.size() == 0)
      return;

    this.selectedNode = (GUINode) (((DefaultMutableTreeNode) e.
        getNewLeadSelectionPath().
        getLastPathComponent()).getUserObject());

    // Only nodes of type 48 load the widgets. Float field 6 maps onto the slider's 0..100 range,
    // so 0.357 becomes 35 because the cast truncates.
    if (this.selectedNode.getType() == 48) {

      this.valueSlider.setValue((int) (selectedNode.getFloat(6) * 100f));
      this.flagBox.setSelected(this.selectedNode.getBoolean(2));
    }

    String name = this.selectedNode.getGUIName();

    // The field shows the lead node's name first, followed by the other selected names, each
    // joined by a decoded separator. For lead "A" plus "B", it shows "A", the separator, then "B".
    for (int n = 0, len = selectedNodes.size();n < len;n++)
      if (!selectedNodes.get(n).equals(this.selectedNode)) {

        name += AnimationConfigPanel.decodeString("") + ((GUINode) selectedNodes.get(n)).getGUIName();
      }

    this.nameField.setText(name);

    this.selectedNodes.addAll(selectedNodes);
  }

  public String getTitle() {
    return Messages.getString(AnimationConfigPanel.decodeString(""));
  }

  public void actionPerformed(ActionEvent e) {

    if (e.getSource().equals(nameField)) {
      // A rename happens only when exactly one node is selected and the text differs from its
      // name. If another node in the scene already has that name, an error dialog appears and the
      // name is left unchanged.
      if ((this.selectedNodes.size() == 1) && !this.selectedNode.getGUIName().equals(nameField.getText())) {

        if (this.dataModel.getGuiScene().getNode(nameField.getText()) != null)
          JOptionPane.showMessageDialog(this,
            Messages.formatKey(AnimationConfigPanel.decodeString(""), new String[]{nameField.getText()}),
              Messages.getString(AnimationConfigPanel.decodeString("")),
              JOptionPane.ERROR_MESSAGE);
        else {
          selectedNode.setGUIName(nameField.getText());
          this.treePanel.refreshNode(this.selectedNode);
        }
      }
    }

    // The check box writes boolean field 2 of every selected node, not just the lead.
    if (e.getSource().equals(this.flagBox)) {
      for (int n = 0, len = this.selectedNodes.size();n < len;n++) {

        ((GUINode) this.selectedNodes.get(n)).getField(2).set(this.flagBox.isSelected());
      }
    }

    if (e.getSource().equals(this.sceneFlagBox)) {

      this.dataModel.getGuiScene().getField(11).set(this.sceneFlagBox.isSelected());
    }

    if (e.getSource().equals(this.valueSlider)) {
      for (int n = 0, len = this.selectedNodes.size();n < len;n++) {

        ((GUINode) this.selectedNodes.get(n)).getField(6).set(valueSlider.getValue() / 100f);
      }
    }

    // The preview refreshes for every action source, even a name edit that changed nothing.
    this.propertiesPanel.refreshPreview();
  }

  /**
   * This Panel listens to Tree updates so it does not need to be refreshed
   */
  public void refresh() {
  }

  public boolean isAvailable() {
    return true;
  }

  /**
   * XORs each character with one of five key characters, picked by its index modulo 5, so the key
   * repeats every five characters. Applying it twice returns the input.
   */
  private static String decodeString(final String param) {
    char[] chars = param.toCharArray();

    for (int i = 0, len = chars.length;i < len;i++) {
      final int index = i;
      chars[index] = (char) (chars[index] ^ ((i % 5 == 0) ? 'n'
        : ((i % 5 == 1) ? 'f'
        : ((i % 5 == 2) ? '\''
        : ((i % 5 == 3) ? 'f'
        : 'G')))));
    }
    return new String(chars);
  }

}
