/*
 * Builds a Swing tab that edits the GUI scene's loading settings. Two sliders write cache values
 * into the scene and refresh the properties panel's preview. Two check boxes write flags into the
 * data model. A list shows the scene's node order and lets the user shift selected entries down,
 * up or to the top. The panel is the listener for every widget, and actionPerformed dispatches on
 * the event source, while updateLabels recomputes the two memory labels from the properties
 * panel's compressed size and the model's mode value.
 */
package wobs.scene3d.gui.tabs;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import wobs.scene3d.GBC;
import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.Scene3DPropertiesPanel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.widgets.SliderComponent;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.Utils;

/**
 * Panel with loading options, two slider settings and a reorderable item list.
 */

public class LoadingConfigPanel extends JPanel implements ActionListener, ListSelectionListener {
    private static final long serialVersionUID = 1307264344542687061L;

    /**
     * Both sliders span 4 to 32, take their starting values from the GUI scene and report changes
     * to this panel's actionPerformed.
     */
    private SliderComponent cacheSizeSlider, cacheLimitSlider;

    private JLabel memoryUsageLabel, memoryFreeLabel;
    private Scene3DPropertiesPanel propertiesPanel;
    private JCheckBox enableCheckBox, optionCheckBox;
    private JList itemList;
    private JScrollPane listScrollPane;
    private JButton moveDownButton, moveUpButton, moveTopButton;
    private Scene3DDataModel dataModel;

    int pendingCount;

    public LoadingConfigPanel(Scene3DDataModel dataModel, Scene3DPropertiesPanel propertiesPanel) {
        // Paired with Utils.exitScope as the constructor's last step.
        Utils.enterScope();

        this.propertiesPanel = propertiesPanel;
        this.dataModel = dataModel;

        setLayout(new GridBagLayout());

        cacheSizeSlider = new SliderComponent(Messages
                .getString(decodeString("")),
                4, 32, dataModel.getGuiScene().getCacheSize(), this);

        JPanel cacheSizePanel = new JPanel(new GridBagLayout());
        cacheSizePanel.setBorder(new EtchedBorder());
        cacheSizePanel.add(cacheSizeSlider, GBC.create(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                5, 5, 5, 5));

        cacheLimitSlider = new SliderComponent(Messages
                .getString(decodeString("")),
                4, 32, dataModel.getGuiScene().getCacheLimit(), this);

        // The limit slider is still built and laid out, but stays disabled unless hasMatchingNode
        // finds a qualifying node somewhere in the scene tree.
        if (!hasMatchingNode(dataModel.getGuiScene())) {
            cacheLimitSlider.setEnabled(false);
        }

        JPanel cacheLimitPanel = new JPanel(new GridBagLayout());
        cacheLimitPanel.setBorder(new EtchedBorder());
        cacheLimitPanel.add(cacheLimitSlider, GBC.create(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                5, 5, 5, 5));

        memoryUsageLabel = new JLabel(
                "" + Messages.getString(decodeString("")));
        memoryUsageLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Scales the mode value down by 1024 to two decimals; for an integer mode of 3000,
        // 3000*100 = 300000, /1024 = 292 in integer arithmetic, and /100.0f gives 2.92.
        JLabel currentSizeLabel = new JLabel(""
                + (dataModel.getMode() * 100 / 1024) / 100.0f
                + Messages.getString(decodeString("")));

        memoryFreeLabel = new JLabel(Messages
                .getString(decodeString("")));
        memoryFreeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel settingsPanel = new JPanel(new GridBagLayout());
        settingsPanel.setBorder(new TitledBorder(new EtchedBorder(), Messages
                .getString(decodeString(""))));
        // Rows 0 and 1 span both columns for the sliders; rows 2 to 4 pair a right-aligned caption
        // in column 0 with a value label in column 1, and only row 4 has vertical weight, so spare
        // height collects at the bottom.
        settingsPanel.add(cacheSizePanel, GBC.create(0, 0, 2, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0,
                0, 0, 0));
        settingsPanel.add(cacheLimitPanel, GBC.create(0, 1, 2, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                0, 0, 4, 0));
        settingsPanel.add(new JLabel(Messages
                .getString(decodeString(""))), GBC
                .create(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, 0, 0, 4, 0));
        settingsPanel.add(currentSizeLabel, GBC.create(1, 2, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                0, 0, 4, 0));

        settingsPanel.add(new JLabel(Messages.getString(decodeString(""))),
                GBC.create(0, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        0, 0, 4, 0));
        settingsPanel.add(memoryUsageLabel, GBC.create(1, 3, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                0, 0, 4, 0));

        settingsPanel.add(new JLabel(Messages.getString(decodeString(""))),
                GBC.create(0, 4, 1, 1, 0.0, 1.0,
                        GridBagConstraints.NORTHEAST,
                        GridBagConstraints.NONE, 0, 0, 4, 0));
        settingsPanel.add(memoryFreeLabel, GBC.create(1, 4, 1, 1,
                1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                0, 0, 4, 0));

        // createListPanel also adds its panel directly to this panel at cell 0,0; adding it to
        // pane here moves it, since an AWT component has only one parent, leaving the list above
        // the settings.
        JPanel pane = new JPanel(new GridBagLayout());
        pane.add(createListPanel(), GBC.create(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 5, 5, 5, 5));
        pane.add(settingsPanel, GBC.create(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 5, 5, 5, 5));

        // With fill NONE and anchor NORTHWEST, pane keeps its preferred size in the top-left area
        // of this panel.
        add(pane, GBC.create(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, 5, 5, 5, 5));

        Utils.exitScope();
    }

