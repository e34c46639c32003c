package com.galnotec.profiler;

import com.galnotec.project.WobModel;

/**
 * The profiler under the name the scene views call it by: Profiler.show is
 * ProfilerDialog.show, which runs the scene with profiling and shows the results.
 */
public class Profiler extends ProfilerDialog {
	public Profiler( WobModel model ) {
		super( model );
	}
}
