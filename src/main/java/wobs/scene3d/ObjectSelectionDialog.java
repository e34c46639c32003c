/*
 * Modal dialog that selects, in a JTree whose nodes carry GUINode user objects, the type-39 nodes
 * matching the chosen mode: all of them, those with the root's name, or those equal to reference
 * values on the checked criteria. The reference values are read once from the root GUINode in the
 * constructor. OK runs applySelection, which walks the tree model recursively through collectAll
 * or collectMatching and replaces the tree's selection with the paths found. Both OK and Cancel
 * hide the dialog and empty the options panel, and the radio buttons enable the check boxes only
 * in filter mode.
 */
package wobs.scene3d;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.player.ArrayWrapper;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.Utils;

/**
 * Dialog that selects in a tree the nodes matching the chosen options
 *
 */

public class ObjectSelectionDialog extends JDialog implements ActionListener
{
  private static final long serialVersionUID = -2464339660466647137L;

  private JPanel optionsPanel;
  private JRadioButton allNodesRadio, sameNameRadio, filterRadio;
  private JCheckBox intCheck, stringCheck, floatCheck;

  private JTree tree;
  private GUINode rootNode;

  private int intValue;
  private float floatValue;
  private String stringValue, nameValue;

  private JButton okButton;
  private JButton cancelButton;

  public ObjectSelectionDialog (JTree tree, GUINode root, JDialog parentDialog)
  {
    super(parentDialog, Messages.getString(decodeString("")), true);
    Utils.enterScope();

    this.tree = tree;
    this.rootNode = root;

    // Reads the int at index 1, the float at index 5 and the name of root.getNode(0).getNode(0),
    // plus the string at index 3 of the first entry in node array 5 of root.getNode(0).getNode(1);
    // collectMatching reads the same paths from each candidate so the comparisons line up.
    intValue = rootNode.getNode(0).getNode(0).getInt(1);
    floatValue = rootNode.getNode(0).getNode(0).getFloat(5);
    X3DNode shapeFields[] = (X3DNode[])rootNode.getNode(0).getNode(1).getNodeArray(5);
    // An empty array leaves stringValue null, which later turns the string criterion off even when
    // its box is checked.
    stringValue = (shapeFields.length > 0) ? shapeFields[0].getString(3) : null;
    nameValue = rootNode.getNode(0).getNode(0).getName();

    getContentPane().setLayout(new BorderLayout());

    ///\\\///\\\///\\\///\\\  PANNELLO CON OPZIONI /\\\///\\\///\\\///\\\
    optionsPanel = new JPanel();
    optionsPanel.setLayout(new GridBagLayout());
    optionsPanel.setBorder(new CompoundBorder( new BevelBorder(BevelBorder.RAISED), new EmptyBorder(10, 10, 10, 10)));

    allNodesRadio = new JRadioButton(Messages.getString(decodeString("")), false);
    allNodesRadio.addActionListener(this);

    sameNameRadio = new JRadioButton(Messages.getString(decodeString("")), false);
    sameNameRadio.addActionListener(this);

    filterRadio = new JRadioButton(Messages.getString(decodeString("")), true);
    filterRadio.addActionListener(this);

    // The group makes the three radio buttons exclusive; filterRadio starts selected.
    ButtonGroup radGroup = new ButtonGroup();
    radGroup.add(allNodesRadio);
    radGroup.add(sameNameRadio);
    radGroup.add(filterRadio);

    intCheck = new JCheckBox(Messages.getString(decodeString("")), false);
    stringCheck = new JCheckBox(Messages.getString(decodeString("")), false);
    floatCheck = new JCheckBox(Messages.getString(decodeString("")), false);

    // One row per control; GBC.create takes insets as left, right, top, bottom, so the check boxes
    // are indented 40 against 10 for the radio buttons.
    optionsPanel.add(allNodesRadio, GBC.create(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 10, 3, 3));
    optionsPanel.add(sameNameRadio, GBC.create(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 10, 3, 3));
    optionsPanel.add(filterRadio,   GBC.create(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 10, 3, 1));
    optionsPanel.add(intCheck,      GBC.create(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 40, 10, 1, 1));
    optionsPanel.add(stringCheck,   GBC.create(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 40, 10, 1, 1));
    optionsPanel.add(floatCheck,    GBC.create(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 40, 10, 1, 1));
    optionsPanel.add(floatCheck,    GBC.create(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 40, 10, 1, 1));

    // Bottoni di conferma
    JPanel buttonsPanel = new JPanel();
    okButton = new JButton(Messages.getString(decodeString("")));
    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(okButton);
    buttonsPanel.add(okButton);
    okButton.addActionListener(this);

    cancelButton = new JButton(Messages.getString(decodeString("")));
    buttonsPanel.add(cancelButton);
    cancelButton.addActionListener(this);

    getContentPane().add(decodeString(""), optionsPanel);
    getContentPane().add(decodeString(""), buttonsPanel);

    // Mirrors the radio handling in actionPerformed; since filterRadio starts selected, the boxes
    // start enabled.
    if (!filterRadio.isSelected())
    {
      intCheck.setEnabled(false);
      stringCheck.setEnabled(false);
      floatCheck.setEnabled(false);
    }

    Utils.exitScope();
  }

