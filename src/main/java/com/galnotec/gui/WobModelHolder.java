/*
 * Pairs a WobModel with its ProjectView. The model is set once at construction and read through
 * getModel.
 */
package com.galnotec.gui;

import com.galnotec.project.WobModel;

class WobModelHolder {

	private WobModel model;

	final ProjectView view;

	WobModelHolder(ProjectView pm, WobModel o) {
		view = pm;
		model = o;
	}

	public WobModel getModel() {
		return model;
	}

}
