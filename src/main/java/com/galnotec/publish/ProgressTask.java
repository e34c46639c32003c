package com.galnotec.publish;

public interface ProgressTask
	{

	/**
	 * Should run the task possibly updating internal progress values.
	 */
	void start();

	/**
	 * The number of task "steps"
	 */
	int getMaximum();

	/**
	 * The progress (in steps)
	 */
	int getProgress();

	/**
	 * Cancels the task 
	 */
	void cancel();

	/**
	 * @return true when task is complete
	 */
	boolean isDone();
	
	/**
	 * @return progress description message
	 */
	String getMessage();
	
	}
