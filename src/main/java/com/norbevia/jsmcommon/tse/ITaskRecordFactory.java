package com.norbevia.jsmcommon.tse;

/**
 * Supports creation of a Task Row Record
 */
public interface ITaskRecordFactory
{
	/**
	 * Create a new TaskRecord object
	 * 
	 * @return return new TaskRecord object
	 */
	public TaskRecord createTaskRecord();

}
