/*
 * Serializable carrier for a task's run commands, target service and server group, cancellation
 * and load-fault state, and completion flags.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.util.SerialVersion;
import com.norbevia.jsmcommon.tse.run.commands.CmdSpec;

import java.io.Serializable;

public class TaskRunSpec implements Serializable
{
	private static final long serialVersionUID = SerialVersion.NUMBER;
	
	/**
	 * TaskRecord.IDDateStruct substitutes this value when it is given a priority of 0.
	 */
	public static final int DEFAULT_RUN_PRIORITY = 3;
	
	public CmdSpec[] runCommands;
	
	public String serviceName;
	public String serverGroup;
	
	public boolean isCancelledRun = false;
	public String cancelledBy;
	public String eventID;
	public LoadFaultBean loadFault;

	/**
	 * True exactly when a load fault has been recorded.
	 */
	public boolean loadFailed() {
        return loadFault != null;
	}

	/**
	 * Both flags start true, so callers must set them false to opt out.
	 */
	public boolean useWriteFinalHistoryService = true;
	public boolean purgeOnComplete = true;
}
