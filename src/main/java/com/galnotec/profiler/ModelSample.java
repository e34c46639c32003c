/*
 * Pairs a model with its sample count; the natural ordering compares the other's count to this
 * one's, so sorting puts the most-sampled models first.
 */
package com.galnotec.profiler;

import com.galnotec.project.WobModel;

public class ModelSample implements Comparable {

	private WobModel model;
	private int sampleCount;

	public ModelSample( WobModel model , int sampleCount ) {
		this.model = model;
		this.sampleCount = sampleCount;
	}

	public WobModel getModel() {
		return model;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public int compareTo( Object o ) {
		ModelSample other = (ModelSample)o;
		return new Integer(other.sampleCount).compareTo( new Integer(sampleCount) );
	}

}