  // Selects in the tree every node that matches the chosen options
  public void applySelection ()
  {
    // Scorro tutto l'albero per cercare i nodi che rispettano i requisiti
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
    ArrayWrapper.Obj foundNodes = new ArrayWrapper.Obj(1);
    if (allNodesRadio.isSelected())
      collectAll(root, foundNodes);
    else
      collectMatching(root, foundNodes);
    // Seleziono i nodi trovati
    TreePath[] toSelect = (TreePath[])foundNodes.toArray(TreePath.class);
    // Replaces any previous selection; an empty result clears it.
    tree.setSelectionPaths(toSelect);

  }

  /**
   * Depth-first pre-order walk, so parents come before their children; every tree node's user
   * object must be a GUINode or the cast throws ClassCastException.
   */
  public void collectAll (DefaultMutableTreeNode currentNode, ArrayWrapper.Obj foundNodes)
  {
    GUINode g = (GUINode)currentNode.getUserObject();
    // 39: type of the nodes this dialog selects
    if (g.getType() == 39)
      foundNodes.add(new TreePath(currentNode.getPath()));
    for (int i = 0; i < currentNode.getChildCount(); i++)
      collectAll((DefaultMutableTreeNode)currentNode.getChildAt(i), foundNodes);
  }

  public void collectMatching (DefaultMutableTreeNode currentNode, ArrayWrapper.Obj foundNodes)
  {
    GUINode g = (GUINode)currentNode.getUserObject();
    if (g.getType() == 39)
    {
      // Starts at true and each enabled criterion ANDs in, so filter mode with no box checked
      // matches every type-39 node; with intValue 3 and only the int box checked, a candidate
      // whose int is 3 is added whatever its float.
      boolean lock = true;
      GUINode collectedAppearance = (GUINode)g.getNode(0).getNode(0);
      X3DNode shapeFields[] = (X3DNode[])g.getNode(0).getNode(1).getNodeArray(5);
      if (sameNameRadio.isSelected())
        lock &= collectedAppearance.getName().equals(nameValue);
      else
      {
        if (intCheck.isSelected())
          lock = lock && (intValue == collectedAppearance.getInt(1));
        if (floatCheck.isSelected())
          lock &= (floatValue == collectedAppearance.getFloat(5));
        // With no reference string the criterion is skipped rather than failed.
        if ((stringCheck.isSelected()) && (stringValue != null))
        {
          String ss = (shapeFields.length > 0) ? shapeFields[0].getString(3) : null;
          lock = lock && (stringValue.equals(ss));
        }
      }
      if (lock)
        foundNodes.add(new TreePath(currentNode.getPath()));
    }
    // Children are searched whether or not the current node matched.
    for (int i = 0; i < currentNode.getChildCount(); i++)
      collectMatching((DefaultMutableTreeNode)currentNode.getChildAt(i), foundNodes);
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed (ActionEvent e)
  {
    // The selection is applied before hiding, so it reflects the options as they were when OK was
    // pressed.
    if ((e.getSource()).equals(okButton))
    {
      applySelection();
      setVisible(false);
      optionsPanel.setVisible(false);
      clearOptions();
    }
    else
    if ((e.getSource()).equals(cancelButton))
    {
      setVisible(false);
      optionsPanel.setVisible(false);
      clearOptions();
    }
    else
    if ((e.getSource()).equals(allNodesRadio))
    {
      // Both allNodesRadio and sameNameRadio disable the boxes; their checked state is kept but
      // not used, since collectAll ignores it and collectMatching takes the name branch.
      intCheck.setEnabled(false);
      stringCheck.setEnabled(false);
      floatCheck.setEnabled(false);
    }
    else
    if ((e.getSource()).equals(sameNameRadio))
    {
      intCheck.setEnabled(false);
      stringCheck.setEnabled(false);
      floatCheck.setEnabled(false);
    }
    else
    if ((e.getSource()).equals(filterRadio))
    {
      intCheck.setEnabled(true);
      stringCheck.setEnabled(true);
      floatCheck.setEnabled(true);
    }
  }

  /**
   * Removes every control from the options panel.
   */
  public void clearOptions ()
  {
    optionsPanel.removeAll();
  }

  /**
   * Same five-key XOR scheme as the other classes, with its own keys.
   */
  private static String decodeString(String original)
  {
    char[] buffer = original.toCharArray();
    for (int i = 0, length = buffer.length; i < length; i++)
    {
      switch (i % 5)
      {
        case 0:
          buffer[i] ^= 88;
          break;
        case 1:
          buffer[i] ^= 41;
          break;
        case 2:
          buffer[i] ^= 37;
          break;
        case 3:
          buffer[i] ^= 80;
          break;
        default:
          buffer[i] ^= 98;
          break;
      }
    }
    return new String(buffer);
  }

}
