/*
 * Holds the data of one task-queue entry and hands it to the NCTaskQueueTable singleton: create
 * inserts the record and update rewrites it. The five-argument constructor fills the record from a
 * SequenceSpec. It stores the spec's task as the run spec, stamps the current time and defaults
 * the status to QUEUED. For bus specs it copies the target dispatcher, account path, priority, and
 * the store, schedule and tenant fields out of the task. The SDS instance ID is set only for a
 * restart or a task with no parent; child tasks get null. Other fields, such as the dispatcher,
 * process ID and execution times, are filled through plain setters before persisting.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.developer.schemas.bibus._3.MonitorOptionGUID;
import com.norbevia.developer.schemas.bibus._3.Option;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * @exclude 
 */
public class TaskRecord
{
	public static final TaskID RESTART_IGNORE_HISTORY_WRITE = new TaskID("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
	
	/**
	 * Property-name keys for the record's columns; each value equals its constant's name except
	 * RUN_SPEC, whose key is TASK.
	 */
	public static final String SERVER_GROUP = "SERVER_GROUP";
	public static final String SERVICE_NAME = "SERVICE_NAME";
	public static final String HISTORY_STORE_ID = "HISTORY_STORE_ID";
	public static final String STATUS = "STATUS";
	public static final String PRIORITY = "PRIORITY";
	public static final String RUN_SPEC = "TASK";
	public static final String SDS_INSTANCE_ID = "SDS_INSTANCE_ID";
	public static final String RESTART_ID = "RESTART_ID";
	public static final String TASK_ID = "TASK_ID";
	public static final String ACTUAL_EXECUTION_TIME = "ACTUAL_EXECUTION_TIME";
	public static final String DISPATCHER_ID = "DISPATCHER_ID";
	public static final String ACTUAL_COMPLETION_TIME = "ACTUAL_COMPLETION_TIME";
	public static final String DATE_ENTERED = "DATE_ENTERED";
	public static final String PROCESS_ID = "PROCESS_ID";
	public static final String TARGET_DISPATCHER_ID = "TARGET_DISPATCHER_ID";
	public static final String TENANT_ID = "TENANT_ID";
	
	// Props
	private TaskID taskID;
	private String serverGroup;
	private String serviceName;
	private TaskQueueStatus status;
	/**
	 * Set from the bus spec's priority by the constructor; it stays 0 for other task types.
	 */
	private byte priority;
	/**
	 * Milliseconds since the epoch; the five-argument constructor sets it to the creation time.
	 */
	private long timeStamp;
	private TaskRunSpec runSpec;
	private boolean stopOnError;
	private String historyStoreID;
	private String sdsInstanceID;
	private TaskID restartID;
	/**
	 * Milliseconds value that stays 0 until a caller sets it, in which case
	 * getActualExecutionTimeAsDate yields the epoch.
	 */
	private long actualExecutionTime;
	private String dispatcherID;
	private int processID;
	private String scheduleTriggerName;
	private String scheduleType;
	private String accountPath;
	private String taskStoreID;
	private String objectClass;
	private long actualCompletionTime;
	/**
	 * Kept as a private copy, because the setter and the getter both copy, so callers never share
	 * this array.
	 */
	private String[] ancestorStoreIDs;
	private String ownerStoreID;
	/**
	 * Taken from a "dispatcherID" monitor option in the run spec, unlike dispatcherID, which only
	 * its setter fills.
	 */
	private String targetDispatcherID;
	private String tenantID;
	
	public transient List childTaskIDs;
	
	/**
	 * Pairs a task ID with its entry time and a run priority, where a priority of 0 is read as
	 * unset.
	 */
	public static class IDDateStruct {
		public TaskID id = null;
		public long dateEntered;
		public int priority;

		public IDDateStruct(TaskID id, long dateEntered) {
			this(id, dateEntered, TaskRunSpec.DEFAULT_RUN_PRIORITY);
		}

		public IDDateStruct(TaskID id, long dateEntered, int priority) {
			this.dateEntered = dateEntered;
			this.id = id;
			// Example: a priority of 0 stores DEFAULT_RUN_PRIORITY, which is 3, while any other
			// value, negatives included, is kept as given.
			this.priority = priority == 0 ? TaskRunSpec.DEFAULT_RUN_PRIORITY : priority;
		}
	}

	public TaskRecord()
	{
	}
	
	public TaskRecord(SequenceSpec spec, TaskID newID, TaskID parentTaskID, boolean runTaskViaMS)
	{
		// Delegates with no restart ID and isRestart false, so the SDS instance ID is set only
		// when parentTaskID is null.
		this(spec, newID, parentTaskID, null, false);
	}

	/**
	 * Constructs a TaskRecord with all references needed for task
	 */
	public TaskRecord(SequenceSpec spec, TaskID newID, TaskID parentTaskID, TaskID _restartID, boolean isRestart)
	{
		setTimeStamp(new Date().getTime());
		setRunSpec(spec.getTask());
		setTaskId(newID);
		// spec.getTask() is dereferenced here, so a spec with a null task throws
		// NullPointerException.
		setServerGroup(spec.getTask().serverGroup);
		setServiceName(spec.getTask().serviceName);
		
		// A spec without a status yields a QUEUED record.
		setStatus(spec.getStatus() == null ? TaskQueueStatus.QUEUED : spec.getStatus());
		
		// Dispatcher ID
		if ((getRunSpec() != null) && (getRunSpec() instanceof BiBusRunSpec)) {
			BiBusRunSpec busRunSpec = (BiBusRunSpec) getRunSpec();
			// Every option is scanned with no break, so when several monitor options are named
			// dispatcherID the last one wins; nulls and other option types are skipped.
			for (Option option : busRunSpec.options) {
				if (option == null)
					continue;
				
				if (option instanceof MonitorOptionGUID) {
					if ("dispatcherID".equals(((MonitorOptionGUID) option).getName().getValue())) {
						String dispatcherID = ((MonitorOptionGUID) option).getValue().get_value();
						setTargetDispatcherId(dispatcherID);
					}
				}
			}
		}
		
		// SDS
		if (isRestart || parentTaskID == null) 
			setSdsInstanceId(TaskPersistLayer.getSdsInstance());
		else
			setSdsInstanceId(null);

		// Bus specs also supply the account path and priority; other task types leave both unset.
		if (spec.getTask() instanceof BiBusSpec) {
			BiBusSpec busSpec = (BiBusSpec) spec.getTask();

			setAccountPath(busSpec.getAccountPath());
			setPriority(busSpec.priority);
		}
		
		// Copies store, schedule, owner and tenant data into the record before two of the spec's
		// fields are cleared below.
		if (spec.getTask() instanceof BiBusRunSpec) {
			BiBusRunSpec runSpec = (BiBusRunSpec) spec.getTask();

			setScheduleType(runSpec.scheduleType);
			setScheduleTriggerName(runSpec.scheduleTrigger);
			setTaskStoreId(runSpec.taskStoreID);
			setObjectClass(runSpec.objectClass);
			setAncestorStoreIds(runSpec.ancestorStoreIDs);
			setOwnerStoreId(runSpec.ownerPath);
			setTenantId(runSpec.tenantID);
			
			// The spec object is the same one stored as this record's run spec, so after these
			// lines getRunSpec() has null ancestorStoreIDs and ownerPath. The record keeps its own
			// values through the fields set above, so moving these two lines above the setters
			// would lose them.
			runSpec.ancestorStoreIDs = null;
			runSpec.ownerPath = null;
		}

		// The restart ID is stored as given, null included.
		setRestartId(_restartID);
	}
	
	/**
	 * Updates this record in the task queue table.
	 * 
	 * @param _exclusionProps
	 * 			field names passed on to the task queue table update
	 * @throws TaskPersistLayerException 
	 */
	public int update(String[] _exclusionProps) throws TaskPersistLayerException
	{
		// Returns the table's int result unchanged and passes the exclusion names through as
		// given.
		return NCTaskQueueTable.getInstance().update(this, _exclusionProps);
	}
	
	public void create()throws TaskPersistLayerException 
	{
		// Inserts the whole record; failures surface as TaskPersistLayerException.
		NCTaskQueueTable.getInstance().insertRecord(this);
	}

	public void setTaskId(TaskID taskID)
	{
		this.taskID = taskID;
	}

	public TaskID getTaskId()
	{
		return taskID;
	}

	public void setServerGroup(String serverGroup)
	{
		this.serverGroup = serverGroup;
	}

	public String getServerGroup()
	{
		return serverGroup;
	}

	public void setServiceName(String serviceName)
	{
		this.serviceName = serviceName;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public void setStatus(TaskQueueStatus status)
	{
		this.status = status;
	}

	public TaskQueueStatus getStatus()
	{
		return status;
	}

	public void setPriority(byte priority)
	{
		this.priority = priority;
	}

	public byte getPriority()
	{
		return priority;
	}

	public void setTimeStamp(long timeStamp)
	{
		this.timeStamp = timeStamp;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}
	
	public Date getTimeStampAsDate()
	{
		// Builds a new Date on each call, so changing the returned Date leaves the record
		// unchanged.
		return new Date(timeStamp);
	}

	public void setRunSpec(TaskRunSpec runSpec)
	{
		this.runSpec = runSpec;
	}

	public TaskRunSpec getRunSpec()
	{
		return runSpec;
	}

	public void setStopOnError(boolean stopOnError)
	{
		this.stopOnError = stopOnError;
	}

	public boolean isStopOnError()
	{
		return stopOnError;
	}

	public void setHistoryStoreId(String historyStoreID)
	{
		this.historyStoreID = historyStoreID;
	}

	public String getHistoryStoreId()
	{
		return historyStoreID;
	}

	public void setSdsInstanceId(String sdsInstanceID)
	{
		this.sdsInstanceID = sdsInstanceID;
	}

	public String getSdsInstanceId()
	{
		return sdsInstanceID;
	}

	public void setRestartId(TaskID restartID)
	{
		this.restartID = restartID;
	}

	public TaskID getRestartId()
	{
		return restartID;
	}

	public void setActualExecutionTime(long value)
	{
		actualExecutionTime = value;
	}
	
	public long getActualExecutionTime()
	{
		return actualExecutionTime;
	}
	
	public Date getActualExecutionTimeAsDate()
	{
		return new Date(actualExecutionTime);
	}
	
	public void setDispatcherId(String value)
	{
		dispatcherID = value;
	}

	public String getDispatcherId()
	{
		return dispatcherID;
	}

	public void setProcessId(int value)
	{
		processID = value;
	}
	
	public int getProcessId()
	{
		return processID;
	}
	
	public void setScheduleTriggerName(String value)
	{
		scheduleTriggerName = value;
	}
	
	public String getScheduleTriggerName()
	{
		return scheduleTriggerName;
	}

	public void setScheduleType(String value)
	{
		scheduleType = value;
	}
	
	public String getScheduleType()
	{
		return scheduleType;
	}
	
	public void setAccountPath(String value)
	{
		accountPath = value;
	}

	public String getAccountPath()
	{
		return accountPath;
	}

	public void setTaskStoreId(String taskStoreID)
	{
		this.taskStoreID = taskStoreID;
	}

	public String getTaskStoreId()
	{
		return taskStoreID;
	}

	public void setObjectClass(String value)
	{
		objectClass = value;
	}
	
	public String getObjectClass()
	{
		return objectClass;
	}
	
	public void setActualCompletionTime(long value)
	{
		actualCompletionTime = value;
	}
	
	public long getActualCompletionTime()
	{
		return actualCompletionTime;
	}
	
	public void setAncestorStoreIds(String[] value)
	{
		// A null array stays null; otherwise a copy is stored, so later changes to the caller's
		// array do not reach the record.
		ancestorStoreIDs = (null == value) ? null : Arrays.copyOf(value, value.length);
	}

	public String[] getAncestorStoreIds()
	{
		// Returns a fresh copy on each call, so changing the result leaves the record untouched.
		return (null == ancestorStoreIDs) ? null : Arrays.copyOf(ancestorStoreIDs, ancestorStoreIDs.length);
	}

	public void setOwnerStoreId(String ownerStoreID)
	{
		this.ownerStoreID = ownerStoreID;
	}

	public String getOwnerStoreId()
	{
		return ownerStoreID;
	}

	public void setTargetDispatcherId(String targetDispatcherID)
	{
		this.targetDispatcherID = targetDispatcherID;
	}
	
	public String getTargetDispatcherId()
	{
		return targetDispatcherID;
	}

	public void setTenantId(String value)
	{
		tenantID = value;
	}
	
	public String getTenantId()
	{
		return tenantID;
	}

	
	
	/**
	 * Removes the element at index from values by copying around it. With four values and index 3,
	 * the first copy takes "1","3","4", the second copies fields.length - index = 0 elements, and
	 * values becomes {"1","3","4"}.
	 */
	public static void main(String[] args)
	{
		String[] values = {"1","3","4","5"};
		
		int index = 3;
		
		if (index != -1){
			String[] fields = new String[values.length - 1];
			System.arraycopy(values, 0, fields, 0, index);
			System.arraycopy(values, index + 1, fields, index, fields.length - index);
			values = fields;
		}

	}
	
}
