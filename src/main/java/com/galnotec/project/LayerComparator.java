package com.galnotec.project;

import java.util.Comparator;

/**
 * Orders WobModels by the ascending layer of their operator area, from the lowest layer to the
 * highest.
 */
final class LayerComparator implements Comparator
{

	final WobModel wobModel;

	LayerComparator(WobModel wobmodel)
	{
		super();
		this.wobModel = wobmodel;
	}

	public int compare(Object obj1, Object obj2)
	{
		WobModel wob1 = (WobModel) obj1;
		WobModel wob2 = (WobModel) obj2;
		// For example, layers 2 and 5 give -3, so the layer-2 element sorts first; both arguments
		// must be WobModels.
		return wob1.getOperatorAreaModel().getLayer() - wob2.getOperatorAreaModel().getLayer();
	}
}