    /**
     * Depth-first search with an early exit. A node of type 39 whose slot-1 child has type 21
     * matches when the array at slot 0 of that child's slot-6 node is non-empty, and its own
     * children are not searched. Any other node recurses into its children and returns at the
     * first match. Each child must be a GUINode, or the cast throws ClassCastException.
     */
    private boolean hasMatchingNode(GUINode root) {
        if (root.getType() == 39
                && root.getNode(1).getType() == 21) {

            if (root.getNode(1).getNode(6).getNodeArray(0).length > 0) { return true; }
        } else {
            X3DNode[] children = root.getChildren();
            for (int i = 0; i < children.length; i++) {
                if (hasMatchingNode((GUINode) children[i])) { return true; }
            }
        }

        return false;
    }

    public String getTitle() {
        return Messages.getString(decodeString(""));
    }

    public void updateLabels() {
        // For an integer compressed size of 5000, 5000*100 = 500000, /1024 = 488 in integer
        // arithmetic, then /100.0f gives 4.88.
        float cachedPercent = propertiesPanel.getCompressedSize() * 100 / 1024 / 100.0f;
        memoryUsageLabel.setText(Messages.formatKey(decodeString(""), new String[] {
                Float.toString(cachedPercent)
        }));

        // Computes 1 - cachedPercent / (mode/1024), scales it by 1000, truncates it with the int
        // cast and divides by 10, giving a percent with one decimal; cachedPercent 2.0 against
        // mode 8192 (8.0) gives 0.75, 750, 75.0. A zero mode does not throw: the float division
        // gives infinity or NaN, which the cast turns into an extreme int or zero.
        float mem = (int) (1000.0f * (1.0f - cachedPercent
                / (dataModel.getMode() / 1024.0f))) / 10.0f;
        memoryFreeLabel.setText(Messages.formatKey(decodeString(""),
                new String[] { Float.toString(mem) }));
    }

