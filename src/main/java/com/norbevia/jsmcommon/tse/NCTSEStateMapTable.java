/*
 * Declares the operations on task state records, each keyed by TaskID, and hands out one shared
 * object that carries them out. getInstance builds an NCTSEStateMapTableInDatabase on its first
 * call and returns that same object on every later call, unless code in this package assigned
 * m_instance beforehand. Every operation declares TaskPersistLayerException for persistence
 * failures. BulkTaskRecords reaches this class through getInstance when it flushes, after
 * inserting the matching task records.
 */
package com.norbevia.jsmcommon.tse;

import java.util.Collection;

public abstract class NCTSEStateMapTable
{
	/**
	 * Synchronized so that two threads making the first call at once cannot each build an instance
	 * and end up holding different objects. Once m_instance is set, the null check returns it
	 * without building another.
	 */
	public static synchronized NCTSEStateMapTable getInstance()
	{
		if (null != m_instance) return m_instance;

		m_instance = new NCTSEStateMapTableInDatabase();

		return m_instance;
	}

	public abstract int updateFailStatus(TaskID taskID, TaskStatus failStatus, TaskStatus status)
		throws TaskPersistLayerException;

	public abstract void setSeqOnEnd(TaskID taskID, boolean seqOnEnd)
		throws TaskPersistLayerException;

	public abstract TaskStateTable.StepInfo[] getInactiveTasks(String clusterName)
		throws TaskPersistLayerException;

	public abstract TaskStateTable.StepInfo[] getTaskTree(String clusterName)
		throws TaskPersistLayerException;

	public abstract TaskStateTable.StepInfo[] getRunningTasks(String clusterName)
		throws TaskPersistLayerException;

	public abstract int getCountChildren(TaskStatus status, TaskStatus ignoreStatus, TaskID taskID)
		throws TaskPersistLayerException;

	public abstract TaskID[] getTaskIDs()
		throws TaskPersistLayerException;

	public abstract TaskID[] getChildTaskIds(TaskID taskID, TaskStatus status)
		throws TaskPersistLayerException;

	public abstract int updateExecutingCount(int executingCount, TaskID taskID)
		throws TaskPersistLayerException;

	public abstract void setStatus(TaskID taskID, TaskStatus status)
		throws TaskPersistLayerException;

	public abstract int updateStepFailed(TaskID taskID, byte stepFailed)
		throws TaskPersistLayerException;

	public abstract boolean decStepCount(TaskID taskID)
		throws TaskPersistLayerException;

	/**
	 * Overload of the three-argument updateStatus that also takes an executing count. What that
	 * count does is up to the subclass.
	 */
	public abstract int updateStatus(TaskID taskID, TaskStatus status, TaskStatus newStatus, int executingCount)
		throws TaskPersistLayerException;

	public abstract int updateStatus(TaskID taskID, TaskStatus status, TaskStatus newStatus)
		throws TaskPersistLayerException;

	public abstract void runViaMS(TaskID taskID)
		throws TaskPersistLayerException;

	public abstract TaskID[] getSeqSteps(TaskID taskID, int seq, TaskStatus status)
		throws TaskPersistLayerException;

	public abstract int setStepsAsReady(TaskID taskID, int seq, TaskStatus status)
		throws TaskPersistLayerException;

	public abstract void incStepCount(TaskID taskID, int stepCount)
		throws TaskPersistLayerException;

	public abstract void setStepFailedAbort(TaskID taskID)
		throws TaskPersistLayerException;

	public abstract TaskStateTable.StepInfo[] getChildren(TaskID taskID, TaskStatus status)
		throws TaskPersistLayerException;

	public abstract TaskStateTable.StepInfo[] getStatusChildren(TaskID taskID, TaskStatus status)
		throws TaskPersistLayerException;

	public abstract TaskStateTable.StepInfo[] getStatusSeqChildren(TaskID taskID, short seq, TaskStatus status)
		throws TaskPersistLayerException;

	public abstract int nextStep(TaskID taskID, int seq, int demoted)
		throws TaskPersistLayerException;

	public abstract void incCountSeq(TaskID taskID, int seq)
		throws TaskPersistLayerException;

	public abstract int getSeqCount(TaskID taskID)
		throws TaskPersistLayerException;

	public abstract void insert(TaskStateRecord taskOffsetRecord)
		throws TaskPersistLayerException;

	/**
	 * BulkTaskRecords.flush always passes true here. Any handling of duplicate rows is left to the
	 * subclass.
	 */
	public abstract void insertRecords(Collection<TaskStateRecord> taskStateRecords, boolean allowDuplicateInsertions)
		throws TaskPersistLayerException;

	public abstract int setParentToNullOnCompletedChildren(TaskID taskId, TaskStatus newStatus)
		throws TaskPersistLayerException;

	public abstract int setParentToNullOnChildren(TaskID taskId, TaskStatus status)
		throws TaskPersistLayerException;

	/**
	 * Array form of the overload above, taking several task IDs in one call instead of one.
	 */
	public abstract int setParentToNullOnChildren(TaskID[] taskId, TaskStatus status)
		throws TaskPersistLayerException;

	public abstract TaskStateTable.StepInfo[] getTasksForPurge(TaskID taskId, int limit)
		throws TaskPersistLayerException;

	public abstract int countInactiveSiblings(TaskID taskID)
		throws TaskPersistLayerException;

	public abstract void resetForRestart(TaskStateRecord taskOffsetRecord, short taskSteps, short taskStepOffset,
		short taskStepFailed, TaskStatus taskStatus, boolean seqOnEnd)
		throws TaskPersistLayerException;

	public abstract int setCancel(TaskID taskId)
		throws TaskPersistLayerException;

	public abstract TaskStateRecord find(TaskID taskID)
		throws TaskPersistLayerException;

	public abstract int deleteTask(TaskID taskID)
		throws TaskPersistLayerException;

	public abstract TaskTable.StoreInfo[] getCompletedStoreInfo(TaskID taskId, int limit)
		throws TaskPersistLayerException;

	/**
	 * Overload of find that takes a TaskStateRecord along with the ID and returns a boolean,
	 * unlike the single-argument find, which returns a record.
	 */
	public abstract boolean find(TaskStateRecord taskOffsetRecord, TaskID taskID)
		throws TaskPersistLayerException;

	public abstract boolean hasChildTasks(TaskID taskID)
		throws TaskPersistLayerException;

	/**
	 * Package-visible rather than private, so code in the same package can install another
	 * subclass before the first getInstance call. getInstance never replaces a value that is
	 * already set.
	 */
	static NCTSEStateMapTable m_instance = null;
}
