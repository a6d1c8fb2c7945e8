/*
 * Holds one row of the NC_TSE_STATE_MAP task state table in public fields and sends reads and
 * writes for that row through the NCTSEStateMapTable singleton. Static methods act on a task given
 * by its ID. Instance methods use this record's taskID or parentID, and the status updates copy
 * the new status into the record only when the table reports a changed row. Parent links are
 * followed one lookup at a time to collect ancestors or to test for a root. The nested
 * UpdateObject gathers several column changes for one task into a single UPDATE that runs when
 * execute is called.
 */
package com.norbevia.jsmcommon.tse;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
    * The Task Sequence Engine state map table tracks the tasks that have been initiated and their status.
    */
public class TaskStateRecord
{
    /**
     * SEQ_ON_FAILED, SEQ_ON_SUCCEEDED and SEQ_ON_FINISHED are set 100, 200 and 300 above this
     * bound, so they sit apart from any sequence number up to 30000.
     */
    public final static int MAX_SEQ_STEPS = 30000;
    public final static int SEQ_ON_FAILED = 30100;
    public final static int SEQ_ON_SUCCEEDED = 30200;
    public final static int SEQ_ON_FINISHED = 30300;
	
	/**
	 * Byte codes for the stepFailed field, written through updateStepFailed.
	 */
	public final static byte STEP_FAILED_ABORT = 1;
	public final static byte STEP_FAILED_CONTINUE = 2;
	
	/**
	 * Column names of NC_TSE_STATE_MAP; UpdateObject joins several of them into its SET fragments.
	 */
	public final static String STEP_COUNT = "STEP_COUNT";
	public final static String COUNT_SEQ = "COUNT_SEQ";
	public final static String CUR_SEQ = "CUR_SEQ";
	public final static String STATUS = "STATUS";
	public final static String FAIL_STATUS = "FAIL_STATUS";
	public final static String STEP_FAILED = "STEP_FAILED";
	public final static String	SEQ_ON_END = "SEQ_ON_END";
	public final static String EXECUTING = "EXECUTING";
	
	public boolean writeAllHistories = false;
	
	public TaskID taskID;
    public TaskID parentID;
    
    // executing count, maintained through updateExecutingCount
	public short executing = 0;		
	
    public short count;				// the step count
    public short curSeq;			// the current sequence executing
    public short countSeq;			// the number of sequences
    public short seq;
    
    public TaskStatus failStatus;
    public boolean stopOnError;
    public boolean runViaMS;
	public boolean seqOnEnd;
	public byte stepFailed;

	public TaskStatus status;
	public TaskID rootID;
	
	//State for optimistic locking
	public int modCount = -1;
	
    /**
     * Constructor.
     */
    public TaskStateRecord() {
    }
    
    /**
     * Records the sequence number as a short, so a seqId above 32767 wraps. count, curSeq and
     * countSeq keep their default of 0. The status starts as PENDING when the spec carries a task
     * and RUNNING when it does not.
     */
    public TaskStateRecord( SequenceSpec spec, int seqId, TaskID parent, boolean runViaMS ) {
        this.seq = (short)seqId;
        this.stopOnError = spec.isStopOnError();
        this.runViaMS = runViaMS;
        this.parentID = parent;
		this.failStatus = TaskStatus.NONE;
        if( spec.getTask() != null ) {
            this.status = TaskStatus.PENDING;
            if( spec.getTask().eventID != null )
                this.taskID = TaskID.create( spec.getTask().eventID );
        }
        else
        	this.status = TaskStatus.RUNNING;        	
        // This fallback covers both the case with no task and a task whose eventID is null, so
        // every record built here gets a taskID.
        if( this.taskID == null )
            this.taskID = TaskID.create();
    }
    
