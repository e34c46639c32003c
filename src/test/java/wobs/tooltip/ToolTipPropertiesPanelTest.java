package wobs.tooltip;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.project.ProjectTestSupport;

/**
 * The panel is allocated without its constructor and given only the fields the tested code reads. Its fields
 * check without the error message box (the box is modal).
 */
public class ToolTipPropertiesPanelTest {

	static class Field extends NumberTextField {
		Field(String text) {
			super(new Integer(0), 5);
			setText(text);
		}

		public boolean check() {
			return check(false);
		}
	}

	@Test
	public void nonNumericWidthFailsValidation() throws Exception {
		ToolTipPropertiesPanel panel = (ToolTipPropertiesPanel) ProjectTestSupport.allocate(ToolTipPropertiesPanel.class);
		for (String name : new String[] { "showDelayField", "hideDelayField", "heightField" })
			ProjectTestSupport.set(panel, ToolTipPropertiesPanel.class, name, new Field("1"));
		ProjectTestSupport.set(panel, ToolTipPropertiesPanel.class, "widthField", new Field("wide"));
		assertFalse(panel.validateInput());
	}
}
