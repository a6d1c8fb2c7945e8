/*
 * Provides one process-wide Timer, created as a daemon on first request and handed to every later
 * caller, so all scheduled tasks share its single background thread.
 */
package com.norbevia.jsmcommon.tasks.thread;

import java.util.Timer;

public class CommonTimerTasks extends Timer
{
	
	private static CommonTimerTasks instance = null;
	
	public static synchronized CommonTimerTasks getInstance()
	{
	    if (instance == null)
	    {
	    	instance = new CommonTimerTasks();
	    }
	    return instance;
	}
	
	private CommonTimerTasks () // Private constructor for singleton pattern
	{
		super(true);
	}
	
	public String toString()
	{
		return "CommonTimerTasks";
	}

}
