package com.norbevia.jsmcommon.tse;

/**
 * A factory interface for obtaining a TaskHistoryDetailRecord object.
 */
public interface ITaskHistoryDetailRecordFactory
{
	/**
	 * Create a new TaskHistoryDetailRecord object for the given task ID.
	 * 
	 * @param taskId
	 *            the unique task ID to which this history entry belongs
	 * @return a new TaskHistoryDetailRecord object for the given task ID.
	 */
	public TaskHistoryDetailRecord createTaskHistoryDetailRecord(TaskID taskId);
}
