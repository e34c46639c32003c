package wobs.scene3d;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Helper class to easily create GridBagConstraints objects with specified values for
 * all the fields.
 * 
 */

public class GBC extends GridBagConstraints {
	
	private static final long serialVersionUID = 1837155110577582356L;

	public static final GridBagConstraints create (int x, int y, 									   
									int width, int height, 
									double weightx, double weighty,
									int anchor, int fill,
									int left, int right, int top, int bottom) {
		return new GridBagConstraints(x, y, width, height, weightx, weighty, anchor, fill, new Insets(top,left,bottom,right), 0, 0);		
	}
}
