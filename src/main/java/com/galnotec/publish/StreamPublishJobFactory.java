/*
 * A ThreadedTask whose construct step wraps the held ImageExportTask in a new ImageExportStarter
 * and returns it.
 */
package com.galnotec.publish;

import com.galnotec.utils.ThreadedTask;

final class StreamPublishJobFactory
	extends
		ThreadedTask
	{
	StreamPublishJobFactory(ImageExportTask publisher)
		{
		streamPublisher = publisher;
		}

	@Override
	public Object construct()
		{
		return new ImageExportStarter(streamPublisher);
		}
		
	final ImageExportTask streamPublisher;
	};
