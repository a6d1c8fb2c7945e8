/*
 * Stores task-scheduling records in a database and manages the JDBC connections each thread uses
 * for that work. Task creation goes from addTasks or addTasksAndReturnAll into AddSQLExecute. It
 * assigns sequence ids, recurses into child specs, records dependencies, and buffers records in
 * one shared bulk writer that is flushed inside a transaction handler. Deletion, counting,
 * priority and status changes are handed to the table and record helpers. Two ThreadLocal slots
 * hold a thread's plain connection and its transaction connection, and getConnection prefers the
 * plain one. A thread calls startTransaction, then commitTransaction or rollbackTransaction, then
 * closeTransactionConnection.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.developer.schemas.bibus._3.AsynchOption;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionEnum;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionStringArray;
import com.norbevia.developer.schemas.bibus._3.BaseHistoryDetail;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;
import com.norbevia.jsmcommon.jdbc.util.JDBCUtils;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.serverinst.SDSInstanceManager;
import com.norbevia.jsmcommon.sql.util.BatchPreparedStatement;
import com.norbevia.jsmcommon.sql.util.SQLExecute;
import com.norbevia.jsmcommon.sql.util.SQLExecuteHandler;
import com.norbevia.jsmcommon.sql.util.SQLTransactionExecuteHandler;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.Validate;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class TaskPersistLayer
{
        /**
         * Per-thread ordinary connection, set by checkCreateConnection and cleared by
         * checkCloseConnection; getConnection returns it ahead of the transaction connection.
         */
        static ThreadLocal<JDBCConnection>  dbcon   = new ThreadLocal<>();
        /**
         * Per-thread transaction connection with auto-commit off; while it is set, inTransaction
         * is true and checkCreateConnection opens no plain connection.
         */
        static ThreadLocal<JDBCConnection>  trancon = new ThreadLocal<>();
        /**
         * Shared instance, built once by the static block below; mock_setInstance can replace it.
         */
        static TaskPersistLayer instance;
        /**
         * Guid of this server instance; each constructor call overwrites this static value.
         */
        static String serverInst;
        static
        {
        	instance = new TaskPersistLayer();
        }
        
        /**
         * Swaps the object that getInstance returns; serverInst keeps whatever the last
         * constructor wrote.
         */
        protected static void mock_setInstance(TaskPersistLayer instance) {
        	TaskPersistLayer.instance = instance;
        }

/**
 * Reads the current server instance guid from SDSInstanceManager, so that manager must be ready
 * before this class loads.
 */
TaskPersistLayer()
{
	serverInst = SDSInstanceManager.getInstance().getThisInstance().getGuid();
}

public static TaskPersistLayer getInstance()
{
	return instance;
}


/**
 * Background form of the three-argument addTasks, returning the first added record.
 */
public TaskRecords addTasks(TaskID parentID, SequenceSpec[] spec) throws TaskPersistLayerException
{
	return addTasks(parentID, spec, true);
}

/**
 * Add tasks, return an array of added TaskRecords.
 * 
 * @throws TaskPersistLayerException
 */
