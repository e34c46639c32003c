package com.galnotec.utils;

/**
 * A job that runs its construct() in a thread of its own.
 */
public abstract class ThreadedTask
{
    /**
     * Does the work; runs in the task's thread.
     */
    public abstract Object construct();

    public void start()
    {
        new Thread(new Runnable() {
            public void run()
            {
                construct();
            }
        }).start();
    }
}
