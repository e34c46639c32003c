/*
 * A ThreadedTask whose construct step wraps the held AnimationExportTask in a new
 * AnimationExportStarter and returns it.
 */
package com.galnotec.publish;

import com.galnotec.utils.ThreadedTask;

final class DirectPublishJobFactory
	extends
		ThreadedTask
	{
	DirectPublishJobFactory(AnimationExportTask publisher)
		{
		directPublisher = publisher;
		}

	@Override
	public Object construct()
		{
		return new AnimationExportStarter(directPublisher);
		}
		
	final AnimationExportTask directPublisher;
	};
