/*
 * Drives the height action of AvatarConfigPanel on a panel allocated without its constructor. The
 * scene holds a navigation node whose single float field has 1.5 as its middle value, and a
 * viewpoint whose fourth field is a fixed-point position. Raising the height to 2.0 must store the
 * new height in the navigation node and move the viewpoint's y coordinate, as the assertions show.
 */
package wobs.scene3d.gui.tabs;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import org.junit.Test;

import com.galnotec.project.ProjectTestSupport;

import wobs.scene3d.PreviewComponent;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.Scene3DPropertiesPanel;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.gui.widgets.NumberFieldWithFocusAction;
import wobs.scene3d.gui.widgets.SliderComponent;
import wobs.scene3d.player.X3DDefaultNode;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

/**
 * The constructor reads hidden message keys, so the panel is allocated and given the
 * controls the height branch reads and a properties panel whose preview only notes the repaint.
 */
public class AvatarConfigPanelTest {

	@Test
	public void newHeightMovesTheViewpointByTheDifference() throws Exception {
		// Only the middle of the three floats, 1.5, is replaced by the height action.
		X3DNode navigation = new X3DDefaultNode("", 29, new X3DField[] { new X3DField(18, 3, new float[] { 0.25f, 1.5f, 0.75f }) });
		X3DNode viewpoint = new X3DDefaultNode("", 52, new X3DField[] { new X3DField(7, 3, new float[] { 0 }),
				new X3DField(0, 3, new boolean[] { true }), new X3DField(5, 3, new float[] { 0, 0, 1, 0 }),
				new X3DField(10, 3, new int[] { 0, 0, 0 }) });
		GUIScene scene = new GUIScene("", new X3DField[] { new X3DField(3, 3, new X3DNode[0]), new X3DField(3, 3, new X3DNode[0]),
				new X3DField(3, 3, new X3DNode[] { navigation }), new X3DField(3, 3, new X3DNode[] { viewpoint }),
				new X3DField(14, 3, new X3DNode[0]) });
		AvatarConfigPanel panel = (AvatarConfigPanel) ProjectTestSupport.allocate(AvatarConfigPanel.class);
		// The field starts at 2.0, so the action sees a change of 0.5 from the stored 1.5.
		NumberFieldWithFocusAction height = new NumberFieldWithFocusAction(new Double(2.0), 6, null);
		ProjectTestSupport.set(panel, AvatarConfigPanel.class, "dataModel", new Scene3DDataModel(null, null, 0, false, false, scene, null, null));
		ProjectTestSupport.set(panel, AvatarConfigPanel.class, "heightField", height);
		ProjectTestSupport.set(panel, AvatarConfigPanel.class, "widthSlider", new SliderComponent("", 0, 100, 20, null));
		ProjectTestSupport.set(panel, AvatarConfigPanel.class, "depthSlider", new SliderComponent("", 0, 100, 50, null));
		// Set directly, since no constructor ran to set it.
		panel.floorPlaneKnown = true;
		Scene3DPropertiesPanel properties = (Scene3DPropertiesPanel) ProjectTestSupport.allocate(Scene3DPropertiesPanel.class);
		ProjectTestSupport.set(properties, Scene3DPropertiesPanel.class, "preview", ProjectTestSupport.allocate(PreviewComponent.class));
		ProjectTestSupport.set(panel, AvatarConfigPanel.class, "propertiesPanel", properties);

		panel.actionPerformed(new ActionEvent(height, ActionEvent.ACTION_PERFORMED, null));

		assertEquals(2.0f, navigation.getFloatArray(0)[1], 0);
		// 0.5 in fixed point, with 1.0 stored as 32768, is 16384. The y value must therefore reach
		// -16384, give or take one unit of rounding.
		assertEquals(-0.5 * 32768, viewpoint.getIntArray(3)[1], 1);
	}
}
