package com.norbevia.jsmcommon.tse.run.commands;

import com.norbevia.jsmcommon.tse.TaskID;

/**
 * Unlike the Save specs, this class is not final and takes the task id as its first argument.
 */
public class SetParameterCmdSpec extends CmdSpec
	{

	/**
	 * Initialize.
	 *
	 * @param taskID	the IBM Norbevia ID to store for.
	 */
	public SetParameterCmdSpec(
		final TaskID taskID,
		final String parameter,
		final String variable,
		final String defaultValue)
		{
		this.parameter = parameter;
		this.variable = variable;
		this.defaultValue = defaultValue;
		// A null taskID throws NullPointerException here. The other three values are stored
		// without checks, and defaultValue may be null to mean no default. Only the string form of
		// the task id is kept.
		this.taskID = taskID.toString();
		}

	/////////////////////////////////////////////////////////////////////
	/**
	The variable name (parameter) to set the variable from.
	This may be case-INsensitive.
	*/
	/////////////////////////////////////////////////////////////////////
	public final String parameter;
	/////////////////////////////////////////////////////////////////////
	/**
	The variable to set the stored value on.	
	*/
	/////////////////////////////////////////////////////////////////////
	public final String variable;
	/////////////////////////////////////////////////////////////////////
	/**
	The default Value.
	Optional.	May be null, in which case no default is set to the local
	variable (or any variables in scope).	If there is an
	entry in the result database for this variable, but no record
	in the task queue, then this value is written for that variable.
	*/
	/////////////////////////////////////////////////////////////////////
	public final String defaultValue;
	/////////////////////////////////////////////////////////////////////
	/**
	Task that owns our data.
	*/
	/////////////////////////////////////////////////////////////////////
	public final String taskID;
	}
