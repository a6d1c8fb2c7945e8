package com.norbevia.jsmcommon.tse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds task and task-state record pairs keyed by task ID until flush() writes them in one batch.
 * Every flushed pair is also kept in m_written for getWritten().
 */
public class BulkTaskRecords
{
	protected HashMap<TaskID, TaskPersistLayer.TaskRecords> m_pending;
	protected ArrayList<TaskPersistLayer.TaskRecords> m_written;
	
	public BulkTaskRecords()
	{
		m_pending = new HashMap<TaskID, TaskPersistLayer.TaskRecords>();
		m_written = new ArrayList<TaskPersistLayer.TaskRecords>();
	}
	
	/**
	 * Add records to BulkTaskRecords object.
	 * @param trs Records to be bulk-added.
	 */
	public void add(TaskPersistLayer.TaskRecords trs)
	{
		assert(null != trs.taskRecord);
		assert(null != trs.taskStateRecord);
		assert(trs.taskRecord.getTaskId().equals(trs.taskStateRecord.taskID));
		// A task ID may be added only once while it is pending. With assertions off, a second add
		// for the same ID replaces the first pair in the map.
		assert(!m_pending.containsKey(trs.taskRecord.getTaskId()));
		assert(!m_written.contains(trs));
		
		m_pending.put(trs.taskRecord.getTaskId(), trs);
	
	}

	/**
	 * Flush added records to the persistence stream (i.e., database table).
	 * @throws TaskPersistLayerException Persistence-related exception.
	 */
	public void flush()
		throws TaskPersistLayerException
	{
		//Build the rows for insertion into the stream (table)
		List<TaskRecord> taskQueueRecords = new ArrayList<TaskRecord>(m_pending.size());
		List<TaskStateRecord> taskStateRecords = new ArrayList<TaskStateRecord>(m_pending.size());
		Iterator<TaskPersistLayer.TaskRecords> iter = m_pending.values().iterator();
		while(iter.hasNext()) {
			TaskPersistLayer.TaskRecords r = iter.next();
			taskQueueRecords.add(r.taskRecord);
			taskStateRecords.add(r.taskStateRecord);
		}
		
		//Perform the insertion
		insertInNCTaskQueueTable(taskQueueRecords);
		// Queue rows are inserted before state rows. Both inserts receive every pending pair, in
		// the map's iteration order.
		insertInNCTSEStateMapTable(taskStateRecords);
		
		// Pairs go into m_written only after both inserts succeed. If an insert throws, they
		// stay pending for the next flush.
		m_written.addAll(m_pending.values());
		
		//Make sure pending records is clear.
		m_pending.clear();
		
	}
	
	/**
	 * Test to see if the given TaskID has pending records (and thus, is expected to reside in the persistence store.)
	 * @param taskId
	 * @return True if pending records exist, and false otherwise.
	 */
	public boolean isPending(TaskID taskId)
	{
		assert(null != taskId);
		return (m_pending.containsKey(taskId));
	}
	
	/**
	 * Obtain a list of all records that have been added.
	 * @return List of all records added.
	 */
	public TaskPersistLayer.TaskRecords[] getWritten()
	{
		return m_written.toArray(new TaskPersistLayer.TaskRecords[m_written.size()]);		
	}

	protected void insertInNCTaskQueueTable(Collection<TaskRecord> taskQueueRecords)
		throws TaskPersistLayerException
	{
		NCTaskQueueTable.getInstance().insertRecords(taskQueueRecords, true);
	}
	
	protected void insertInNCTSEStateMapTable(Collection<TaskStateRecord> taskStateRecords)
		throws TaskPersistLayerException
	{
		// true is passed as allowDuplicateInsertions.
		NCTSEStateMapTable.getInstance().insertRecords(taskStateRecords, true);
	}

}