    public void onShown() {

    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Builds the node-order list, its three move buttons and the two check boxes, stores them in
     * the fields that actionPerformed and valueChanged use, and returns their titled panel. The
     * list model is the scene's node order itself, so moves edit it in place, and
     * actionPerformed's cast requires it to be a DefaultListModel.
     */
    public JPanel createListPanel() {
        Utils.enterScope();
        enableCheckBox = new JCheckBox(Messages
                .getString(decodeString("")));
        enableCheckBox.setSelected(dataModel.isRunning());
        enableCheckBox.addActionListener(this);

        optionCheckBox = new JCheckBox(Messages
                .getString(decodeString("")));
        optionCheckBox.setSelected(dataModel.isActive());
        optionCheckBox.addActionListener(this);

        itemList = new JList(dataModel.getGuiScene().getNodeOrder());
        listScrollPane = new JScrollPane(itemList);
        // The renderer gets this panel as its owner.
        itemList.setCellRenderer(new MyCellRenderer(this));
        itemList.addListSelectionListener(this);

        moveUpButton = new JButton(new ImageIcon(Utils
                .getResourceUrl(decodeString(""))));

        moveDownButton = new JButton(new ImageIcon(Utils
                .getResourceUrl(decodeString(""))));

        moveTopButton = new JButton(new ImageIcon(Utils
                .getResourceUrl(decodeString(""))));

        moveDownButton.addActionListener(this);
        moveUpButton.addActionListener(this);
        moveTopButton.addActionListener(this);

        JPanel settingsPanel = new JPanel(new GridBagLayout());
        settingsPanel.setBorder(new TitledBorder(
                new EtchedBorder(),
                Messages.getString(decodeString(""))));

        settingsPanel.add(listScrollPane, GBC.create(0, 0, 3, 1,
                1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
        settingsPanel.add(moveUpButton, GBC.create(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0, 0,
                4, 0));
        settingsPanel.add(moveDownButton, GBC.create(1, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                4, 0, 4, 0));
        settingsPanel.add(moveTopButton, GBC.create(2, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 4, 0, 4, 0));

        settingsPanel.add(enableCheckBox, GBC.create(0, 2, 3, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                0, 0, 4, 0));
        settingsPanel.add(optionCheckBox, GBC.create(0, 3, 3, 1,
                1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                0, 0, 4, 0));

        add(settingsPanel, GBC.create(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 5, 5, 5, 5));

        // Sets the widgets' initial state from the enable box; clearing the selection leaves no
        // rows for the move buttons to act on.
        if (!enableCheckBox.isSelected()) {
            optionCheckBox.setEnabled(false);
            itemList.setEnabled(false);
            listScrollPane.setEnabled(false);
            moveDownButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveTopButton.setEnabled(false);
            itemList.clearSelection();
        }
        Utils.exitScope();
        return settingsPanel;
    }

    /**
     * Sets the move buttons from the selection bounds. Up and top are off when the first selected
     * row is row 0, and down is off when the last selected row is the last row. With 5 rows and
     * rows 1 and 4 selected, up and top are enabled and down is disabled.
     */
    public void valueChanged(ListSelectionEvent arg0) {
        int selectedMin = itemList.getMinSelectionIndex();
        int selectedMax = itemList.getMaxSelectionIndex();

        if (selectedMin == 0) {
            moveUpButton.setEnabled(false);
            moveTopButton.setEnabled(false);
        } else {
            moveUpButton.setEnabled(true);
            moveTopButton.setEnabled(true);
        }
        if (selectedMax == itemList.getModel().getSize() - 1) {
            moveDownButton.setEnabled(false);
        } else {
            moveDownButton.setEnabled(true);
        }
        // An empty selection reports -1, and this check runs last so it overrides the two above
        // and turns all three buttons off.
        if (selectedMin == -1) {
            moveUpButton.setEnabled(false);
            moveTopButton.setEnabled(false);
            moveDownButton.setEnabled(false);
        }
        moveUpButton.updateUI();
        moveTopButton.updateUI();
        moveDownButton.updateUI();
    }

    public void actionPerformed(ActionEvent evt) {
        // Each slider branch shows a wait cursor on the dialog while it stores the scene value,
        // rebuilds the preview and recomputes the labels; updateLabels runs after refreshPreview,
        // so it reads the compressed size after the refresh.
        if (evt.getSource().equals(cacheSizeSlider)) {
            // user changed cache size
            propertiesPanel.getDialog().setCursor(
                    new Cursor(Cursor.WAIT_CURSOR));
            dataModel.getGuiScene().setCacheSize(cacheSizeSlider.getValue());
            propertiesPanel.refreshPreview();
            updateLabels();
            propertiesPanel.getDialog().setCursor(
                    new Cursor(Cursor.DEFAULT_CURSOR));
        } else if (evt.getSource().equals(cacheLimitSlider)) {
            // user changed cache limit
            propertiesPanel.getDialog().setCursor(
                    new Cursor(Cursor.WAIT_CURSOR));
            dataModel.getGuiScene().setCacheLimit(cacheLimitSlider.getValue());
            propertiesPanel.refreshPreview();
            updateLabels();
            propertiesPanel.getDialog().setCursor(
                    new Cursor(Cursor.DEFAULT_CURSOR));
        } else if (evt.getSource().equals(enableCheckBox)) {
            // user changed loading enabled
            dataModel.setRunning(enableCheckBox.isSelected());
            // Only the option box and the list follow the enable box here; clearing a non-empty
            // selection fires valueChanged, which then disables all three move buttons.
            optionCheckBox.setEnabled(enableCheckBox.isSelected());
            itemList.setEnabled(enableCheckBox.isSelected());
            listScrollPane.setEnabled(enableCheckBox.isSelected());
            if (!enableCheckBox.isSelected()) {
                itemList.clearSelection();
            }
        } else if (evt.getSource().equals(optionCheckBox)) {
            // user changed loading option
            dataModel.setActive(optionCheckBox.isSelected());
        } else if (evt.getSource().equals(moveDownButton)) {
            // Walks the selection from the bottom, so moving an item down never shifts a selected
            // item still to be handled. An item stays when it is on the last row or sits directly
            // above the previously handled item, so a block at the bottom keeps its order. In 4
            // rows with rows 2 and 3 selected, row 3 cannot move and row 2 finds it right below,
            // so nothing moves; with rows 1 and 2 of 5 selected, they end on rows 2 and 3.
            int[] selected = itemList.getSelectedIndices();
            DefaultListModel model = (DefaultListModel) itemList.getModel();

            Object lastMoved = null;
            for (int i = selected.length - 1; i >= 0; i--) {
                Object o = model.get(selected[i]);

                if (selected[i] < model.getSize() - 1) {
                    if (lastMoved == null
                            || model.indexOf(o) != model.indexOf(lastMoved) - 1) {
                        model.remove(selected[i]);
                        model.add(selected[i] + 1, o);
                        selected[i]++;
                    }
                }

                lastMoved = o;
            }

            // The adjusted indices keep the same items selected, and the view scrolls to the
            // lowest one; this needs a non-empty selection, which valueChanged enforces by
            // disabling the button otherwise.
            itemList.setSelectedIndices(selected);
            itemList.ensureIndexIsVisible(selected[selected.length - 1]);
        } else if (evt.getSource().equals(moveUpButton)) {
            // Mirrors the down move from the top. Removing at k and inserting at k-1 leaves later
            // selected indices unchanged. An item stays when it is on row 0 or sits directly below
            // the item handled before it.
            int[] selected = itemList.getSelectedIndices();
            DefaultListModel model = (DefaultListModel) itemList.getModel();

            Object lastMoved = null;
            for (int i = 0; i < selected.length; i++) {
                Object o = model.get(selected[i]);

                if (selected[i] > 0) {
                    if (lastMoved == null
                            || model.indexOf(o) != model.indexOf(lastMoved) + 1) {
                        model.remove(selected[i]);
                        model.add(selected[i] - 1, o);
                        selected[i]--;
                    }
                }

                lastMoved = o;
            }

            itemList.setSelectedIndices(selected);
            itemList.ensureIndexIsVisible(selected[0]);
        } else if (evt.getSource().equals(moveTopButton)) {
            // Moves the i-th selected item to row i, so the selection gathers at the top in its
            // current order. For a b c d e with rows 2 and 4 selected, c goes to row 0 and e,
            // still at 4, goes to row 1, giving c e a b d.
            int[] selected = itemList.getSelectedIndices();
            DefaultListModel model = (DefaultListModel) itemList.getModel();

            Object lastMoved = null;
            for (int i = 0; i < selected.length; i++) {
                Object o = model.get(selected[i]);

                if (selected[i] > 0) {
                    if (lastMoved == null
                            || model.indexOf(o) != model.indexOf(lastMoved) + 1) {
                        model.remove(selected[i]);
                        model.add(i, o);
                        selected[i] = i;
                    }
                }

                lastMoved = o;
            }

            itemList.setSelectedIndices(selected);
            itemList.ensureIndexIsVisible(selected[0]);
        }
    }

	/**
	 * Maps each character by XOR with one of five constants, chosen by the character's position
	 * modulo 5; applying the method twice returns the input.
	 */
	private static String decodeString(String value) {
		// de-obfuscate
		char[] chars = value.toCharArray();
		for (int i = 0, max = chars.length; i < max; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 0x0a;
				break;
			case 1:
				chars[i] ^= 0x6b;
				break;
			case 2:
				chars[i] ^= 0x1d;
				break;
			case 3:
				chars[i] ^= 0x18;
				break;
			default:
				chars[i] ^= 0x70;
				break;
			}
		}

		return new String(chars);
	}
}
