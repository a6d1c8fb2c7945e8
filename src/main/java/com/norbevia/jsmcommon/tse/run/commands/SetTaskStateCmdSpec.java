/*
 * Command spec that holds the TaskID given to its constructor in a public, non-final field.
 */
package com.norbevia.jsmcommon.tse.run.commands;

import com.norbevia.jsmcommon.tse.TaskID;

public final class SetTaskStateCmdSpec extends CmdSpec
	{
	public SetTaskStateCmdSpec(
		TaskID taskID)
		{
		this.taskID = taskID;
		}
	public TaskID taskID;
	}