    /**
     * Fills this record's fields from the table row for id and returns the table's found flag;
     * findRecord relies on that flag.
     */
    public boolean find( TaskID id ) throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().find( this, id );
    }
    
    public TaskStateRecord[] findAncestors() throws TaskPersistLayerException {
        return findAncestors( parentID );
    }
    
    /**
     * Walks upward one table lookup per level, nearest ancestor first. For example, with C under B
     * under A, passing B yields [B, A]. The walk stops at the first record whose parentID is null.
     */
    public TaskStateRecord[] findAncestors( TaskID firstAncestor ) throws TaskPersistLayerException {
        TaskID thisParentID = firstAncestor;
        TaskStateRecord next;
        ArrayList parents = new ArrayList();
        while( thisParentID != null ) {
            next = NCTSEStateMapTable.getInstance().find( thisParentID );
            parents.add( next );
            thisParentID = next.parentID;
        }
        return (TaskStateRecord[])parents.toArray( new TaskStateRecord[0] );
    }
    
    public void create() throws TaskPersistLayerException {
        NCTSEStateMapTable.getInstance().insert( this );
    }
    
    public static void incCountSeq( TaskID taskID, int n ) throws TaskPersistLayerException {
        NCTSEStateMapTable.getInstance().incCountSeq( taskID, n );
    }
    public static void incStepCount( TaskID taskID, int n ) throws TaskPersistLayerException {
        NCTSEStateMapTable.getInstance().incStepCount( taskID, n );
    }
    public static boolean decStepCount( TaskID taskID ) throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().decStepCount( taskID );
    }
    /**
     * Acts on this record's own taskID; decParentStepCount below does the same for parentID.
     */
    public boolean decStepCount() throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().decStepCount( taskID );
    }
    public boolean decParentStepCount() throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().decStepCount( parentID );
    }
    public static void setStatus( TaskID taskID, TaskStatus status ) throws TaskPersistLayerException {
        NCTSEStateMapTable.getInstance().setStatus( taskID, status );
    }
    public void setStatus( TaskStatus status ) throws TaskPersistLayerException {
        NCTSEStateMapTable.getInstance().setStatus( taskID, status );
    }
    public static void setStepFailedAbort( TaskID taskID ) throws TaskPersistLayerException {
        NCTSEStateMapTable.getInstance().setStepFailedAbort( taskID );
    }
    
    public static int updateStepFailed(TaskID taskID, byte value) throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().updateStepFailed(taskID, value);      
    }
    
    public static int updateStatus(TaskID taskId, TaskStatus newStatus, TaskStatus oldStatus )
		throws TaskPersistLayerException {
			return NCTSEStateMapTable.getInstance().updateStatus(taskId, newStatus, oldStatus);
	}
	
    /**
     * A conditional update from oldStatus to newStatus. The in-memory status follows only when the
     * table returns a count above zero, so a lost race leaves the record unchanged.
     */
    public int updateStatus(TaskStatus newStatus, TaskStatus oldStatus )
		throws TaskPersistLayerException {
			int result = NCTSEStateMapTable.getInstance().updateStatus(taskID, newStatus, oldStatus);
            if(result > 0)
                    status = newStatus;
            return result;
	}
	
    public static int updateStatus(TaskID taskID, TaskStatus newStatus, TaskStatus oldStatus, int modCount ) throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().updateStatus(taskID, newStatus, oldStatus, modCount);
            
    }
    
    /**
     * Like the two-status form, but it also passes modCount to the table for the optimistic-lock
     * check. This method does not change the record's own modCount field.
     */
    public int updateStatus(TaskStatus newStatus, TaskStatus oldStatus, int modCount ) throws TaskPersistLayerException {
            int result =  NCTSEStateMapTable.getInstance().updateStatus(taskID, newStatus, oldStatus, modCount);
            if(result > 0)
                        status = newStatus;
            return result;
        }

    public static int setCancel( TaskID taskID ) throws TaskPersistLayerException {
            return NCTSEStateMapTable.getInstance().setCancel( taskID );
    }

    public static int setStepsAsReady( TaskID taskID, int seq, TaskStatus newStatus ) throws TaskPersistLayerException {
            return NCTSEStateMapTable.getInstance().setStepsAsReady( taskID, seq, newStatus );
    }

    public static int nextStep( TaskID taskID, int seq, int stepCount ) throws TaskPersistLayerException {
            return NCTSEStateMapTable.getInstance().nextStep( taskID, seq, stepCount );
    }

    public static void setSeqOnEnd(TaskID taskID, boolean hasSeq) throws TaskPersistLayerException {
            NCTSEStateMapTable.getInstance().setSeqOnEnd(taskID, hasSeq );
    }

    /*
     * find out if the given task has no parent of its own.
	 */
    public static boolean isRootTask( TaskID parentID ) throws TaskPersistLayerException {
            // Starts the walk at the given ID. With null the loop never runs and the result is
            // true. If the ID names A and A has no parent, the count stays 0 (true). If it names B
            // under A, the count becomes 1 (false).
            TaskID thisParentID = parentID;
            TaskStateRecord next;
            int count = 0;
            while( thisParentID != null ) {
                    next = NCTSEStateMapTable.getInstance().find( thisParentID );
                    thisParentID = next.parentID;
                    if( thisParentID != null )
                        count++;
            }
            return ( count == 0 );
    }

    /*
     * updates the executing count of the given parent task.
     */
    public static int updateExecutingCount( int value, TaskID parentID ) throws TaskPersistLayerException {
		return NCTSEStateMapTable.getInstance().updateExecutingCount(value, parentID);
    }

    /*
     * running or inactive tasks with nothing executing are reported as pending
     */
    public static TaskStatus getActualStatus( TaskStatus status, int executingCount ) {
        // Example: RUNNING with executingCount 0 gives PENDING, RUNNING with 2 stays RUNNING, and
        // null stays null.
        TaskStatus newStatus = null;
        if( status != null && executingCount == 0
                && ( status.equals( TaskStatus.RUNNING ) || status.equals( TaskStatus.INACTIVE ) ) )
            newStatus = TaskStatus.PENDING;
        else
            newStatus = status;
        return newStatus;
    }

    /*
     * running or inactive tasks with sequences that have not started yet are reported as pending
     */
    public static TaskStatus getActualStatus( TaskStatus status, int curSeq, int countSeq ) {
        // Example: RUNNING with countSeq 3 and curSeq 0 gives PENDING; once curSeq is 1 the status
        // is returned unchanged. A countSeq of 0 never changes the status.
        TaskStatus newStatus = status;
        if( status != null && ( status.equals( TaskStatus.RUNNING ) || status.equals( TaskStatus.INACTIVE ) )
                && countSeq > 0 && curSeq == 0 )
            newStatus = TaskStatus.PENDING;
        return newStatus;
    }
	
	/**
	 * Builds one UPDATE for a single task. Each setter appends a SET fragment and, if the fragment
	 * has a placeholder, its bind value. The values list must stay in the same order as the
	 * placeholders, with the task ID bound last for the WHERE clause.
	 */
	public static class UpdateObject {
		private static String SET_SQL =
			"UPDATE NC_TSE_STATE_MAP SET ";
		
		private static String INC_COUNT_SEQ =
		COUNT_SEQ+"="+COUNT_SEQ+"+? ";

		/**
		 * Matches what updateFields does in memory for a foreground sequence. The fragment has no
		 * placeholder, so runViaMS adds no bind value.
		 */
		private static String SET_RUN_VIA_MS =
		CUR_SEQ + "=1, " +
		COUNT_SEQ + "=1, " +
		STEP_COUNT + "=" + STEP_COUNT + "+1 ";
		
		private static String SET_SEQ_ON_END =
		SEQ_ON_END + "=? ";
		
		private static String SET_UPDATE_EXECUTING_COUNT =
            EXECUTING + "=? ";
            
		private static String INC_UPDATE_EXECUTING_COUNT =
            EXECUTING + "=" + EXECUTING + "+? ";
			
		private static String DEC_UPDATE_EXECUTING_COUNT =
            EXECUTING + "=" + EXECUTING + "-? ";
						
		private TaskID m_taskID;
		private List m_values = new ArrayList();
		private String m_sql = SET_SQL;
		/**
		 * True once any setter has run; it decides whether addFieldSql needs a comma and whether
		 * execute sends anything.
		 */
		private boolean m_fieldsSet = false;
		
		public UpdateObject(TaskID taskID) throws TaskPersistLayerException {
			m_taskID = taskID;
		}
		
		public void incCountSeq( int seqCount ) {
			addFieldSql(INC_COUNT_SEQ);
			m_values.add(new SQLObject(seqCount));
			
			m_fieldsSet = true;
		}
		
		public void runViaMS()  {
			addFieldSql(SET_RUN_VIA_MS);
			
			m_fieldsSet = true;			
		}
		
		public void setSeqOnEnd(boolean setSeqOnEnd)  {
			addFieldSql(SET_SEQ_ON_END);
			m_values.add(new SQLObject(setSeqOnEnd));
			
			m_fieldsSet = true;
		}
		
		/**
		 * -1 picks the subtract fragment, 0 sets EXECUTING to the bound value (0), and 1 picks the
		 * add fragment. Any other value adds no fragment and no bind value.
		 */
		public void updateExecutingCount(int value) {
			String updateStatement = null;
			switch(value)
			{
				case -1:
					updateStatement = DEC_UPDATE_EXECUTING_COUNT;
					// The fragment already subtracts, so the bound value becomes 1; for example,
					// EXECUTING 4 becomes 4-1 = 3.
					value = 1;
					break;
				case 0:
					updateStatement = SET_UPDATE_EXECUTING_COUNT;
					break;
				case 1:
					updateStatement = INC_UPDATE_EXECUTING_COUNT;
					break;
			}

			if(updateStatement != null)
			{
				addFieldSql(updateStatement);
				m_values.add( new SQLObject( new Integer(value), Types.INTEGER) );				
			}
			
			m_fieldsSet = true;
		}
		
		/**
		 * Returns 0 without touching the database when no setter was called. Otherwise it appends
		 * the task-ID condition after all SET fragments.
		 */
		public int execute() throws TaskPersistLayerException {
			if(!m_fieldsSet)
				return 0;
				
			String sql = m_sql + " WHERE TASK_ID = ?";
			SQLObject[] objects = new SQLObject[m_values.size() + 1];
			
			// The array is one slot longer than the list, so toArray fills it in place. It writes
			// null into the slot after the list's last element, and the next line overwrites that
			// slot with the task ID. Example: incCountSeq(2) then setSeqOnEnd(true) binds [2,
			// true, taskID].
			m_values.toArray(objects);
			objects[objects.length - 1] = m_taskID.getSqlValue();
			
			PreparedStatement ps = null;
			int result = 0;
			try
			{
				result = TaskPersistLayer.getInstance().execute(
							sql, 
							null, 
							objects
				);
			}
			finally
			{
				TaskPersistLayer.closeStatement(ps);
			}
			return result;
		}
		
		/**
		 * The first fragment is appended straight after SET; each later one is prefixed with ", ".
		 * This is why setters must call this before setting m_fieldsSet themselves.
		 */
		private void addFieldSql(final String sql) {
			if(m_fieldsSet)
				m_sql += ", "+sql;
			else {
				m_fieldsSet = true;				
				m_sql += sql;
			}
		}
		
	}

	/*
	 * static method to get the CountSeq of a task
	 */
	public static int getSeqCount( TaskID taskId) throws TaskPersistLayerException {
		return NCTSEStateMapTable.getInstance().getSeqCount( taskId );
	}
	/**
	 * Resets the values of this record for a restart
	 */
	public void resetForRestart( short restartSequence, short countSeqValue, short stepCount, TaskStatus newStatus, boolean run ) throws TaskPersistLayerException
	{
	    // Hands this record to the table, which applies the restart sequence, counts and status.
	    NCTSEStateMapTable.getInstance().resetForRestart(this, restartSequence, countSeqValue, stepCount, newStatus, run);
	}

	public int updateStepFailed(byte value) throws TaskPersistLayerException {
		return NCTSEStateMapTable.getInstance().updateStepFailed(taskID, value);
	}
	
	/**
	 * Static method to find a StepState tracking record
	 */
	public static TaskStateRecord findRecord(TaskID id) throws TaskPersistLayerException {
		TaskStateRecord record = new TaskStateRecord();
		boolean found = record.find(id);
		if (found)
			return record;
		return null;
	}
	
	/*
	 * static method that gets the steps in a parent seq
	 */
	public static TaskID[] getSeqSteps( TaskID taskId, int seq, TaskStatus status )
		throws TaskPersistLayerException {
			TaskID[] seqSteps = null;
			
			seqSteps = NCTSEStateMapTable.getInstance().getSeqSteps( taskId, seq, status );
			
			return seqSteps;
	}
	
	/**
	 * Updates the sequence fields of this record.
	 * 
	 * @param background - whether or not this sequence is background or not.
	 * @param seqCount - the number of sequences to add
	 * @param seqOnEnd - whether or not the seqOnEnd flag is to be set.
	 */
	public void updateFields(boolean background, int seqCount, boolean seqOnEnd) {
		if(!background) {
			curSeq = 1;	//start immediately
			countSeq = 1;
			count++;
		}
		else
		{
			countSeq += seqCount;
			if(seqOnEnd)
				this.seqOnEnd = true;
		}
	}

    
    public TaskID getParentId()
    {
        return parentID;
    }
}
