package com.norbevia.jsmcommon.tse;

/**
 * Supports creation of a Task State Row Record
 */
public interface ITaskStateRecordFactory
{
	/**
	 * Create a new TaskStateRecord object
	 * 
	 * @return return new TaskStateRecord object
	 */
	public TaskStateRecord createTaskStateRecord();

}
