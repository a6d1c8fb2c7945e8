/*
 * Gives a single shared place where the task record, task state record and history detail record
 * objects get created. Each create method uses the pluggable factory set for its type, and falls
 * back to constructing the base class directly when none is set. Factories may be swapped at any
 * time through the setters.
 */
package com.norbevia.jsmcommon.tse;

public class TSEObjectFactory {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static TSEObjectFactory m_instance = new TSEObjectFactory();
	ITaskStateRecordFactory  m_taskStateRecordFactory;
	ITaskRecordFactory m_taskRecordFactory;
	ITaskHistoryDetailRecordFactory m_taskHistoryDetailRecordFactory;
	
	private TSEObjectFactory()
	{
		
	}
	public static TSEObjectFactory getInstance()
	{
		return m_instance;
	}
	
	/**
	 * Passing null restores the default, making createTaskRecord build a plain TaskRecord again.
	 */
	public void setTaskRecordFactory(ITaskRecordFactory taskRecordFactory)
	{
		m_taskRecordFactory = taskRecordFactory;
	}
	
	public void setTaskStateRecordFactory(ITaskStateRecordFactory taskStateRecordFactory)
	{
		m_taskStateRecordFactory = taskStateRecordFactory;
	}
	
	public void setTaskRunHistoryDetailFactory (ITaskHistoryDetailRecordFactory taskRunHistoryDetailFactory )
	{
		m_taskHistoryDetailRecordFactory = taskRunHistoryDetailFactory;
	}
	
	public ITaskRecordFactory getTaskRecordFactory()
	{
		return m_taskRecordFactory;
	}
	
	public ITaskStateRecordFactory getTaskStateRecordFactory()
	{
		return m_taskStateRecordFactory;
	}
	
	public ITaskHistoryDetailRecordFactory getTaskRunHistoryDetailFactory() 
	{
		return m_taskHistoryDetailRecordFactory;
	}
	
	
	public TaskStateRecord createTaskStateRecord()
	{
		if ( m_taskStateRecordFactory != null )
			return m_taskStateRecordFactory.createTaskStateRecord();

		return new TaskStateRecord();
	}
	
	public TaskRecord createTaskRecord()
	{
		if ( m_taskRecordFactory != null )
			return m_taskRecordFactory.createTaskRecord();

		return new TaskRecord();
	}
	
	/**
	 * The id goes unchanged to the plugged factory or to the TaskHistoryDetailRecord constructor.
	 */
	public TaskHistoryDetailRecord createTaskRunHistoryDetail( TaskID id )
	{
		if ( m_taskHistoryDetailRecordFactory != null )
			return m_taskHistoryDetailRecordFactory.createTaskHistoryDetailRecord(id);
		
		return new TaskHistoryDetailRecord( id );
	}
	
	
}
