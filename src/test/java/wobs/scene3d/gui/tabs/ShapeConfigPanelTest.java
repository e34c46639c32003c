package wobs.scene3d.gui.tabs;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.galnotec.project.ProjectTestSupport;

import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUIShape;
import wobs.scene3d.gui.widgets.ColorActionButton;
import wobs.scene3d.gui.widgets.SliderComponent;
import wobs.scene3d.gui.widgets.TextFieldWithFocusAction;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

/**
 * The constructor reads hidden message keys, so the panel is allocated and given its controls.
 */
public class ShapeConfigPanelTest {

	private static X3DField node(X3DNode n) {
		return new GUIField(3, 3, new X3DNode[] { n });
	}

	@Test
	public void clearingTheSelectionAfterADeleteLeavesTheRemovedShape() throws Exception {
		ShapeConfigPanel panel = (ShapeConfigPanel) ProjectTestSupport.allocate(ShapeConfigPanel.class);
		for (Field f : ShapeConfigPanel.class.getDeclaredFields()) {
			Class t = f.getType();
			Object w = t == SliderComponent.class ? new SliderComponent("", 0, 100, 0, panel)
					: t == ColorActionButton.class ? new ColorActionButton(panel)
					: t == TextFieldWithFocusAction.class ? new TextFieldWithFocusAction("", 5, panel)
					: t == JButton.class || t == JLabel.class || t == JTextField.class || t == JCheckBox.class
							|| t == JComboBox.class ? t.getDeclaredConstructor().newInstance() : null;
			if (w != null)
				ProjectTestSupport.set(panel, ShapeConfigPanel.class, f.getName(), w);
		}
		ProjectTestSupport.set(panel, ShapeConfigPanel.class, "selectedShapes", new ArrayList());
		X3DNode material = (X3DNode) NodeUtils.newGUINode("", 25, new X3DField[] { new GUIField(7, 3, new float[] { 0.2f }),
				new GUIField(2, 3, new int[] { 0xff0000 }), new GUIField(2, 3, new int[] { 0 }), new GUIField(2, 3, new int[] { 0 }) }, null, null);
		X3DNode appearance = (X3DNode) NodeUtils.newGUINode("", 1, new X3DField[] { node(material) }, null, null);
		X3DNode sphere = (X3DNode) NodeUtils.newGUINode("", 41, new X3DField[] { new GUIField(7, 0, new float[] { 1 }) }, null, null);
		// the shape was the lead of the selection and has been removed: it has no parent
		GUIShape shape = new GUIShape("box", new X3DField[] { node(appearance), node(sphere) });
		ProjectTestSupport.set(panel, ShapeConfigPanel.class, "leadShape", shape);
		TreePath path = new TreePath(new DefaultMutableTreeNode(shape));

		panel.valueChanged(new TreeSelectionEvent(panel, new TreePath[] { path }, new boolean[] { false }, path, null));
	}
}