public TaskRecords[] addTasksAndReturnAll(TaskID parentID, SequenceSpec[] spec, boolean background, boolean makeHeirachyId) throws TaskPersistLayerException
{
	// Validates the specs, resolves the parent, then runs AddSQLExecute in one transaction. Every
	// record it wrote comes back, including those of nested child specs. Exceptions are logged at
	// debug level and rethrown unchanged.
	try
	{
		// Headers are set up with the parent id as passed in, before it is resolved through
		// resolveRestartId below.
		BiBusSpec.initialiseHeaders(parentID, spec);
		boolean seqOnEnd = false;
		int seqCount = 1;
		int nextSeqId=1;
		TaskID heirachyId = null;
        // With more than one top-level spec, every new record shares a freshly created root id.
        // Otherwise AddSQLExecute uses the first created task's id as the root.
        if (makeHeirachyId && spec.length > 1)  {
            heirachyId = TaskID.create();
        }
		
		//validate that the number of tasks is not going to overflow the seq count
		for ( int i = 0; i < spec.length; i++ )
		{
			// Counts the sequences the specs open, since each SEQ_NEW after the first starts one.
			// For types [NEW, NEW, ON_FAILED, NEW], seqCount ends at 3 and seqOnEnd is true. The
			// validation fails once the count reaches 30000.
			if ( spec[i].getSeqType() == SequenceSpec.SEQ_NEW && i > 0 )
				Validate.isTrue( ++seqCount != 30000 );
			else
				if ( spec[i].getSeqType() == SequenceSpec.SEQ_ON_FAILED || spec[i].getSeqType() == SequenceSpec.SEQ_ON_FINISHED || spec[i].getSeqType() == SequenceSpec.SEQ_ON_SUCCEEDED )
					seqOnEnd = true;
		}
		
		if ( parentID != null )
		{	
			// resolve the parent task
			parentID = resolveRestartId(parentID);  // get parent id
			// New sequence ids continue after the parent's existing ones: a parent with 4
			// sequences gives nextSeqId 5.
			nextSeqId=TaskStateRecord.getSeqCount(parentID) + 1;
		}
		
		// A non-background add must carry exactly one spec.
		if ( !background )
			Validate.isTrue( spec.length == 1 );
		
		// The eight-argument constructor supplies no dependencies and no child state record, which
		// marks this as the top-level call. That call stores dependencies and flushes the buffer
		// itself.
		AddSQLExecute sqlExec = new AddSQLExecute( parentID, background, seqOnEnd, seqCount, spec, nextSeqId, makeHeirachyId, heirachyId );
		
		// All inserts and the parent update commit or roll back together through the transaction
		// handler.
		SQLTransactionExecuteHandler handler = new SQLTransactionExecuteHandler(JSMCommonCategory.RUNTIME);
		handler.execute( sqlExec );

        // Taken from the bulk writer after the handler has finished, so it holds only records that
        // were flushed.
        TaskRecords[] newTasks = sqlExec.getTaskRecords();
		
		// The queue-length high-water mark is refreshed after the commit, so the count includes
		// the tasks just added.
		if (TaskQueueMetrics.getInstance().tideMetricsActive()) {
			int count=getInstance().getCountQueuedAndReadyTasks();
			TaskQueueMetrics.getInstance().updateQueueLengthHighWaterMark(count);
		}	
		
		return newTasks;
	} 
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.addTasksAndReturnAll: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Inserts one level of specs under a parent and recurses for child specs. Nested instances share
 * one dependency set and one bulk writer with the top-level instance.
 */
private class AddSQLExecute implements SQLExecute
{
	private boolean background;
	private boolean makeHeirachyId;
	private TaskID parentID;
    /**
     * Set only on nested instances; its presence marks a recursive call, and the buffer is then
     * left unflushed.
     */
    private TaskStateRecord childStateRecord;
    private TaskStateRecord.UpdateObject parentUpdateObject;
    /**
     * Buffer of task and state record pairs shared across the whole recursive add; it is written
     * by flush.
     */
    private BulkTaskRecords bulkTaskRecords;
	private boolean seqOnEnd;
	private int seqCount;
	private SequenceSpec[] spec;
	private int nextSeqId;
    /**
     * Null on the top-level instance; execute then creates it and stores it at the end.
     */
    private TaskDependencies dependencies;
    private TaskQueueStatus status;
    private TaskID heirachyId;

	/**
	 * Used by addKids to pass the shared dependency set, the parent's state record and the bulk
	 * writer into a nested level.
	 */
	private AddSQLExecute( TaskID parentID, boolean background, boolean seqOnEnd, int  seqCount, SequenceSpec[] spec, int nextSeqId,
        TaskDependencies dependencies, boolean makeHeirachyId, TaskID heirachyId, TaskStateRecord childStateRecord, BulkTaskRecords bulkTaskRecords)
	{
		this.parentID = parentID;
		this.background = background;
		this.seqOnEnd = seqOnEnd;
		this.seqCount = seqCount;
		this.spec = spec;
		this.nextSeqId=nextSeqId;
		this.dependencies = dependencies;
        this.makeHeirachyId = makeHeirachyId;
        this.heirachyId = heirachyId;
        this.childStateRecord = childStateRecord;
        this.bulkTaskRecords = bulkTaskRecords;
	}
    
    /**
     * Top-level form: no dependencies, no child state record and a new empty bulk writer.
     */
    private AddSQLExecute( TaskID parentID, boolean background, boolean seqOnEnd, int  seqCount, SequenceSpec[] spec, int nextSeqId,
        boolean makeHeirachyId, TaskID heirachyId)
	{
        this( parentID, background, seqOnEnd, seqCount, spec, nextSeqId, null, makeHeirachyId, heirachyId, null, new BulkTaskRecords() );
	}
	
	public Object execute() throws TaskPersistLayerException
	{
		// Captured before the set is created below, so only the instance that created the set
		// stores it.
		boolean storeDependencies=dependencies==null;

        ZipiTimer zipiTimer = ZipiBridge.startTimer( "AddSQLExecute.execute" );
        
        try
        {
            if (dependencies==null)
			     dependencies=new TaskDependencies();
		
    		// A parent's counters are updated before its children are buffered.
    		if ( parentID != null )
            {
    			updateExistingParentRecord();
            }
            else if ( childStateRecord != null )
            {
                childStateRecord.updateFields( background, seqCount, seqOnEnd );
            }
	
    		// For each spec, registers its dependencies, assigns a sequence id, buffers the task
    		// and state records, then recurses into its children.
    		for ( int i = 0; i != spec.length; i++ )
    		{
    			dependencies.addDependency(spec[i].getId(), spec[i].getDependentIds());
				
    			int seqId = 0;
    			// End-of-sequence specs get fixed ids (failed 30100, succeeded 30200, finished
    			// 30300) whatever their position. Each SEQ_NEW after index 0 moves to the next id,
    			// and any other type shares the current id. From 1, types [NEW, NEW, ON_FAILED,
    			// NEW] give 1, 2, 30100, 3.
    			if ( spec[i].getSeqType() == SequenceSpec.SEQ_ON_FAILED )
    				seqId = 30100;
    			else
    			if ( spec[i].getSeqType() == SequenceSpec.SEQ_ON_FINISHED )
    				seqId = 30300;
    			else
    			if ( spec[i].getSeqType() == SequenceSpec.SEQ_ON_SUCCEEDED )
    				seqId = 30200;
    			else
    			if ( spec[i].getSeqType() == SequenceSpec.SEQ_NEW && i != 0 )
    			{
    				nextSeqId++;
    				seqId = nextSeqId;
    			}
    			else
    				seqId = nextSeqId;
				
				// Non-background adds build records with the flag set to true.
				TaskStateRecord state=new TaskStateRecord(spec[i], seqId, parentID, !background);

                // Without a shared root from the caller, the first task created becomes the root
                // of every later record in this add.
                if ( makeHeirachyId && heirachyId == null )
                    heirachyId = state.taskID;
                state.rootID = heirachyId;

				TaskRecord task = new TaskRecord( spec[i], state.taskID, parentID, (TaskID) null, !background );
                
                // Buffered, not written yet; nested levels and the final flush write it.
                bulkTaskRecords.add( new TaskRecords( task, state ) );
                // instead of flushing, we resolve the id
				dependencies.resolveId( spec[i].getId(), state.taskID );

                // Children are placed under the state record just built, so their parent is this
                // new task.
                if ( spec[i].getChildren().size() > 0 )
    				addKids( state, background, spec[i].getChildren().toArray(new SequenceSpec[0]), dependencies, status );
			}
			
    		// Only the top-level instance stores dependencies, after every level has registered
    		// and resolved its ids.
    		if ( storeDependencies )
    			dependencies.storeDependencies();
            
            // Nested levels leave writing to the top-level call, which flushes everything buffered
            // below it.
            boolean isRecursiveCall = childStateRecord != null;
            if ( !isRecursiveCall )
            {
                bulkWriteTaskRecords();
            }
        }
        finally
        {
            // The timer stops on both normal and exceptional exit.
            zipiTimer.stop();
        }

		return null;
	}

    /**
     * Updates the parent's state row. A non-background add marks the parent to run via MS. A
     * background add raises the parent's sequence count by seqCount and may set its on-end flag.
     */
    private void updateExistingParentRecord() throws TaskPersistLayerException
    {
        parentUpdateObject = new TaskStateRecord.UpdateObject(parentID);
        // In a nested add, the parent was only just buffered, so the buffer is written first to
        // make the parent row exist before it is updated.
        if ( bulkTaskRecords.isPending( parentID ) )
        {
            bulkTaskRecords.flush();
        }
        if ( !background )
        {
            parentUpdateObject.runViaMS();
        }
        else
        {
            parentUpdateObject.incCountSeq( seqCount );
            if ( seqOnEnd )
                parentUpdateObject.setSeqOnEnd( true );
        }
        if ( parentID != null )
            parentUpdateObject.execute();
    }
    
    private void bulkWriteTaskRecords() throws TaskPersistLayerException
    {
        bulkTaskRecords.flush();
    }

	/**
	 * Recounts sequences for this child list with the same 30000 check as the top level. It then
	 * runs a nested AddSQLExecute that starts sequence ids at 1 under the child's own id.
	 */
	private void addKids( TaskStateRecord state, boolean background, SequenceSpec[] spec, TaskDependencies dependencies, TaskQueueStatus status )
		throws TaskPersistLayerException
	{
		boolean seqOnEnd = false;
		int seqCount = 1;
		
		//validate that the number of tasks is not going to overflow the seq count
		for ( int j = 0; j < spec.length; j++ )
		{
			if ( spec[j].getSeqType() == SequenceSpec.SEQ_NEW && j > 0 )
				Validate.isTrue( ++seqCount != 30000 );
			else
				if ( spec[j].getSeqType() == SequenceSpec.SEQ_ON_FAILED || spec[j].getSeqType() == SequenceSpec.SEQ_ON_FINISHED || spec[j].getSeqType() == SequenceSpec.SEQ_ON_SUCCEEDED )
					seqOnEnd = true;
		}
		

        // The parent state, shared dependency set and shared bulk writer are passed in, so this
        // nested call buffers into the same writer and stores nothing.
        AddSQLExecute addKids =  new AddSQLExecute( state.taskID, background, seqOnEnd, seqCount, spec, 1, dependencies, makeHeirachyId, heirachyId, state, bulkTaskRecords );
        addKids.execute();
	}
    
    /**
     * Returns what the shared bulk writer reports as written; this is filled only after the
     * top-level flush.
     */
    public TaskRecords[] getTaskRecords()
    {
        return bulkTaskRecords.getWritten();
    }

} // AddSQLExecute


public TaskRecords addTasks(TaskID parentID, SequenceSpec[] spec, boolean background) throws TaskPersistLayerException
{
    // No hierarchy id is made; element 0 of the records written is returned.
    TaskRecords[] newTasks = addTasksAndReturnAll( parentID, spec, background, false );
    return newTasks[0];
}

/**
 * add an array of TaskHistoryDetailRecord to inactive task.
 */
public Integer[] addInactiveTaskDetails(TaskID taskID, BaseHistoryDetail[] details)  throws TaskPersistLayerException
{
	// Stores the details under the inactive status id instead of the default status that
	// addTaskDetails uses.
	try
	{
		TaskHistoryDetailRecord record = new TaskHistoryDetailRecord(taskID);
		
		return record.store(details,  TaskStatus.INACTIVE.getId());
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.addInactiveTaskDetails: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Stores the details for the task through TaskHistoryDetailRecord with its default status.
 */
public Integer[] addTaskDetails(TaskID taskID, BaseHistoryDetail[] details)  throws TaskPersistLayerException
{
	try
	{
		TaskHistoryDetailRecord record = new TaskHistoryDetailRecord(taskID);
		
		return record.store(details);
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.addTaskDetails: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}


/**
 * Looks the id up through the queue table's findTaskID; a null id is returned unchanged without a
 * lookup.
 */
public static TaskID resolveRestartId( TaskID taskId ) throws TaskPersistLayerException
{
	try
	{
		if ( taskId != null )
		{
			taskId = NCTaskQueueTable.getInstance().findTaskID(taskId);
		}
		return taskId;
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.resolveRestartId: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Uses the queue table's findRestartID, the counterpart of the lookup in resolveRestartId.
 */
public TaskID resolveTaskId( TaskID potentialRestartId ) throws TaskPersistLayerException
{
	try
	{
		return NCTaskQueueTable.getInstance().findRestartID(potentialRestartId);
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.resolveTaskId: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Joins the caller's transaction when one is open on this thread; otherwise it runs in its own
 * transaction.
 */
public boolean deleteRecords(TaskID id) throws TaskPersistLayerException
{
	try
	{
		DeleteRecordsSQL deleteRecords = new DeleteRecordsSQL(id); 
		
		if ( inTransaction() )
		{
			deleteRecords.execute();
		}
		else
		{
			SQLTransactionExecuteHandler transHandler = new SQLTransactionExecuteHandler(JSMCommonCategory.RUNTIME);
			transHandler.execute(deleteRecords);
		}
		// True only when the state, task and ancestor deletes each removed at least one row.
		return deleteRecords.getDeleted();
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.deleteRecords: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Deletes one task's rows across the state, queue, ancestor, property and history tables on the
 * current connection.
 */
private class DeleteRecordsSQL implements SQLExecute
{
	boolean deleted = false;
	
	TaskID id;
	DeleteRecordsSQL(TaskID id)
	{	
		this.id = id;
	}
	public Object execute() throws TaskPersistLayerException
	{
        ZipiTimer zipiTimer = ZipiBridge.startTimer( "DeleteRecordsSQL.execute" );

        try
        {
    		// The && short-circuits, so a zero count from one delete skips the later TaskTable and
    		// TaskAncestorsTable deletes.
    		deleted = ( TaskStateTable.deleteTask(id)!=0 );
    		deleted = deleted && ( TaskTable.deleteTask( id ) != 0 ); 
    		deleted = deleted && ( TaskAncestorsTable.deleteTask(id) != 0 );
    		// The property and history deletes run whatever the results above were.
    		TaskPropertyRecord.delete(id);
    		
    		TaskHistoryDetailRecord thdr = new TaskHistoryDetailRecord(id);
    		thdr.delete();
        }
        finally
        {
            zipiTimer.stop();
        }

		return null;
	}
    
    public boolean getDeleted()
    {
        return deleted;
    }
} // DeleteRecordsSQL

/**
 * Batch-deletes the given ids from six tables on the transaction connection. If no transaction is
 * open, it opens one and commits or rolls it back. It returns false when any statement's count is
 * neither 1 nor the unknown-count code.
 */
public boolean deleteRecords(TaskID[] ids) throws SQLException, TaskPersistLayerException
{
	// A null or empty array deletes nothing and counts as success.
	if ((null==ids) || (0==ids.length)) {return true;}
	JDBCConnection conn=null;
	boolean allOK=true;
	boolean newTransaction=false;
	BatchPreparedStatement[] bps=null;
	// Each statement binds the task id as its single parameter; the order of this array is the
	// order in which the batches run.
	String[] stmts={
			"DELETE FROM NC_TSE_STATE_MAP WHERE TASK_ID=?",
			"DELETE FROM NC_TASK_QUEUE WHERE TASK_ID=?",
			"DELETE FROM NC_TASK_ANCESTOR_STOREIDS WHERE TASK_ID=?",
			"DELETE FROM NC_TASK_PROPERTY WHERE TASK_ID=?",
			"DELETE FROM NC_TASK_HISTORY_DETAIL WHERE TASK_ID=?",
			"DELETE FROM NC_TASK_HISTORY_SUB_INDEX WHERE TASK_ID=?",
	};
    
    ZipiTimer zipiTimer = ZipiBridge.startTimer( "TaskPersistLayer.deleteRecords(TaskID[])" );

    try
    {
    	// Remembers whether this call owns the transaction, so only an owned transaction is
    	// committed, rolled back or closed here.
    	if (!inTransaction())
    	{
    		newTransaction=true;
    		startTransaction();
    	}
    	
    	conn=getTransactionConnection();
    	bps=new BatchPreparedStatement[stmts.length];

    	// One batch statement per table, each reused for all ids.
    	for (int i=0;i<stmts.length;i++)
    	{
    		bps[i]=new BatchPreparedStatement(conn,stmts[i]);
    	}
    	// Every id is added to all six batches before any batch runs.
    	for (TaskID taskId : ids) {
    		String strId=taskId.getID();
    		for (int i=0;i<bps.length;i++) {
    			bps[i].setString(1, strId);
    			bps[i].addBatch();
    		}
    	}
    	// Each id must have removed exactly one row, or report -2, the JDBC code for success with
    	// no count. A table with no row for an id gives 0 and turns the result false.
    	for (int i=0;i<bps.length;i++) {
    		int[] updated=bps[i].executeBatch();
    		for (int j=0;j<updated.length;j++) {
    			if ((1!=updated[j])&&(-2!=updated[j])) {
    				allOK=false;
    				break;
    			}
    		}
    	}
    	
    	// Clearing the flag after a successful commit stops the outer finally from rolling back.
    	// The inner finally then closes the connection. If the commit throws, the flag stays set
    	// and the outer block rolls back and closes.
    	if (newTransaction)
    	{
    		try
    		{
    			commitTransaction();
    			newTransaction=false;
    		}
    		finally
    		{
    			if (!newTransaction)
    				closeTransactionConnection();
    		}
    	}
    }
    finally
    {
    	// Reached with the flag still set only when this call opened the transaction and did not
    	// commit it.
    	if (newTransaction)
    	{
    		try
    		{
    			rollbackTransaction();
    		}
    		finally
    		{
    			closeTransactionConnection();
    		}
    	}
    	// Statements are closed on every path; entries never created stay null and are skipped.
    	if (null!=bps)
    	{
    		for (int i=0;i<bps.length;i++) {
    			if (null!=bps[i]) {bps[i].close();}
    		}
    	}
        zipiTimer.stop();
    }
	
	return allOK;
}

/**
 * Depth-first: each task's children are deleted first, then the given ids in one batch. A failed
 * child level makes the result false, but the deletes go on.
 */
public boolean deleteRecordsIncludingChildren(TaskID[] taskIds) throws TaskPersistLayerException
{
	
	boolean allOK = true;
	for ( int i = 0; i < taskIds.length; i++ )
	{
		// A null result or no children ends the recursion for that task.
		TaskID[] childIds = NCTSEStateMapTable.getInstance().getChildTaskIds(taskIds[i], null);
		if ( childIds != null && childIds.length > 0 )
		{
			if ( !deleteRecordsIncludingChildren(childIds) )
				allOK = false;
		}
	}
	try
	{
        if ( !deleteRecords(taskIds) )
            allOK = false;
	}
	catch ( SQLException exc )
	{
        exc.printStackTrace();
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.deleteRecordsIncludingChildren: " + exc.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( exc, true);
        // The SQLException is wrapped in a TaskPersistLayerException and thrown.
        throwException(exc);
	}	
	return allOK;
}


/**
 * Delegates to the queue table for the given service and server group.
 */
public TaskID getNextTaskFromQueue(String serviceName, String serverGroup) throws TaskPersistLayerException
{
	return NCTaskQueueTable.getInstance().getNextTaskFromQueue(serviceName, serverGroup);
}

/**
 * Counts the parent's child state rows in PENDING status.
 */
public int getCountPendingTasks( TaskID parent ) throws TaskPersistLayerException
{
	try
	{
		return TaskStateTable.getCountChildren(TaskStatus.PENDING, null, parent);
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.getCountFailedTasks: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Failed and terminated children are counted together in one query.
 */
public int getCountFailedTasks( TaskID parent ) throws TaskPersistLayerException
{
	try
	{
		return TaskStateTable.getCountChildren(TaskStatus.FAILED, TaskStatus.TERMINATED, parent);
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.getCountFailedTasks: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Counts the parent's child state rows in COMPLETED status.
 */
public int getCountCompletedTasks( TaskID parent ) throws TaskPersistLayerException
{
	try
	{
		return TaskStateTable.getCountChildren(TaskStatus.COMPLETED, null,parent);
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.getCountCompletedTasks: "+e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Count how many TSE tasks are in the READY status
 * @return the number of TSE tasks in the READY status
 * @throws TaskPersistLayerException
 */
public int getCountReadyTasks() throws TaskPersistLayerException
{
	// Counts queue rows in READY status only.
	try
	{
		return NCTaskQueueTable.getInstance().getCountTasks(TaskQueueStatus.READY);
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.getCountReadyTasks: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Count how many TSE tasks are in the READY/QUEUED statii.
 * @return the number of TSE tasks in the QUEUED/READY statii
 * @throws TaskPersistLayerException
 */
public int getCountQueuedAndReadyTasks()  throws TaskPersistLayerException {
	// Queued and ready rows are counted together; addTasksAndReturnAll uses this value for the
	// high-water mark.
	try {
		TaskQueueStatus[] statii = {TaskQueueStatus.QUEUED, TaskQueueStatus.READY};
		return NCTaskQueueTable.getInstance().getCountTasks(statii);
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.getCountQueuedAndReadyTasks: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

// Returns the last value of the runContext option, or null if there is none.
public static String getEventID(Option [] options, AsynchOptionEnum xenum )
{
	// Takes the last value of the first runContext option found; later runContext options are not
	// read.
	String eventID = null;
	if (options != null)
	{
		for (int i = 0; i < options.length; i++ )
		{
			if ( options[i] instanceof AsynchOption )
			{
				AsynchOption temp = (AsynchOption) options[i];
				if ( AsynchOptionEnum.runContext.equals( temp.getName() ) )
				{
					AsynchOptionStringArray ids = (AsynchOptionStringArray) temp;
					eventID = ids.getValue()[ids.getValue().length - 1];
					break;
				}
			}
		}
	}

	return eventID;
}

/**
 * The guid captured by the constructor.
 */
public static String getSdsInstance() 
{
	return serverInst;
}

/**
 * Prepares on whichever connection getConnection chooses for this thread, so a connection or
 * transaction must be open first.
 */
public static PreparedStatement prepareStatement( String sql ) throws TaskPersistLayerException, SQLException
{
	return getConnection().prepareStatement( sql );
}

/**
 * Runs an update through SqlUpdateVerb inside SQLExecuteHandler and returns the affected row count
 * it reports.
 */
public int execute( final String sql, final String field, final SQLObject[] values) throws TaskPersistLayerException
{
	SQLExecute sqlExecute = new SQLExecute() 
	{
		public Object execute() throws TaskPersistLayerException
		{
			int count = 0;
			
			try
			{
				SqlUpdateVerb update = new SqlUpdateVerb();
				count = update.execute( sql, field, values );
			}
			catch ( TaskPersistLayerException e )
			{
				SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.execute: " + e.getLocalizedMessage() );
				SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
				throw e;
			}
			
			return new Integer( count );
		}
	};

	SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, false);
	return ((Integer) handler.execute( sqlExecute )).intValue();
}

/**
 * Releases this thread's plain connection. The slot is cleared even if the release throws, so a
 * later checkCreateConnection does not find a stale connection.
 */
public static void checkCloseConnection()
{
	if ( dbcon.get() != null )
	{
		try { NCConnection.instance().getConnectionFactory().releaseConnection(dbcon.get()); }
        catch ( SQLException e ) {SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);}
        finally {dbcon.set(null);} // set to null for exception behaviour !!
	}
}

/**
 * Falls back to the transaction connection when there is no plain one; with neither, it throws a
 * connection error.
 */
public static JDBCConnection getConnection() throws TaskPersistLayerException
{ 
	if ( dbcon.get() == null )
	{
		if ( trancon.get() != null )
			return trancon.get();
		throw new TaskPersistLayerException( I18NCode.IO_DB_CONNECTION_ERROR );
	}
	return dbcon.get(); 
}

/*
 * returns true if created a new connection
 */

public static boolean checkCreateConnection( boolean readOnly, int isolationLevel ) throws TaskPersistLayerException
{
	// Returns true only when it opened a plain connection. Inside a transaction it opens nothing
	// and returns false, so work then runs on the transaction connection.
	JDBCConnection con = null;
	
	// Opening a second plain connection on the same thread is refused.
	if ( dbcon.get() != null )
		throw new TaskPersistLayerException( I18NCode.IO_DB_CONNECTION_ERROR );
	
	if ( trancon.get() == null )
	{
		try {
			if (readOnly) 
			{
				// An isolation level of -1 keeps the factory's default for a read-only connection.
				if ( isolationLevel != -1 )
				{
					dbcon.set(con = NCConnection.instance().getConnectionFactory().createReadOnlyConnection( isolationLevel ));
				} 
				else
				{
					dbcon.set(con = NCConnection.instance().getConnectionFactory().createReadOnlyConnection());
				}
			} 
			else 
			{
				// Write connections auto-commit, so each statement on them commits by itself.
				dbcon.set(con = NCConnection.instance().getConnectionFactory().createConnection());
				con.setAutoCommit(true);
			}
		} 
		catch (SQLException e) 
		{
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.checkCreateConnection: " + e.getLocalizedMessage() );
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true );
			throwException(e);
		}
	}
	
	return con != null;
}

/**
 * Requires an open transaction on this thread; Validate.stateIsTrue checks it first.
 */
private static JDBCConnection getTransactionConnection()
{
	Validate.stateIsTrue( trancon.get() != null);
        return trancon.get();
}

/**
 * Opens the thread's transaction connection with auto-commit off, and throws if one is already
 * open.
 */
public static void startTransaction() throws TaskPersistLayerException
{
	createTransactionConnection();
}

/**
 * As startTransaction, then sets the requested isolation level on the new connection.
 */
public static void startTransaction(int isolationLevel)
    throws TaskPersistLayerException, SQLException
{
	createTransactionConnection();

    getTransactionConnection().setTransactionIsolation(isolationLevel);
    getTransactionConnection().setAutoCommit(false);
}

/**
 * Commits on this thread's transaction connection; the connection stays open until
 * closeTransactionConnection.
 */
public static void commitTransaction() throws TaskPersistLayerException, SQLException
{
    JDBCUtils.comitTransaction(getTransactionConnection());
}

/**
 * Creates the transaction connection and stores it in trancon before auto-commit is turned off. An
 * SQLException is logged and rethrown as a TaskPersistLayerException.
 */
private static JDBCConnection createTransactionConnection() throws TaskPersistLayerException
{
	JDBCConnection con = null;

	// A thread may hold only one transaction connection at a time.
	if ( (con = trancon.get() ) != null )
		throw new TaskPersistLayerException( I18NCode.IO_DB_CONNECTION_ERROR );

	try {
		trancon.set(con = NCConnection.instance().getConnectionFactory().createConnection());

		con.setAutoCommit(false);
	} catch (SQLException e) {
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("TaskPersistLayer.createTransactionConnection: " + e.getLocalizedMessage());
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e, true);
		throwException(e);
	}
	
	return con;
}

/**
 * Turns auto-commit back on before releasing the connection to the factory. The thread slot is
 * cleared in every case, so inTransaction is false afterwards.
 */
public static void closeTransactionConnection()
{
	JDBCConnection con = null;
	
	if ( (con = trancon.get()) != null ) {
		try
        {
			try
            {
				con.setAutoCommit(true);
			} 
            finally {NCConnection.instance().getConnectionFactory().releaseConnection(trancon.get());}
		} 
        catch (SQLException e) {
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("TaskPersistLayer.closeTransactionConnection: " + e.getLocalizedMessage());
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e, true);
		}
        finally { trancon.set(null); } // will be set to null if exception is thrown
	}
}

/**
 * In one transaction, moves a task's state from PENDING to READY. The queue record's status and
 * server instance are updated only when that state update changed a row.
 */
public void setTaskToReadyStatus( final TaskRecord taskRecord ) throws Exception {
	
	SQLExecute sqlExec = new SQLExecute() 
	{		public Object execute() throws TaskPersistLayerException
		{		
			// A zero count means the state row was not updated, and the queue record is left
			// alone.
			if (TaskStateRecord.updateStatus(taskRecord.getTaskId(), TaskStatus.READY, TaskStatus.PENDING)!=0)
			{
				taskRecord.setStatus(TaskQueueStatus.READY);
				// Clearing the instance id means no server holds the task once it is ready again.
				taskRecord.setSdsInstanceId(null);
				ArrayList<String> updateFields = new ArrayList<String>();
				updateFields.add("STATUS");
				updateFields.add("SDS_INSTANCE_ID");
				taskRecord.update(updateFields.toArray(new String[0]));		
			}
			
			return null;
		}
	};

    // The timer covers the whole transaction, including the handler's commit or rollback.
    ZipiTimer zipiTimer = ZipiBridge.startTimer( "TaskPersistLayer.setTaskToReadyStatus" );

    try
    {
        SQLTransactionExecuteHandler handler = new SQLTransactionExecuteHandler(JSMCommonCategory.RUNTIME);
        handler.execute( sqlExec );
    }
    finally
    {
        zipiTimer.stop();
    }
}

/**
 * Rolls back and then turns auto-commit back on. The connection stays in the thread slot, so
 * callers must still call closeTransactionConnection.
 */
public static void rollbackTransaction()
{
	try 
	{
		JDBCConnection conn = getTransactionConnection();

		// An SQLException from the rollback or from resetting auto-commit is logged, not thrown.
		if (conn!=null)
		{
			conn.rollback();
            conn.setAutoCommit(true);
		}

	} catch (SQLException e) {
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.rollbackTransaction: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
	}
}
/**
 * True from startTransaction until closeTransactionConnection on this thread.
 */
public static boolean inTransaction()
{
	return trancon.get() != null;
}

/**
 * Logs the exception, then throws it unchanged if it is a TaskPersistLayerException or wrapped in
 * one otherwise.
 */
public static void throwException(Exception e) throws TaskPersistLayerException {
	SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e );
	if (e instanceof TaskPersistLayerException)
		throw (TaskPersistLayerException) e;
	else
		throw new TaskPersistLayerException(e);
}

/*******************/
/** Jdbc Utilities */
/*******************/
public static void closeStatement(PreparedStatement ps)
{
	// A null statement is ignored, and a close failure is only logged.
	if (ps != null)
		try
		{
			ps.close();
		}
		catch (SQLException se)
		{
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.closeStatement: " + se.getLocalizedMessage() );
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( se, true);
		}
}
/**
 * Close the PreparedStatement and ResultSet
 * @param ps
 * @param rs
 */
public static void closeStatement(PreparedStatement ps, ResultSet rs)
{
	// The result set is closed before its statement; a close failure is only logged.
	try
	{
		if (rs != null)
			rs.close();
		if (ps != null)
			ps.close();
	}
	catch (SQLException se)
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.closeStatement: " + se.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( se, true);
	}
}
/**
 * Closes the Statement s & ResultSet rs
 * @param s
 * @param rs
 */
public static void closeStatement(Statement s, ResultSet rs)
{
	// Same as the PreparedStatement form, for a plain Statement.
	try
	{
		if (rs != null)
			rs.close();
		if (s != null)
			s.close();
	}
	catch (SQLException se)
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.closeStatement: " + se.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( se, true);
	}
}

/***********************/
/** Utility Functions **/
/***********************/

public static TaskRecord getTaskFromEventId( String eventId ) throws TaskPersistLayerException
{
	// Converts the event id to a TaskID and resolves it through resolveRestartId before looking up
	// the queue record.
	try
	{
		TaskRecord taskRecord = null;
		TaskID task = TaskPersistLayer.resolveRestartId( TaskID.fromEventId( eventId ) );
		taskRecord = NCTaskQueueTable.getInstance().find( task , false );
		return taskRecord;
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.getTaskFromEventId: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Returns null when no state record matches the resolved id.
 */
public static TaskStateRecord getTaskStateFromEventId( String eventId ) throws TaskPersistLayerException
{
	try
	{
		TaskStateRecord   rec  = null;
		TaskID            task = TaskPersistLayer.resolveRestartId( TaskID.fromEventId( eventId ) );

		// \todo - Introduce a static find call on TaskStateRecord
		rec = new TaskStateRecord();
		if ( !rec.find( task ) )
			rec = null;
		
		return rec;
	}
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.getTaskStateFromEventId: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Collects the task and all its descendants, then sets the priority on all of them in one call; a
 * null id changes nothing.
 */
public static void setTaskPriority(TaskID taskId, int priority) throws TaskPersistLayerException {
	try
	{
		// get all children tasks
		ArrayList<String> allTasks = new ArrayList<String>();
		getAllChildTasks(taskId, allTasks);
		
		if (!allTasks.isEmpty())
		{
			String[] taskIDs = allTasks.toArray(new String[allTasks.size()]);			
			NCTaskQueueTable.getInstance().setPriority(taskIDs, priority);
		}
	} 
	catch ( TaskPersistLayerException e )
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( "TaskPersistLayer.setTaskPriority: " + e.getLocalizedMessage() );
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug( e, true);
		throw e;
	}
}

/**
 * Depth-first walk adding each id once. The contains check skips ids already collected, so a
 * repeated child is not visited again.
 */
private static void getAllChildTasks(TaskID taskId, ArrayList<String> tasks) throws TaskPersistLayerException{
	if (taskId!=null)
	{
		// add current taskid
		tasks.add(taskId.getID());
		
		TaskStateTable.StepInfo[]  children = TaskStateTable.getChildren( taskId, null );
		for (int i = 0; i < children.length; i++)
		{
			TaskID childTask = children[i].taskId;
			if (childTask != null && !tasks.contains(childTask.getID()))
			{
				getAllChildTasks(childTask, tasks);
			}
		}
	}
}

/**
 * Holds the queue record and state record that one add created for a single task.
 */
public static class TaskRecords {
    public final TaskRecord taskRecord;
    public final TaskStateRecord taskStateRecord;
    TaskRecords( TaskRecord taskRecord, TaskStateRecord taskStateRecord ) {
        this.taskRecord = taskRecord;
        this.taskStateRecord = taskStateRecord;
    }
}
} // TaskPersistLayer
