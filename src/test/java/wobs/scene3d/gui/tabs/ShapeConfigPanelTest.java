/*
 * Tests ShapeConfigPanel on an instance allocated without its constructor, with fresh widgets
 * filled in by reflection. One test sends a tree-selection event for a shape that has no parent
 * and passes if nothing is thrown. The other test presses the reset button and lets a timer close
 * the question dialog that opens. It then checks that the shape still holds its appearance node.
 */
package wobs.scene3d.gui.tabs;

import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.galnotec.project.ProjectTestSupport;

import wobs.scene3d.PreviewComponent;
import wobs.scene3d.Scene3DPropertiesPanel;
import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUIShape;
import wobs.scene3d.gui.widgets.ColorActionButton;
import wobs.scene3d.gui.widgets.SliderComponent;
import wobs.scene3d.gui.widgets.TextFieldWithFocusAction;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

import sun.misc.Unsafe;

/**
 * The constructor reads hidden message keys, so the panel is allocated and given its controls.
 */
public class ShapeConfigPanelTest {

	/**
	 * Wraps one node in a one-element node field of type 3, the form in which the shape helper
	 * below nests its nodes.
	 */
	private static X3DField node(X3DNode n) {
		return new GUIField(3, 3, new X3DNode[] { n });
	}

	private static ShapeConfigPanel panel() throws Exception {
		ShapeConfigPanel panel = (ShapeConfigPanel) ProjectTestSupport.allocate(ShapeConfigPanel.class);
		// Each declared field whose type is one of the listed widget classes gets a fresh
		// instance, and widgets that take a listener get the panel itself. Fields of any other
		// type stay null, so a test must set any further field it needs.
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
		// Allocation leaves the list null, so it starts empty here; the reset test replaces it
		// with a list holding its shape.
		ProjectTestSupport.set(panel, ShapeConfigPanel.class, "selectedShapes", new ArrayList());
		return panel;
	}

	private static GUIShape shape() {
		// The material has one float field followed by three packed int colour fields.
		X3DNode material = (X3DNode) NodeUtils.newGUINode("", 25, new X3DField[] { new GUIField(7, 3, new float[] { 0.2f }),
				new GUIField(2, 3, new int[] { 0xff0000 }), new GUIField(2, 3, new int[] { 0 }), new GUIField(2, 3, new int[] { 0 }) }, null, null);
		X3DNode appearance = (X3DNode) NodeUtils.newGUINode("", 1, new X3DField[] { node(material) }, null, null);
		X3DNode sphere = (X3DNode) NodeUtils.newGUINode("", 41, new X3DField[] { new GUIField(7, 0, new float[] { 1 }) }, null, null);
		// The shape "box" holds the appearance at node 0 and the geometry at node 1, and it is
		// never added to a parent.
		return new GUIShape("box", new X3DField[] { node(appearance), node(sphere) });
	}

	@Test
	public void clearingTheSelectionAfterADeleteLeavesTheRemovedShape() throws Exception {
		ShapeConfigPanel panel = panel();
		GUIShape shape = shape();
		// the shape was the lead of the selection and has been removed: it has no parent
		ProjectTestSupport.set(panel, ShapeConfigPanel.class, "leadShape", shape);
		// The path holds only a tree node whose user object is the shape, matching a row whose
		// shape has been removed.
		TreePath path = new TreePath(new DefaultMutableTreeNode(shape));

		// The event marks the path as no longer selected, with that path as the old lead and no
		// new lead. The test passes when no exception is thrown.
		panel.valueChanged(new TreeSelectionEvent(panel, new TreePath[] { path }, new boolean[] { false }, path, null));
	}

	@Test
	public void closingTheResetQuestionKeepsTheAppearance() throws Exception {
		ShapeConfigPanel panel = panel();
		GUIShape shape = shape();
		X3DNode appearance = shape.getNode(0);
		// The shape's rootNode is set to its own appearance node before the reset is tried.
		ProjectTestSupport.set(shape, GUIShape.class, "rootNode", appearance);
		ArrayList selected = new ArrayList();
		selected.add(shape);
		ProjectTestSupport.set(panel, ShapeConfigPanel.class, "selectedShapes", selected);
		// the dialog takes its orientation from the panel, which was not constructed
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		// UNKNOWN is the value a constructed component starts with, and it is written by field
		// offset into the private field of java.awt.Component.
		unsafe.putObject(panel, unsafe.objectFieldOffset(Component.class.getDeclaredField("componentOrientation")), ComponentOrientation.UNKNOWN);
		Scene3DPropertiesPanel properties = (Scene3DPropertiesPanel) ProjectTestSupport.allocate(Scene3DPropertiesPanel.class);
		ProjectTestSupport.set(properties, Scene3DPropertiesPanel.class, "preview", ProjectTestSupport.allocate(PreviewComponent.class));
		ProjectTestSupport.set(panel, ShapeConfigPanel.class, "propertiesPanel", properties);
		Field resetButton = ShapeConfigPanel.class.getDeclaredField("resetButton");
		resetButton.setAccessible(true);
		ActionEvent reset = new ActionEvent(resetButton.get(panel), ActionEvent.ACTION_PERFORMED, null);
		// Every 50 ms the timer sends a window-closing event to each showing window, which answers
		// the question without a click.
		Timer closer = new Timer(50, e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		});
		closer.start();
		try {
			// on the event thread, so that the dialog waits in its own event loop before the closer runs
			SwingUtilities.invokeAndWait(() -> panel.actionPerformed(reset));
		} finally {
			// Stopping the timer in finally keeps it from closing windows after the test ends or
			// fails.
			closer.stop();
		}
		// Closing the dialog does not confirm the reset, so the shape must still hold the
		// appearance it had before.
		assertSame(appearance, shape.getNode(0));
	}
}
