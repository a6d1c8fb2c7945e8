package com.norbevia.jsmcommon.tse.run.commands;

import com.norbevia.jsmcommon.tse.TaskID;

public final class SaveReportPathCmdSpec extends CmdSpec 
	{

	/**
	 * Initialize.
	 *
	 * @param reportVar the variable that holds the report.
	 * @param taskID the IBM Norbevia ID to store for.
	 */
	public SaveReportPathCmdSpec(
		final String reportVar,
		final TaskID taskID)
		{
		this.reportVar = reportVar;
		// Only the string form of the task id is kept, not the TaskID itself. A null taskID throws
		// NullPointerException here. reportVar is stored unchecked.
		this.taskID = taskID.toString();
		}

	/////////////////////////////////////////////////////////////////////
	/**
	Set variable that will be stored on behalf of the given task.
	*/
	/////////////////////////////////////////////////////////////////////
	public final String reportVar;
	/////////////////////////////////////////////////////////////////////
	/**
	Task that owns our data.
	*/
	/////////////////////////////////////////////////////////////////////
	public final String taskID;
	}
