/*
 * Reads and updates rows of NC_TSE_STATE_MAP, one row per task step holding its parent, root,
 * sequence numbers, counters and status, and joins NC_TASK_QUEUE for lookups by instance or
 * history store. Most reads build an anonymous SQLExecute that prepares, binds, reads and closes
 * its statement, wraps SQLException in TaskPersistLayerException, and is run by an
 * SQLExecuteHandler. Most writes instead hand an SQL template and an SQLObject array, ordered like
 * the template's placeholders, to TaskPersistLayer.getInstance().execute. Templates containing $$
 * are always passed with a column name as the second argument, and templates without $$ with null.
 * The column order of SQL_FIELD_LIST ties the insert bindings in create to the positional reads in
 * readRow, and most methods time themselves with a named ZipiTimer stopped in finally.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.sql.util.BatchPreparedStatement;
import com.norbevia.jsmcommon.sql.util.SQLExecute;
import com.norbevia.jsmcommon.sql.util.SQLExecuteHandler;
import com.norbevia.jsmcommon.tse.TaskStateTable.StepInfo;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NCTSEStateMapTableInDatabase
    extends NCTSEStateMapTable
{
	public NCTSEStateMapTableInDatabase()
	{
		super();
	}
	
    //
    // GETTER
    // 
    
    /**
     * Gets the child steps of the given parent task, optionally limited to one status.
     * 
     * Parameters:
     * - TaskID of the parent
     * - status to filter on, or null for all children
     *
     * Returns:
	 * - StepInfo array (TaskID, stepCount, curSeq, countSeq, seq, status, runViaMS), empty if there are no children
	 * 
     */
    
    public TaskStateTable.StepInfo[] getChildren(final TaskID parentId, final TaskStatus status)
            throws TaskPersistLayerException
    {
        // The SQL text is finished inside execute, so the number of placeholders (one or two)
        // follows whether a status filter was given.
        SQLExecute sqlExecute = new SQLExecute(){
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ResultSet rs = null;
                ArrayList<TaskStateTable.StepInfo> tasks = new ArrayList<TaskStateTable.StepInfo>();                
                try
                {
                    String sql = SQL_GET_CHILDREN;
                    // A null status keeps only the PARENT_ID placeholder; otherwise " AND
                    // STATUS=?" adds a second placeholder, which is bound below as the status byte
                    // at index 2.
                    if (status != null) {
                    	sql += " AND STATUS=?";
                    }
                    ps = TaskPersistLayer.prepareStatement(sql);
                    ps.setString(1, parentId.toString());
                    if (status != null) {
                    	ps.setByte(2, status.getId());
                    }
                    rs = ps.executeQuery();
                    while (rs.next())
                    {
                        // Columns arrive in STEP_INFO_FIELDS order, so index 1 is TASK_ID through
                        // index 7 RUN_VIA_MS; the query selects no parent column, so the parent
                        // slot is null even though every returned row has this parent.
                        TaskStateTable.StepInfo obj = new TaskStateTable.StepInfo(
                                new TaskID(rs.getString(1)), // taskID
                                rs.getShort(2), // count 
                                rs.getShort(3), // seq
                                rs.getShort(4), // countSeq
                                rs.getShort(5), // seqNum
                                rs.getByte(6), // status
                                rs.getBoolean(7),  // runViaMS 
                                null); // parent id
                        tasks.add(obj);
                    }
                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    // Runs on success and on failure alike, so the result set and statement are
                    // released before a wrapped exception leaves execute.
                    TaskPersistLayer.closeStatement(ps, rs);
                }
                // No matching rows gives a zero-length array rather than null, so callers can loop
                // without a null check.
                return tasks.toArray(new TaskStateTable.StepInfo[0]);
            }
        };
        
        // The timer covers the handler run and the database round trip; because it is stopped in
        // finally, failed calls are timed as well.
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getChildren");
        
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            // execute returns Object; the cast must match the array type built inside the
            // anonymous class.
            return (TaskStateTable.StepInfo[])handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * Same as getChildren but only returns the child task IDs.
     * 
     */
    
    public TaskID[] getChildTaskIds(final TaskID parentId, final TaskStatus status)
            throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute(){
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ResultSet rs = null;
                ArrayList<TaskID> tasks = new ArrayList<TaskID>();                
                try
                {
                    // Filters exactly as getChildren does, with the optional status bound at index
                    // 2, but reads only the TASK_ID column.
                    String sql = SQL_GET_CHILD_TASK_IDS;
                    if (status != null) {
                    	sql += " AND STATUS=?";
                    }
                    ps = TaskPersistLayer.prepareStatement(sql);
                    ps.setString(1, parentId.toString());
                    if (status != null) {
                    	ps.setByte(2, status.getId());
                    }
                    rs = ps.executeQuery();
                    while (rs.next())
                    {
                        TaskID obj = new TaskID(rs.getString(1)); // taskID
                        tasks.add(obj);
                    }
                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, rs);
                }
                // An empty array, not null, when the parent has no matching children.
                return tasks.toArray(new TaskID[0]);
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getChildTaskIds");
        
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (TaskID[])handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }
    
    /**
     * Returns the IDs of all tasks in the table.
     */
    
    public TaskID[] getTaskIDs()
            throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute(){
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ResultSet rs = null;
                ArrayList<TaskID> tasks = new ArrayList<TaskID>();                
                try
                {
                    // SQL_SELECT_TASKIDS has no WHERE clause and no placeholder, so nothing is
                    // bound and the TASK_ID of every row in the table is returned.
                    ps = TaskPersistLayer.prepareStatement(SQL_SELECT_TASKIDS);
                    rs = ps.executeQuery();
                    while (rs.next())
                    {
                        TaskID obj = new TaskID(rs.getString(1)); // taskID
                        tasks.add(obj);
                    }
                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, rs);
                }
                return tasks.toArray(new TaskID[0]);
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getTaskIDs");
        
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (TaskID[])handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }
    
    /**
     * Gives top level (parent is null) or child tasks that match the filter TaskStatus.getSqlFilterForPurgable,
     * up to maxToDelete rows.
     * Returns
     * - TaskID, stepCount, curSeq, countSeq, seq, status, runViaMS
     */
    
    public TaskStateTable.StepInfo[] getTasksForPurge(final TaskID parent, int maxToDelete) throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute(){
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ResultSet rs = null;
                ArrayList<TaskStateTable.StepInfo> tasks = new ArrayList<TaskStateTable.StepInfo>();                
                try
                {
                    String sql;
                    // A null parent selects top-level rows through the IS NULL variant, which has
                    // no placeholder; only a non-null parent is bound at index 1.
                    if(parent==null){
                        sql = SQL_GET_COMPLETED_TASKS_NULL;
                    }else{
                        sql = SQL_GET_COMPLETED_TASKS;
                    }
                    ps = TaskPersistLayer.prepareStatement(sql);
                    if(parent!=null){
                        ps.setString(1, parent.getID());
                    }
                    // setMaxRows caps the rows the driver hands back; under JDBC a value of 0
                    // means no limit, so maxToDelete 0 returns every purgeable row while 100
                    // returns at most 100.
                    ps.setMaxRows(maxToDelete);
                    rs = ps.executeQuery();
                    while (rs.next())
                    {
                        // Same seven-column layout as getChildren, so the parent slot stays null
                        // here too.
                        TaskStateTable.StepInfo obj = new TaskStateTable.StepInfo(
                                new TaskID(rs.getString(1)), // taskID
                                rs.getShort(2), // count 
                                rs.getShort(3), // seq
                                rs.getShort(4), // countSeq
                                rs.getShort(5), // seqNum
                                rs.getByte(6), // status
                                rs.getBoolean(7),  // runViaMS 
                                null); // parent id
                        tasks.add(obj);
                    }
                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, rs);
                }
                return tasks.toArray(new TaskStateTable.StepInfo[0]);
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getTasksForPurge");
        
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (TaskStateTable.StepInfo[])handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }
    
    //
    // the status passed in should be the highest status that will be fetched.
    //  
	public StepInfo[] getStatusChildren(final TaskID parentId, final TaskStatus status)
	    throws TaskPersistLayerException
	{
		// A null parent returns an empty array at once, without starting the timer or preparing a
		// statement.
		if (parentId == null)
		{	return new TaskStateTable.StepInfo[0]; // in this case, expect no children.
		}	
	    SQLExecute sqlExecute = new SQLExecute(){
	        public Object execute() throws TaskPersistLayerException
	        {
	            PreparedStatement ps = null;
	            ResultSet rs = null;
	            ArrayList<TaskStateTable.StepInfo> tasks = new ArrayList<TaskStateTable.StepInfo>();                
	            try
	            {
	            	// SQL_GET_STATUS_CHILDREN compares STATUS <= ?, so the status works as an
	            	// upper bound: every child whose status id is at or below it is returned.
	            	String sql = SQL_GET_STATUS_CHILDREN;
	            	
	            	ps = TaskPersistLayer.prepareStatement(sql);
	            	ps.setString(1,parentId.getID());
	            	// The status is bound through its SQLObject instead of setByte; setValue can
	            	// throw IOException, which the extra catch below wraps in the same way as an
	            	// SQLException.
	            	status.getSqlValue().setValue(ps, 2);
	            	rs = ps.executeQuery();
	                while (rs.next())
	                {
	                    TaskStateTable.StepInfo obj = new TaskStateTable.StepInfo(
	                            new TaskID(rs.getString(1)), // taskID
	                            rs.getShort(2), // count 
	                            rs.getShort(3), // seq
	                            rs.getShort(4), // countSeq
	                            rs.getShort(5), // seqNum
	                            rs.getByte(6), // status
	                            rs.getBoolean(7),  // runViaMS 
	                            null); // parent id
	                    tasks.add(obj);
	                }
	            }
	            catch (SQLException e)
	            {
	                throw new TaskPersistLayerException(e);
	            }
	            catch(IOException ie){
					throw new TaskPersistLayerException(ie);
				}
	            finally
	            {
	                TaskPersistLayer.closeStatement(ps, rs);
	            }
	            return tasks.toArray(new TaskStateTable.StepInfo[0]);
	        }
	    };
	    
	    ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getStatusChildren");
	    
	    try
	    {
	        SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
	        return (TaskStateTable.StepInfo[])handler.execute(sqlExecute);
	    }
	    finally
	    {
	        zipiTimer.stop();
	    }
	}
    
	//
	// same as getStatusChildren, limited to the children with the given seq.
	//
	public StepInfo[] getStatusSeqChildren(
			final TaskID 		parentId, 
			final short 		seq, 
			final TaskStatus status)
	    throws TaskPersistLayerException
	{
		if (parentId == null)
		{	return new TaskStateTable.StepInfo[0]; // in this case, expect no children.
		}	
	    SQLExecute sqlExecute = new SQLExecute(){
	        public Object execute() throws TaskPersistLayerException
	        {
	            PreparedStatement ps = null;
	            ResultSet rs = null;
	            ArrayList<TaskStateTable.StepInfo> tasks = new ArrayList<TaskStateTable.StepInfo>();                
	            try
	            {
	            	String sql = SQL_GET_STATUS_SEQ_CHILDREN;
	            	
	            	// Placeholders are bound in the template's order: parent ID at 1, upper status
	            	// bound at 2, sequence at 3, so only children at that exact SEQ are read.
	            	ps = TaskPersistLayer.prepareStatement(sql);
	            	ps.setString(1,parentId.getID());
	            	status.getSqlValue().setValue(ps, 2);
	            	ps.setShort(3, seq);
	            	
	            	rs = ps.executeQuery();
	                while (rs.next())
	                {
	                    TaskStateTable.StepInfo obj = new TaskStateTable.StepInfo(
	                            new TaskID(rs.getString(1)), // taskID
	                            rs.getShort(2), // count 
	                            rs.getShort(3), // seq
	                            rs.getShort(4), // countSeq
	                            rs.getShort(5), // seqNum
	                            rs.getByte(6), // status
	                            rs.getBoolean(7),  // runViaMS 
	                            null); // parent id
	                    tasks.add(obj);
	                }
	            }
	            catch (SQLException e)
	            {
	                throw new TaskPersistLayerException(e);
	            }
	            catch(IOException ie){
					throw new TaskPersistLayerException(ie);
				}
	            finally
	            {
	                TaskPersistLayer.closeStatement(ps, rs);
	            }
	            return tasks.toArray(new TaskStateTable.StepInfo[0]);
	        }
	    };
	    
	    ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getStatusSeqChildren");
	    
	    try
	    {
	        SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
	        return (TaskStateTable.StepInfo[])handler.execute(sqlExecute);
	    }
	    finally
	    {
	        zipiTimer.stop();
	    }
	}
	
    
    /**
     * Sets the parent to null while changing the status on all children.
     * 
     */
    
    public int setParentToNullOnChildren(TaskID parentId, TaskStatus status) throws TaskPersistLayerException
    {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.setParentToNullOnChildren");        
        try
        {
        	// A null status falls back to TERMINATED, so the detached children always receive a
        	// concrete status.
        	if (status == null){
        		status = TaskStatus.TERMINATED;
        	}
        	// Order follows SQL_CLEAR_PARENT_ID: the new STATUS first, then the PARENT_ID being
        	// cleared; the template has no $$, hence the null column name.
        	SQLObject[] values = new SQLObject[2];
        	values[0] = new SQLObject(status.getId(), java.sql.Types.INTEGER);
        	values[1] = parentId.getSqlValue();
        	
            // Returns how many child rows were detached, 0 when the parent has none.
            return TaskPersistLayer.getInstance().execute(SQL_CLEAR_PARENT_ID, null, values);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * Returns a database connection from the persistence layer.
     */
    public Connection getConnection() throws TaskPersistLayerException {
    	// Used by the array form of setParentToNullOnChildren, which builds its own batch
    	// statement on this connection.
    	return TaskPersistLayer.getConnection();
    }
    
    /**
     * Sets the parent to null while changing the status on all children of the given parents,
     * using one connection and a single batch.
     */
    public int setParentToNullOnChildren(TaskID[] parentIds, TaskStatus status) throws TaskPersistLayerException
    {
    	int orphanCount;
    	int[] result;
    	// Declared outside the try so the finally block can close it after success or failure.
    	BatchPreparedStatement _bps = null;
    	
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.setParentToNullOnChildren");
        orphanCount = 0;
        
        try
        {
        	TaskStatus status4Orphans = status;
        	
        	if (null == status4Orphans) status4Orphans = TaskStatus.TERMINATED;
        	// One statement on one connection serves every parent, so the whole list goes to the
        	// database in a single executeBatch rather than one round trip per parent.
        	_bps = new BatchPreparedStatement(getConnection(), SQL_CLEAR_PARENT_ID);
            
            // Each pass binds the same status at index 1 and the next parent ID at index 2, then
            // queues that pair as one batch entry.
            for (int ii=0; ii < parentIds.length; ii++)
            {
                _bps.setInt(1, status4Orphans.getId());
                _bps.setString(2, parentIds[ii].getID());
                _bps.addBatch();
            }
            //capture updates from each sub-query
    		result = _bps.executeBatch();

    		// The result array holds one update count per queued parent, in order, and the loop
    		// sums them: parents with 3, 0 and 2 children give {3, 0, 2} and a return of 5.
    		orphanCount = 0;
    		for (int ii=0; ii < result.length; ii++) {
    			orphanCount += result[ii];
    		}
        }
        catch(SQLException e){
            e.printStackTrace();
            throw new TaskPersistLayerException(e);
        }
        finally
        {
            // A failure while closing is also wrapped and thrown; being raised in finally, it
            // replaces any exception already leaving the try block.
            try{
                if(_bps != null){
                    _bps.close();
                }
            }catch(SQLException e1){
                e1.printStackTrace();
                throw new TaskPersistLayerException(e1);
            }
            zipiTimer.stop();
        }
        
        return orphanCount;
    }


    /**
     * Sets the parent to null while changing the status on all children that reached a completion state. 
     */
    
    public int setParentToNullOnCompletedChildren(TaskID parentId, TaskStatus status) 
    	throws TaskPersistLayerException
    {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.setParentToNullOnCompletedChildren");        
        try
        {
        	// Same null-to-TERMINATED default and value order as setParentToNullOnChildren, but
        	// SQL_CLEAR_PARENT_ID_COMPLETED adds the purgeable status filter, so children in other
        	// states keep their parent.
        	if (status == null){
        		status = TaskStatus.TERMINATED;
        	}
        	SQLObject[] values = new SQLObject[2];
        	values[0] = new SQLObject(status.getId(), java.sql.Types.INTEGER);
        	values[1] = parentId.getSqlValue();
        	
            return TaskPersistLayer.getInstance().execute(SQL_CLEAR_PARENT_ID_COMPLETED, null, values);
        }
        finally
        {
            zipiTimer.stop();
        }
    }
    
    /**
     * Deletes the tse_map record with given taskID.
     */
    
    public int deleteTask(TaskID taskId) throws TaskPersistLayerException
    {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.deleteTask");
        try
        {
            // The ID is bound as CHAR and the template has no $$; the return is the number of rows
            // deleted, 0 when no row has that ID.
            return TaskPersistLayer.getInstance().execute(SQL_DELETE_TASK, null, new SQLObject[]{new SQLObject(taskId.getID(),java.sql.Types.CHAR)});
        }
        finally
        {
            zipiTimer.stop();
        }
    }
    
    //
    // TaskPurge ... for a given parent, get a count of the number of children having 
    // a specified state. 
    //
    public int getCountChildren(final TaskStatus status1, final TaskStatus status2, final TaskID parent)
        throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute() {
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ResultSet rs = null;
                int count = 0;            
                try
                {
                    // psIndex advances with every bind, so the parent, when present, lands right
                    // after the status placeholders: index 2 with one status, index 3 with two.
                    int psIndex = 1;

                    if(status2 != null) {
                        // The IS NULL form is produced by text replacement, so the templates must
                        // keep the exact substring "PARENT_ID=?" for a null parent to select
                        // top-level rows.
                        ps = TaskPersistLayer.prepareStatement(parent == null
                                ? SQL_COUNT_CHILDREN_BY_2_STATES.replace("PARENT_ID=?", "PARENT_ID IS NULL")
                                : SQL_COUNT_CHILDREN_BY_2_STATES);
                        // With two statuses a row matching either one is counted, since the
                        // template joins them with OR.
                        ps.setInt(psIndex++, status1.getId());
                        ps.setInt(psIndex++, status2.getId());
                    }
                    else   {
                        ps = TaskPersistLayer.prepareStatement(parent == null
                                ? SQL_COUNT_CHILDREN_BY_STATE.replace("PARENT_ID=?", "PARENT_ID IS NULL")
                                : SQL_COUNT_CHILDREN_BY_STATE);
                        ps.setInt(psIndex++, status1.getId());
                    }

                    // A null parent uses the IS NULL form, which takes no parent parameter.
                    if (parent != null) { ps.setString(psIndex++, parent.getID() );   }

                    rs = ps.executeQuery();
        
                    // COUNT(*) returns a single row, whose first column becomes the result; count
                    // stays 0 only if no row comes back.
                    if (rs.next()){
                        count = rs.getInt(1);
                    }
                }
                catch(SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally  {
                    TaskPersistLayer.closeStatement(ps, rs);
                }
                return count;
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getCountChildren");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            // The Integer boxed by execute is unboxed here.
            return (Integer)handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * This method checks to see if the task has children by counting them.
     * Returns false for a null taskId.
     */

    public boolean hasChildTasks(final TaskID taskId) throws TaskPersistLayerException{
        SQLExecute sqlExecute = new SQLExecute() {
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ResultSet rs = null;
                int count = 0;
                boolean hasChildren = false;
                try
                {
                    // For a null taskId no statement is prepared, so ps and rs reach the finally
                    // block still null and the method reports false.
                    if (taskId != null){
                        ps = TaskPersistLayer.prepareStatement(SQL_COUNT_CHILDREN);
                        ps.setString(1, taskId.getID() );    
                        rs = ps.executeQuery();
        
                        if (rs.next()){
                            count = rs.getInt(1);
                        }
                        // Any positive count, whether 1 or 10, gives true; only 0 gives false.
                        if (count>0){
                            hasChildren = true;
                        }
                    }
                }
                catch(SQLException e){
                    throw new TaskPersistLayerException(e);
                }
                finally  {
                    TaskPersistLayer.closeStatement(ps, rs);
                }
                return hasChildren;
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.hasChildTasks");
        try{
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (Boolean)handler.execute(sqlExecute);
        }
        finally{
            zipiTimer.stop();
        }
    }
    
    //
    // TaskPurge ... for a given parent, get a list of the history store information
    //               at order of completion info found in the StoreInfo object
    public TaskTable.StoreInfo[] getCompletedStoreInfo(final TaskID taskId, int maxRows) throws TaskPersistLayerException{
        SQLExecute sqlExecute = new SQLExecute(){
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ResultSet rs = null;
                ArrayList<TaskTable.StoreInfo> info = new ArrayList<TaskTable.StoreInfo>();                
                try
                {
                    String sql;
                    // A null parent uses the IS NULL form with no placeholder; otherwise the
                    // parent is bound at index 1. Both forms join each state-map row to its queue
                    // row on TASK_ID and keep a fixed status range.
                    if(taskId==null){
                        sql = SDS_SELECT_COMPLETE_STORE_INFO_NULL;                    
                    }else{
                        sql = SDS_SELECT_COMPLETE_STORE_INFO;
                    }
                    ps = TaskPersistLayer.prepareStatement(sql);
                    // Caps the rows returned; as with any JDBC statement, 0 means no limit.
                    ps.setMaxRows(maxRows);
                    if(taskId!=null){
                        ps.setString(1, taskId.getID() );    
                    }
                    rs = ps.executeQuery();
                    while (rs.next()){
                        // RESTART_ID and HISTORY_STORE_ID may be NULL and then stay null; a
                        // present store ID is trimmed, so trailing blanks from a fixed-width
                        // column are dropped.
                        TaskID restart = rs.getString(3)!=null ? new TaskID(rs.getString(3)) : null;
                        String storeID = rs.getString(2)!=null ? rs.getString(2).trim()      : null;
                        // ACTUAL_EXECUTION_TIME is read as epoch milliseconds; JDBC getLong
                        // returns 0 for SQL NULL, which yields a Date at the epoch.
                        java.util.Date executionTime = new java.util.Date(rs.getLong(4));
                        
                        info.add(new TaskTable.StoreInfo(
                        		new TaskID(rs.getString(1)),
                        		storeID,
                        		restart,
                        		executionTime
                        	)
                        );
                    }
                }catch(SQLException e){
                    throw new TaskPersistLayerException(e);
                }finally{
                    TaskPersistLayer.closeStatement(ps, rs);
                }
                return info.toArray(new TaskTable.StoreInfo[0]);
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getCompletedStoreInfo");
        try{
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (TaskTable.StoreInfo[])handler.execute(sqlExecute);
        }finally{
            zipiTimer.stop();
        }
    }
    
    /**
     * Get task and child information for a task hierarchy.
     * It retrieves the records whose NC_TSE_STATE_MAP.ROOT_TASK_ID equals rootId.
     * 
     * Parameters:
     * - ID of the root step that started the hierarchy.
     *
     * Returns:
	 * - StepInfo array (TaskID, stepCount, curSeq, countSeq, seq, status, runViaMS, parent id), empty if nothing is found
	 * 
     */
    public TaskStateTable.StepInfo[] getTaskTree(final String rootId)
            throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute(){
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ArrayList<TaskStateTable.StepInfo> tasks = new ArrayList<TaskStateTable.StepInfo>();
                try
                {
                	// Matches on ROOT_TASK_ID, which create writes from TaskStateRecord.rootID;
                	// rows inserted with a null rootID appear in no tree.
                	String sql = NCTSEStateMapTableInDatabase.SQL_GET_TASK_TREE;
                    ps = TaskPersistLayer.prepareStatement(sql);
                    ps.setString(1, rootId);
					// fireTasksQuery runs the query and closes its own result set, which is why
					// the finally block below passes null for the result set.
					fireTasksQuery(ps, tasks);
                }                
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, null);
                }
                return tasks.toArray(new TaskStateTable.StepInfo[0]);
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getTaskTree");
        
        try
        {
        	SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
        	return (TaskStateTable.StepInfo[])handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }
    
	/**
	 * Runs the prepared statement and appends one StepInfo per row to tasks, so the statement must
	 * select the eight columns in the order used by SQL_GET_TASK_TREE, with PARENT_ID eighth. The
	 * caller keeps ownership of the statement and must close it; only the result set is closed
	 * here. SQLException propagates unwrapped, and each caller wraps it in
	 * TaskPersistLayerException.
	 */
	protected void fireTasksQuery(PreparedStatement ps, List<StepInfo> tasks) throws SQLException
	{
		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
			while (rs.next())
			{
				String parentId = rs.getString(8);
			    // A NULL or empty PARENT_ID becomes a null parent; any other value is wrapped in a
			    // TaskID.
			    TaskID parent = (parentId == null || "".equals(parentId)) ? null : new TaskID(parentId);
				StepInfo obj = new StepInfo(
					new TaskID(rs.getString(1)), // taskID
					rs.getShort(2), // count 
					rs.getShort(3), // seq
					rs.getShort(4), // countSeq
					rs.getShort(5), // seqNum
					rs.getByte(6),  // status
					rs.getBoolean(7), // runViaMS 
					parent); // parent id
				tasks.add(obj);
			}
		} finally {
            TaskPersistLayer.closeStatement(null, rs);
	    }          
	}
    
    /**
     * Get the inactive top level tasks of an SDS instance.
     * It retrieves records that have NC_TASK_QUEUE.SDS_INSTANCE_ID equal to sdsInstanceId, NC_TSE_STATE_MAP.PARENT_ID IS NULL
     * and NC_TSE_STATE_MAP.STATUS equal to 15 (Inactive state).
     * 
     * Parameters:
     * - String that identifies the SDS instance 
     *
     * Returns:
	 * - StepInfo array (TaskID, stepCount, curSeq, countSeq, seq, status, runViaMS, parent id), empty if there are no such tasks
	 * 
     */
    public TaskStateTable.StepInfo[] getInactiveTasks(final String sdsInstanceId)
    	throws TaskPersistLayerException{

    	SQLExecute sqlExecute = new SQLExecute() {
            public Object execute() throws TaskPersistLayerException
            {
                // The prepare, bind and close steps live in getInactiveTasksFromDB; this wrapper
                // only runs it under the handler and converts the list to an array.
                List<TaskStateTable.StepInfo> tasks = getInactiveTasksFromDB(sdsInstanceId);
                return tasks.toArray(new TaskStateTable.StepInfo[0]);
            }          
        };  
        
    	ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getInactiveTasks");
    	try {
    		SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
    		return (TaskStateTable.StepInfo[])handler.execute(sqlExecute);
    	} finally {
    		zipiTimer.stop();
    	}
    	    	
    }

    /**
     * Get the tasks of an SDS instance.
     * It retrieves records that have NC_TASK_QUEUE.SDS_INSTANCE_ID equal to sdsInstanceId.
     * 
     * Parameters:
     * - String that identifies the SDS instance 
     *
     * Returns:
	 * - StepInfo array (TaskID, stepCount, curSeq, countSeq, seq, status, runViaMS, parent id), empty if there are no such tasks
	 * 
     */
    public TaskStateTable.StepInfo[] getRunningTasks(final String sdsInstanceId)
        	throws TaskPersistLayerException {
        	
            SQLExecute sqlExecute = new SQLExecute() {
                public Object execute() throws TaskPersistLayerException
                {
                PreparedStatement ps = null;
                ArrayList<TaskStateTable.StepInfo> tasks = new ArrayList<TaskStateTable.StepInfo>();
                try
                {
                	// The join keeps only steps that have an NC_TASK_QUEUE row with this instance
                	// ID; steps without a queue row are not returned.
                	String sql = NCTSEStateMapTableInDatabase.SQL_GET_RUNNING_TASKS;
                    ps = TaskPersistLayer.prepareStatement(sql);
                    ps.setString(1, sdsInstanceId);
					fireTasksQuery(ps, tasks);
                }catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, null);
                }
                return tasks.toArray(new TaskStateTable.StepInfo[0]);
                }
            };
            
            ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getRunningTasks");
            
            try
            {
            	SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            	return (TaskStateTable.StepInfo[])handler.execute(sqlExecute);
            }
            finally
            {
                zipiTimer.stop();
            }
    }
    
    /**
     * Throws TaskPersistLayerException itself and starts no timer; getInactiveTasks supplies the
     * handler and the timing around it.
     */
    protected List<TaskStateTable.StepInfo> getInactiveTasksFromDB(String sdsInstanceId)
	    	throws TaskPersistLayerException {
	    	
	    	List<TaskStateTable.StepInfo> tasks = new ArrayList<TaskStateTable.StepInfo>();
	    	PreparedStatement ps = null;
	
	    	String statement = NCTSEStateMapTableInDatabase.SQL_GET_INACTIVE_TASKS;
	        try
	        {
	            ps = TaskPersistLayer.prepareStatement(statement);
	            ps.setString(1, sdsInstanceId);
	            // The statement is closed in the finally below, while fireTasksQuery closes the
	            // result set it opened.
	            fireTasksQuery(ps, tasks);
	        }
	        catch (SQLException e)
	        {
	            throw new TaskPersistLayerException(e);
	        }
	        finally
	        {
	        	TaskPersistLayer.closeStatement(ps, null);
	        }
	        return tasks;
	    }
	
    //
    // SETTER
    //

    public void setStatus(TaskID taskId, TaskStatus status) throws TaskPersistLayerException
	{
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.setStatus");
		try
		{
			// An unconditional write: STATUS takes the new value whatever it was, unlike
			// updateStatus, which checks the old value first.
			SQLObject[] values = new SQLObject[2];
			values[0] = status.getSqlValue();
			values[1] = taskId.getSqlValue();
			TaskPersistLayer.getInstance().execute(SQL_SET_FIELD,
					"STATUS", values);
		}finally
		{
			zipiTimer.stop();
		}
	}
    
    /**
     * Sets the step failed field to 1 to mark the step as failed with abort.
     * 
     */

    public void setStepFailedAbort(final TaskID taskID) throws TaskPersistLayerException
    {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.setStepFailedAbort");
        try
        {
    		SQLObject[] values = new SQLObject[2];
    		// Writes 1 whatever the current STEP_FAILED value, whereas updateStepFailed only ever
    		// raises the value.
    		values[0] = new SQLObject(Byte.valueOf((byte) 1), java.sql.Types.INTEGER);
    		values[1] = taskID.getSqlValue();
            TaskPersistLayer.getInstance().execute(SQL_SET_FIELD, "STEP_FAILED", values);            
        }finally
        {
            zipiTimer.stop();
        }
    }
    
    /**
     * sets the task to the status of CANCELLED if it is still PENDING or READY.
     * Returns the number of updated rows.
     * 
     */
    
    public int setCancel(final TaskID taskID) throws TaskPersistLayerException{
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.setCancel");
        try{
            SQLObject[] values = new SQLObject[2];
            values[0] = TaskStatus.CANCELLED.getSqlValue();
            values[1] = taskID.getSqlValue();
            // The status guard is appended with the PENDING and READY ids inlined as literals,
            // giving "... WHERE TASK_ID=? AND (STATUS=p OR STATUS=r)". A task in any other state
            // matches nothing and the call returns 0, so the caller can tell whether the cancel
            // took effect.
            String sql = SQL_SET_FIELD;
            sql+=" AND (STATUS=";
            sql+=TaskStatus.PENDING.getId();
            sql+=" OR STATUS=";
            sql+=TaskStatus.READY.getId();
            sql+=")";
            return TaskPersistLayer.getInstance().execute(sql, "STATUS", values);
        }finally{
            zipiTimer.stop();
        }
    }
    
    public void setSeqOnEnd(TaskID taskID, boolean hasSeq) 
		throws TaskPersistLayerException
	{
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.setSeqOnEnd");

		try
		{
			// The boolean fills SEQ_ON_END and the task ID fills the WHERE clause, in the
			// template's placeholder order.
			SQLObject[] values = {
				new SQLObject(hasSeq),
				taskID.getSqlValue(),
			};

			TaskPersistLayer.getInstance().execute(SQL_SET_FIELD, "SEQ_ON_END", values);
		}
		finally
		{
			zipiTimer.stop();
		}
	}
    	

    public int updateExecutingCount(int value, TaskID parentID) 
    		throws TaskPersistLayerException
    {
    	int result = 0;
    	PreparedStatement ps = null;

        // A null parentID skips everything, including the timer, and returns 0.
        if (parentID != null)
        {
            ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.updateExecutingCount");
            
            try
            {
            	String updateStatement = "";
            	
                // Only -1, 0 and 1 select a statement; any other value leaves updateStatement
                // empty, so nothing is executed and 0 is returned.
                switch (value)
                {
                    // SQL_DEC_FIELD subtracts its parameter, so -1 is turned into an amount of 1,
                    // giving EXECUTING=EXECUTING-1.
                    case -1:  // decrement exec count
                    	updateStatement = SQL_DEC_FIELD;
                    	// the subtracting statement takes a positive amount
                    	value = 1;
                   	break;

                    // The SET template writes value itself, which is 0 in this branch, so
                    // EXECUTING is reset to 0.
                    case 0:   // set exec count
						updateStatement = SQL_SET_FIELD;
						break;                    	

                    // SQL_INC_FIELD adds value, here 1, to EXECUTING.
                    case 1:   //increment exec count           
						updateStatement = SQL_INC_FIELD;
						break;
                }
                
                SQLObject value1 = new SQLObject(value, java.sql.Types.INTEGER);
                SQLObject value2 = parentID.getSqlValue();
                
                SQLObject[] items = { value1, value2 };

            	// execute the statement, if it exists
                
            	if (updateStatement.length() > 0) {
    	            // The result is the number of rows changed, 0 when no row has that task ID.
    	            result = TaskPersistLayer.getInstance().execute(updateStatement, "EXECUTING", items);
            	}
            }
            finally  
            {
                TaskPersistLayer.closeStatement(ps);
                zipiTimer.stop();
            }
        }
        return (result);
    }    
    
	public void incCountSeq(TaskID taskID, int n) throws TaskPersistLayerException
	{
	    ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.incCountSeq");
	    try
	    {
            // SQL_INC_FIELD adds n to COUNT_SEQ: with COUNT_SEQ at 3 and n 2 the row ends at 5.
            SQLObject[] values = new SQLObject[2];
            values[0] = new SQLObject(n);
            values[1] = taskID.getSqlValue();
            TaskPersistLayer.getInstance().execute(SQL_INC_FIELD, "COUNT_SEQ", values);
	    }
	    finally
	    {
	        zipiTimer.stop();
	    }
	}

	public void incStepCount(TaskID taskID, int n) throws TaskPersistLayerException
	{
	    ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.incStepCount");
	    try
	    {
            // Same addition applied to STEP_COUNT; with STEP_COUNT 4 and n 1 the row ends at 5.
            SQLObject[] values = new SQLObject[2];
            values[0] = new SQLObject(n);
            values[1] = taskID.getSqlValue();
            TaskPersistLayer.getInstance().execute(SQL_INC_FIELD, "STEP_COUNT", values);
	    }
	    finally
	    {
	        zipiTimer.stop();
	    }
	}

	/**
	 * Decrements the step count. Returns true only if this call brought the count from 1 to 0.
	 */
	public boolean decStepCount(TaskID taskID) throws TaskPersistLayerException
	{
		boolean b = false;
	    ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.decStepCount");
	    
        // Both update statements take only the task ID, so one array serves them.
        SQLObject[] values = new SQLObject[1];
        values[0] = taskID.getSqlValue();
	    int rowsUpdated = 0;
	    
	    try
	    {
            // Update the record
            rowsUpdated = TaskPersistLayer.getInstance().execute(SQL_DEC_COUNT, null, values);
            // SQL_DEC_COUNT only touches rows with STEP_COUNT above 1, so 0 rows means the count
            // was 1, 0 or the row is missing; the second statement then writes 0 only when the
            // count was exactly 1. Traced: 3 becomes 2 and returns false; 1 becomes 0 and returns
            // true; 0 stays 0 and returns false.
            if (rowsUpdated == 0) {
            	// set the count to zero
            	rowsUpdated = TaskPersistLayer.getInstance().execute(SQL_SET_COUNT_ZERO, null, values);

            	// b stays false on the first path, so true means this call is the one that moved
            	// the count from 1 to 0.
            	b = rowsUpdated != 0;
            }
	    }
	    finally
	    {
	        zipiTimer.stop();
	    }
	    return b;
	}
	
    /* 
     * find fills the TaskStateRecord based on taskID.
     */

    public boolean find(final TaskStateRecord tsr, final TaskID id) throws TaskPersistLayerException
    {
    	SQLExecute sqlExecute = new SQLExecute()
        {
            public Object execute() throws TaskPersistLayerException{
                PreparedStatement ps = null;
                ResultSet rs = null; 
            
                try{
                    ps = TaskPersistLayer.prepareStatement(NCTSEStateMapTableInDatabase.SQL_FIND_TASK);
                    ps.setString(1, id.toString());
                    rs = ps.executeQuery();
                    // Only the first row is read; with no row the passed record is left as it was
                    // and false is returned.
                    if (rs.next()){
                        readRow(tsr, rs);                        
                        return true;
                    }else{
                        return false;
                    }
                }
                catch (SQLException e){
                    throw new TaskPersistLayerException(e);
                }finally{
                    TaskPersistLayer.closeStatement(ps,rs);
                }
            }
            
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.find");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (Boolean)handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }
    
    /**
     * Allocates a fresh record and returns null when no row exists, so callers need not inspect a
     * flag.
     */
    public TaskStateRecord find(TaskID taskId) throws TaskPersistLayerException
    {
        TaskStateRecord tsr = new TaskStateRecord();
        boolean found = find(tsr, taskId);
        if (!found) return null;        
        return tsr;
    }
    
    /**
     * Reads columns by position in SQL_FIELD_LIST order with MODCOUNT appended as column 15, which
     * is exactly what SQL_FIND_TASK selects; reordering SQL_FIELD_LIST without changing these
     * indexes would assign values to the wrong fields. A NULL PARENT_ID becomes a null parentID,
     * and status bytes are converted through TaskStatus.fromId.
     */
    void readRow(TaskStateRecord record, ResultSet rs) throws TaskPersistLayerException
    {
        try
        {
            record.seq           = rs.getShort(1);
            record.parentID      = (rs.getString(2) == null) ? null : new TaskID(rs.getString(2));
            record.status        = TaskStatus.fromId(rs.getByte(3));
            record.count         = rs.getShort(4);
            record.curSeq        = rs.getShort(5);
            record.countSeq      = rs.getShort(6);
            record.stopOnError   = rs.getBoolean(7);
            record.taskID        = new TaskID(rs.getString(8));
            record.failStatus    = TaskStatus.fromId(rs.getByte(9));
            record.runViaMS      = rs.getBoolean(10);
            record.stepFailed    = rs.getByte(11);
            record.seqOnEnd      = rs.getBoolean(12);
            record.writeAllHistories = rs.getBoolean(13);
            record.executing     = rs.getShort(14);
            record.modCount      = rs.getInt(15);
        }
        catch (SQLException e) { throw new TaskPersistLayerException(e); }
    }
	
    //
    // INSERT
    //
    
	public void insert(TaskStateRecord tstr) throws TaskPersistLayerException {
		// Wraps the record in a one-element list and uses the non-batch path, so the row is
		// written with a single executeUpdate.
		List<TaskStateRecord> recs = new ArrayList<TaskStateRecord>();
		
		recs.add(tstr);
		insertRecords(recs, false);
	}
	
	public void insertRecords(final Collection<TaskStateRecord> records, final boolean batch) 
		throws TaskPersistLayerException 
	{
		SQLExecute sqlExecute = new SQLExecute() 
		{
			public Object execute() throws TaskPersistLayerException 
			{
				PreparedStatement ps = null;
				int batchCount = 0;
				// Batch size limit: with 600 records and batch true, executeBatch runs at 250 and
				// at 500, and the remaining 100 are sent after the loop.
				int batchMax = 250;

				try {
					ps = TaskPersistLayer.prepareStatement(SQL_CREATE);
               
					// in batch mode, the batch is executed every batchMax records
					for (TaskStateRecord tstr : records) 
					{
						// In non-batch mode create writes each row immediately; batchCount still
						// grows but never triggers executeBatch because batch is false.
						create(tstr, ps, batch);
						++batchCount;
						if (batch && batchCount == batchMax) { 
							ps.executeBatch();
							batchCount = 0;
						} 
					}

					// Sends the final partial batch; without this step any tail shorter than
					// batchMax would never reach the database.
					if (batch && batchCount > 0) { 
						ps.executeBatch();
					}
	        	} catch (SQLException e) 
				{
					throw new TaskPersistLayerException(e);
				}
				finally 
				{
					// One statement prepared from SQL_CREATE is reused for every record and closed
					// once, after all batches or single inserts.
					TaskPersistLayer.closeStatement(ps);
				}
				return null;
			}
		};

		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.insertRecords");

		try 
		{
			SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, false);
			handler.execute(sqlExecute);
		} finally {
			zipiTimer.stop();
		}
    }
	
    /**
     * Add a new record for a given task step to the NC_TSE_STATE_MAP table.
     * Parameters:
     * - TaskStateRecord including [taskID], parentID, seq, seqOnEnd, count, curSeq, countSeq, stopOnError, status, failStatus, runViaMS, stepFailed, writeAllHistories and executing
     * 
     * - taskID is created if not already set in the TaskStateRecord
     * - the row is added to the batch if batch is true, otherwise it is written at once.
     */

    protected void create(TaskStateRecord tstr, PreparedStatement ps, boolean batch) throws SQLException
    {    	
        // A missing ID is generated and stored back into the record, so the caller can read the
        // new ID after the insert.
        if (tstr.taskID == null){
        	tstr.taskID = TaskID.create();
        }
        
        // Indexes 1 to 14 follow the SQL_FIELD_LIST order and index 15 is ROOT_TASK_ID, matching
        // the fifteen placeholders of SQL_CREATE.
        ps.setShort(1,   tstr.seq);
        // A null parentID writes SQL NULL, which the IS NULL queries treat as a top-level step.
        ps.setString(2,  (tstr.parentID == null) ? null : tstr.parentID.toString());
        ps.setByte(3,    tstr.status.getId());
        ps.setShort(4,   tstr.count);
        ps.setShort(5,   tstr.curSeq);
        ps.setShort(6,   tstr.countSeq);
        ps.setBoolean(7, tstr.stopOnError);
        ps.setString(8,  tstr.taskID.toString());
        ps.setByte(9,    tstr.failStatus.getId());
        ps.setBoolean(10,tstr.runViaMS);
        ps.setByte(11,   tstr.stepFailed);
        ps.setBoolean(12,tstr.seqOnEnd);
        ps.setBoolean(13,tstr.writeAllHistories);
        ps.setShort(14,  tstr.executing);
        ps.setString(15, (tstr.rootID == null) ? null : tstr.rootID.toString());
        
        // Batch mode only queues the row; insertRecords decides when executeBatch runs.
        if (batch){
        	ps.addBatch();
        }else{
            ps.executeUpdate();
        }
    }
	
	
    //
    // OTHER
    //

    public TaskID[] getSeqSteps(final TaskID taskId, final int seq, final TaskStatus status)
        throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute()
        {
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ResultSet rs = null;
                ArrayList<TaskID> ids = new ArrayList<TaskID>();
                try
                {
                    // Exact matches on parent, sequence and status; no matching child gives an
                    // empty array.
                    ps = TaskPersistLayer.prepareStatement(SQL_GET_NEXT_STEPS);
                    ps.setString(1, taskId.toString());
                    ps.setInt(2, seq);
                    ps.setInt(3, status.getId());
                    rs = ps.executeQuery();
                    while (rs.next() == true)
                    {
                        ids.add(new TaskID(rs.getString(1)));
                    }
                }
                catch (SQLException e) { throw new TaskPersistLayerException(e); }
                finally
                {
                    TaskPersistLayer.closeStatement(ps,rs);
                }
                return (ids.toArray(new TaskID[0]));
            }
        };

        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getSeqSteps");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return ((TaskID[])handler.execute(sqlExecute));
        }
        finally
        {
            zipiTimer.stop();
        }
    }
    
    /**
     * Broader than getSeqSteps: SEQ >= seq and STATUS <= maxStatus. With seq 2, children at
     * sequences 2, 3 and 4 whose status ids do not exceed that of maxStatus are returned, and
     * sequence 1 never is.
     */
    public static TaskID[] getAllSeqSteps(final TaskID taskId, final int seq, final TaskStatus maxStatus)
        throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute(){
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ResultSet rs = null;
                ArrayList<TaskID> ids = new ArrayList<TaskID>();
                try
                {
                    ps = TaskPersistLayer.prepareStatement(SQL_GET_ALL_NEXT_STEPS);
                    ps.setString(1, taskId.toString());
                    ps.setInt(2, seq);
                    ps.setInt(3, maxStatus.getId());
                    rs = ps.executeQuery();
                    while (rs.next() == true)
                    {
                        ids.add(new TaskID(rs.getString(1)));
                    }
                }
                catch (SQLException e) { throw new TaskPersistLayerException(e); }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, rs);
                }
                return (ids.toArray(new TaskID[0]));
            }
        };

        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getAllSeqSteps");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return ((TaskID[])handler.execute(sqlExecute));
        }
        finally
        {
            zipiTimer.stop();
        }
    }
    
    public int nextStep(TaskID taskId, int curSeq, int stepCnt) 	throws TaskPersistLayerException
	{
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.nextStep");
		try
		{
			// One statement sets CUR_SEQ to curSeq and adds stepCnt to STEP_COUNT: STEP_COUNT 1
			// with stepCnt 3 becomes 4. The return is the number of rows updated.
			SQLObject[] values = new SQLObject[3];
			values[0] = new SQLObject(curSeq);
			values[1] = new SQLObject(stepCnt);
			values[2] = taskId.getSqlValue();

			return TaskPersistLayer.getInstance().execute(SQL_NEXT_STEP, null, values);
		}
		finally
		{
			zipiTimer.stop();
		}
	}
    
	public void runViaMS(TaskID taskId) throws TaskPersistLayerException
    {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.runViaMS");
        try
        {
            // Sets CUR_SEQ and COUNT_SEQ to 1 and adds 1 to STEP_COUNT in a single update;
            // STEP_COUNT 0 becomes 1.
            SQLObject[] values = new SQLObject[1];
            values[0] = taskId.getSqlValue();
            TaskPersistLayer.getInstance().execute(SQL_RUN_VIA_MS, null, values);
        }
        finally
        {
            zipiTimer.stop();
        }
    }
    
	
    public int setStepsAsReady(TaskID parentId, int sequenceNumber, TaskStatus newStatus)
            throws TaskPersistLayerException
    {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.setStepsAsReady");
        
        try
        {
        	// Order follows SQL_CHILD_SEQ_STATUS: new status, parent, sequence, then the two
        	// statuses allowed to change. Only children at that sequence still PENDING or READY
        	// move to newStatus; others keep their status, and the return counts only rows
        	// changed.
        	SQLObject[] values = new SQLObject[5];
        	values[0] = newStatus.getSqlValue();
        	values[1] = parentId.getSqlValue();
        	values[2] = new SQLObject(sequenceNumber);
        	values[3] = TaskStatus.PENDING.getSqlValue();
        	values[4] = TaskStatus.READY.getSqlValue();

            return TaskPersistLayer.getInstance().execute(SQL_CHILD_SEQ_STATUS, null, values);
        }
        finally
        {
            zipiTimer.stop();
        }
    }
	

	/**
	 * This method sets the failStatus value to newStatus if the failStatus
	 * value is equal to oldStatus
	 * The modCount field is not used..
	 */
	public int updateFailStatus(TaskID taskId, TaskStatus newStatus, TaskStatus oldStatus)
			throws TaskPersistLayerException
	{
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.updateFailStatus");
		try
		{
			// The template repeats $$ in SET and WHERE, making a compare-and-set on FAIL_STATUS; a
			// return of 0 means the value no longer equalled oldStatus or no row has that ID.
			SQLObject[] values = new SQLObject[3];
			values[0] = newStatus.getSqlValue();
			values[1] = taskId.getSqlValue();
			values[2] = oldStatus.getSqlValue();
			return TaskPersistLayer.getInstance().execute(SQL_UPDATE_FIELD,
					"FAIL_STATUS", values);
		}finally
		{
			zipiTimer.stop();
		}
	}
	

	
	public int updateStatus(TaskID taskId, TaskStatus newStatus, TaskStatus oldStatus) 
		throws TaskPersistLayerException
	{
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.updateStatus");
		try
		{
			// Same compare-and-set on STATUS; MODCOUNT is neither checked nor incremented, so this
			// form does not notice other writes to the row.
			SQLObject[] values = new SQLObject[3];
			values[0] = newStatus.getSqlValue();
			values[1] = taskId.getSqlValue();
			values[2] = oldStatus.getSqlValue();
			return TaskPersistLayer.getInstance().execute(SQL_UPDATE_FIELD,
					"STATUS", values);
		}finally
		{
			zipiTimer.stop();
		}
	}

	public int updateStatus(TaskID taskId, TaskStatus newStatus, TaskStatus oldStatus, int modCount) 
		throws TaskPersistLayerException
	{
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.updateStatus(..., modCount)");
		try
		{
			// Also requires MODCOUNT to equal the given value and increments it in the same
			// statement. Traced: a record read by find with modCount 7 updates once, returning 1
			// and leaving MODCOUNT 8; another call still passing 7 returns 0.
			SQLObject[] values = new SQLObject[4];
			values[0] = newStatus.getSqlValue();
			values[1] = taskId.getSqlValue();
			values[2] = oldStatus.getSqlValue();
			values[3] = new SQLObject(modCount, java.sql.Types.INTEGER);
			return TaskPersistLayer.getInstance().execute(SQL_UPDATE_FIELD_CHECK_MODCOUNT,
					"STATUS", values);
		}finally
		{
			zipiTimer.stop();
		}
	}


    /**
     * This method sets the stepFailed value to newState if the current value
     * of stepFailed is less than newState.
     * 
     */

	public int updateStepFailed(TaskID taskId, byte newState) throws TaskPersistLayerException
	{
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.updateStepFailed");
		try
		{
			SQLObject[] values = new SQLObject[3];
			values[0] = new SQLObject(newState, java.sql.Types.INTEGER);
			values[1] = taskId.getSqlValue();
			String sql = SQL_UPDATE_STEP_FAILED;
			if (newState == 1){
				sql += " WHERE STEP_FAILED <> 1";
			}else if (newState == 2){
				sql += " WHERE STEP_FAILED==0";
			}
			values[2] = new SQLObject(new Byte(newState), java.sql.Types.INTEGER);
			
			// SQL_UPDATE_STEP_FAILED writes only where the current STEP_FAILED is below the third
			// value, which is newState as well, so the field can only rise: current 1 with
			// newState 2 updates, current 2 with newState 1 returns 0.
			return TaskPersistLayer.getInstance().execute(SQL_UPDATE_STEP_FAILED, "STEP_FAILED", values);
		}
		finally
		{
			zipiTimer.stop();
		}
	}

	
	/**
	 * Counts the steps below the given parent that have a status of TaskStatus.INACTIVE.
	 * 
	 * Returns:
	 * - number of steps with status INACTIVE.
	 */

	public int countInactiveSiblings(final TaskID parentId) throws TaskPersistLayerException
	{
		SQLExecute sqlExecute = new SQLExecute(){
			public Object execute() throws TaskPersistLayerException{
				PreparedStatement ps = null;
				ResultSet rs = null;
				int count = 0;
				try{
					// The parent ID is bound at 1 and the INACTIVE id at 2; COUNT(*) returns one
					// row, read as the result.
					ps = TaskPersistLayer.prepareStatement(SQL_COUNT_SIBLINGS_BY_STATUS);
					ps.setString(1, parentId.toString());
                    ps.setInt(2, TaskStatus.INACTIVE.getId());
					rs = ps.executeQuery();
					if (rs.next()){
						count = rs.getInt(1);
					}
				}
				catch (SQLException e){
					throw new TaskPersistLayerException(e);
				}finally{
					TaskPersistLayer.closeStatement(ps,rs);
				}
				return count;
			}
		};
		
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.countInactiveSiblings");
		try{
			SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
			return (Integer)handler.execute(sqlExecute);
		}
		finally{
			zipiTimer.stop();
		}
	}
	
	/**
	 * Placeholders in order are STATUS, STEP_COUNT, COUNT_SEQ, CUR_SEQ and TASK_ID; the literal
	 * zeros clear the failure fields, RUN_VIA_MS and EXECUTING in the same statement.
	 */
	public static final String SQL_RESTART_RESET = 
		"UPDATE NC_TSE_STATE_MAP " +
		"SET STATUS=?, STEP_COUNT=?, COUNT_SEQ = ?, CUR_SEQ=?, STEP_FAILED=0, FAIL_STATUS=0, RUN_VIA_MS=0, EXECUTING=0 " +
		"WHERE TASK_ID=?";
	
	public void resetForRestart(TaskStateRecord tsr, 
			short restartSequence,
			short countSeq,
			short stepCount,
			TaskStatus status,
			boolean runViaMS)
	throws TaskPersistLayerException
	{
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.resetForRestart");
		
		try {
			SQLObject[] values = new SQLObject[5];
			
			// The shorts are widened to int and bound as INTEGER in the template's order;
			// restartSequence goes to CUR_SEQ.
			values[0] = new SQLObject(status.getId(), java.sql.Types.INTEGER);
			values[1] = new SQLObject((int) stepCount, java.sql.Types.INTEGER);
			values[2] = new SQLObject((int) countSeq, java.sql.Types.INTEGER);
			values[3] = new SQLObject((int) restartSequence, java.sql.Types.INTEGER); 
			// Only the record's task ID is read; the in-memory record's fields are not changed by
			// this update.
			values[4] = tsr.taskID.getSqlValue();

			TaskPersistLayer.getInstance().execute(SQL_RESTART_RESET, null, values);
		} finally {
			zipiTimer.stop();
		}
	}
	
	public int getSeqCount(final TaskID taskId) 
		throws TaskPersistLayerException
	{
        SQLExecute sqlExecute = new SQLExecute(){
            public Object execute() throws TaskPersistLayerException
            {
                // Reads COUNT_SEQ through the SQL_GET_FIELD template; process yields null when no
                // row exists, and the line below maps that to 0, so a missing task and a count of
                // 0 give the same result.
                SqlUpdateVerb update = new SqlUpdateVerb();
                Object result = update.query(SQL_GET_FIELD, "COUNT_SEQ", new SQLObject[] {taskId.getSqlValue()}, new SqlUpdateVerb.ProcessResultSet(){
                    public Object process(ResultSet rs)
                        throws SQLException
                    {
                        return (rs.next()) ? Integer.valueOf(rs.getInt(1)) : null;
                    }
                });
                return (result == null) ? 0 : ((Integer)result).intValue();
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTSEStateMapTableInDatabase.getSeqCount");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (Integer)handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
	}
	
	//
	// SQL Command Literals
	//

	public static final String SQL_FIELD_LIST =
		"SEQ,PARENT_ID,STATUS,STEP_COUNT,CUR_SEQ,COUNT_SEQ," +
		"STOP_ON_ERROR,TASK_ID,FAIL_STATUS,RUN_VIA_MS,STEP_FAILED,SEQ_ON_END," +
		"WRITE_ALL_HISTORIES,EXECUTING";

	/**
	 * $$ is replaced by the column name passed beside the template; the first value is the new
	 * column value and the second the task ID.
	 */
	public static final String SQL_SET_FIELD =
		"UPDATE NC_TSE_STATE_MAP SET $$=? WHERE TASK_ID=?";

	/**
	 * Adds the first value to the named column; a negative value would subtract it.
	 */
	public static final String SQL_INC_FIELD =
		"UPDATE NC_TSE_STATE_MAP SET $$=$$+? WHERE TASK_ID=?";
	
	public static final String SQL_INC_COUNT_SEQ =
		"UPDATE NC_TSE_STATE_MAP SET COUNT_SEQ=COUNT_SEQ+? WHERE TASK_ID=?";
	
	/**
	 * Subtracts a positive amount, which is why updateExecutingCount turns -1 into 1 before using
	 * it.
	 */
	public static final String SQL_DEC_FIELD =
		"UPDATE NC_TSE_STATE_MAP SET $$=$$-? WHERE TASK_ID=?";
	
	/**
	 * Paired with SQL_SET_COUNT_ZERO in decStepCount: this one never lowers the count below 1, and
	 * the other only turns exactly 1 into 0.
	 */
	public static final String SQL_DEC_COUNT =
		"UPDATE NC_TSE_STATE_MAP SET STEP_COUNT=STEP_COUNT-1 WHERE TASK_ID=? AND STEP_COUNT>1";
	
	public static final String SQL_SET_COUNT_ZERO =
		"UPDATE NC_TSE_STATE_MAP SET STEP_COUNT=0 WHERE TASK_ID=? AND STEP_COUNT=1";
		
	/**
	 * MODCOUNT follows the field list as column 15, the position readRow reads it from.
	 */
	public static final String SQL_FIND_TASK =
		"SELECT " + SQL_FIELD_LIST + ",MODCOUNT FROM NC_TSE_STATE_MAP WHERE TASK_ID=?";
	
	/**
	 * Fifteen placeholders: the SQL_FIELD_LIST columns, then ROOT_TASK_ID, bound in that order by create.
	 */
	public static final String SQL_CREATE = 
		"INSERT INTO NC_TSE_STATE_MAP ("  + SQL_FIELD_LIST +
		",ROOT_TASK_ID)" +
		" VALUES " +
		"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	public static final String SQL_GET_NEXT_STEPS =
		"SELECT TASK_ID FROM NC_TSE_STATE_MAP WHERE PARENT_ID=? AND SEQ=? AND STATUS=?";
	
	/**
	 * Both comparisons are inclusive, so the given sequence and maxStatus itself are included.
	 */
	public static final String SQL_GET_ALL_NEXT_STEPS =
        "SELECT TASK_ID FROM NC_TSE_STATE_MAP WHERE PARENT_ID=? AND SEQ>=? AND STATUS <=?";
	
	public static final String SQL_NEXT_STEP =
        "UPDATE NC_TSE_STATE_MAP SET CUR_SEQ=?, STEP_COUNT=STEP_COUNT+? WHERE TASK_ID=?";

	public static final String SQL_RUN_VIA_MS =
		"UPDATE NC_TSE_STATE_MAP SET CUR_SEQ=1,COUNT_SEQ=1,STEP_COUNT=STEP_COUNT+1 WHERE TASK_ID=?";
	
	public static final String SQL_CHILD_SEQ_STATUS =
		"UPDATE NC_TSE_STATE_MAP SET STATUS=? WHERE PARENT_ID=? AND " +
		"SEQ=? AND STATUS in (?,?)";
	
	/**
	 * $$ appears in both SET and WHERE, so one column name makes a compare-and-set on that column.
	 */
	public static final String SQL_UPDATE_FIELD =
		"UPDATE NC_TSE_STATE_MAP SET $$=? WHERE TASK_ID=? AND $$=?";
	
	/**
	 * The MODCOUNT check and increment happen in the same statement as the field change.
	 */
	public static final String SQL_UPDATE_FIELD_CHECK_MODCOUNT =
		"UPDATE NC_TSE_STATE_MAP SET $$=?, MODCOUNT=MODCOUNT+1 WHERE TASK_ID=? AND $$=? AND MODCOUNT=?";
		
	/**
	 * The third value caps the update: only a current value strictly below it is overwritten.
	 */
	public static final String SQL_UPDATE_STEP_FAILED =
		"UPDATE NC_TSE_STATE_MAP SET $$=? WHERE TASK_ID=? AND $$<?";

	public static final String SQL_COUNT_SIBLINGS_BY_STATUS =
		"SELECT COUNT(*) FROM NC_TSE_STATE_MAP " +
		"WHERE PARENT_ID=? AND STATUS=?";
	
	static final String SQL_GET_FIELD                   = "SELECT $$ FROM NC_TSE_STATE_MAP WHERE TASK_ID=?";
    static final String SQL_SELECT_TASKIDS              = "SELECT TASK_ID FROM NC_TSE_STATE_MAP";

    /**
     * This order matches the column positions 1 to 7 that every StepInfo reader uses.
     */
    static final String STEP_INFO_FIELDS = "TASK_ID, STEP_COUNT, CUR_SEQ, COUNT_SEQ, SEQ, STATUS, RUN_VIA_MS" ;
    
    static final String SQL_GET_CHILDREN = "SELECT " + STEP_INFO_FIELDS + " FROM NC_TSE_STATE_MAP WHERE PARENT_ID=?";
    static final String SQL_GET_CHILD_TASK_IDS = "SELECT TASK_ID FROM NC_TSE_STATE_MAP WHERE PARENT_ID=?";
    /**
     * Built from TaskStatus.getSqlFilterForPurgable when the class is initialised, so the filter
     * text stays fixed for every later call.
     */
    static final String SQL_GET_COMPLETED_TASKS = SQL_GET_CHILDREN + " AND " + TaskStatus.getSqlFilterForPurgable();

    static final String SQL_GET_STATUS_CHILDREN = 
    	"SELECT " + STEP_INFO_FIELDS + " FROM NC_TSE_STATE_MAP WHERE PARENT_ID=? AND STATUS <= ?";
                    
    static final String SQL_GET_STATUS_SEQ_CHILDREN = 
    	"SELECT " + STEP_INFO_FIELDS + " FROM NC_TSE_STATE_MAP WHERE PARENT_ID=? AND STATUS <= ? AND SEQ = ?";
    
    static final String SQL_GET_COMPLETED_TASKS_NULL = "SELECT " + STEP_INFO_FIELDS + " FROM NC_TSE_STATE_MAP WHERE PARENT_ID IS NULL AND " + TaskStatus.getSqlFilterForPurgable();

    /**
     * Bound as status first, then the parent whose children are detached.
     */
    static final String SQL_CLEAR_PARENT_ID = "UPDATE NC_TSE_STATE_MAP SET PARENT_ID=null, STATUS=? WHERE PARENT_ID=?";  
    static final String SQL_CLEAR_PARENT_ID_COMPLETED = "UPDATE NC_TSE_STATE_MAP SET PARENT_ID=null, STATUS=? WHERE PARENT_ID=? AND " + TaskStatus.getSqlFilterForPurgable();
    
    static final String SQL_DELETE_TASK = "DELETE FROM NC_TSE_STATE_MAP WHERE TASK_ID=?";
    
    // Used by the getCountChildren method.
    private static final String SQL_COUNT_CHILDREN_BY_STATE = "SELECT COUNT(*) FROM NC_TSE_STATE_MAP WHERE STATUS=? AND PARENT_ID=?";
    /**
     * Binds status1 at 1, status2 at 2 and the parent at 3 unless the IS NULL replacement removed
     * that placeholder.
     */
    private static final String SQL_COUNT_CHILDREN_BY_2_STATES = "SELECT COUNT(*) FROM NC_TSE_STATE_MAP WHERE (STATUS=? OR STATUS=?) AND PARENT_ID=?";
    private static final String SQL_COUNT_CHILDREN = "SELECT COUNT(TASK_ID) FROM NC_TSE_STATE_MAP WHERE PARENT_ID=?";

    /**
     * PARENT_ID is the eighth column because fireTasksQuery reads the parent from index 8.
     */
    static final String SQL_GET_RUNNING_TASKS =
		"SELECT NC_TSE_STATE_MAP.TASK_ID, STEP_COUNT, CUR_SEQ, COUNT_SEQ, SEQ, NC_TSE_STATE_MAP.STATUS, RUN_VIA_MS, NC_TSE_STATE_MAP.PARENT_ID " +
		" FROM NC_TSE_STATE_MAP, NC_TASK_QUEUE WHERE NC_TASK_QUEUE.SDS_INSTANCE_ID = ? AND " +
		"NC_TASK_QUEUE.TASK_ID = NC_TSE_STATE_MAP.TASK_ID";

	static final String SQL_GET_TASK_TREE =
		"SELECT NC_TSE_STATE_MAP.TASK_ID, STEP_COUNT, CUR_SEQ, COUNT_SEQ, SEQ, NC_TSE_STATE_MAP.STATUS, RUN_VIA_MS, NC_TSE_STATE_MAP.PARENT_ID " +
		" FROM NC_TSE_STATE_MAP WHERE NC_TSE_STATE_MAP.ROOT_TASK_ID = ?";

	static final String SQL_GET_INACTIVE_TASKS =
		"SELECT NC_TSE_STATE_MAP.TASK_ID, STEP_COUNT, CUR_SEQ, COUNT_SEQ, SEQ, NC_TSE_STATE_MAP.STATUS, RUN_VIA_MS, NC_TSE_STATE_MAP.PARENT_ID " +
		" FROM NC_TSE_STATE_MAP, NC_TASK_QUEUE WHERE NC_TASK_QUEUE.SDS_INSTANCE_ID = ? AND " +
		"NC_TASK_QUEUE.TASK_ID = NC_TSE_STATE_MAP.TASK_ID AND NC_TSE_STATE_MAP.STATUS=15 AND " +
		"NC_TSE_STATE_MAP.PARENT_ID IS NULL";
	
	/**
	 * Four columns read by getCompletedStoreInfo in this order: queue task ID, history store ID,
	 * restart ID and execution time.
	 */
	private static final String SDS_SELECT_COMPLETE_STORE_INFO = "SELECT NC_TASK_QUEUE.TASK_ID, HISTORY_STORE_ID, RESTART_ID, NC_TASK_QUEUE.ACTUAL_EXECUTION_TIME FROM NC_TASK_QUEUE, NC_TSE_STATE_MAP " + 
                                                                 "WHERE NC_TSE_STATE_MAP.PARENT_ID = ? AND NC_TASK_QUEUE.TASK_ID = NC_TSE_STATE_MAP.TASK_ID AND " +
                                                                 "NC_TSE_STATE_MAP.STATUS>=22" +
                                                                 " AND NC_TSE_STATE_MAP.STATUS<=29";

	private static final String SDS_SELECT_COMPLETE_STORE_INFO_NULL = "SELECT NC_TASK_QUEUE.TASK_ID, HISTORY_STORE_ID, RESTART_ID, NC_TASK_QUEUE.ACTUAL_EXECUTION_TIME FROM NC_TASK_QUEUE, NC_TSE_STATE_MAP " +
																	 "WHERE NC_TSE_STATE_MAP.PARENT_ID IS NULL AND NC_TASK_QUEUE.TASK_ID = NC_TSE_STATE_MAP.TASK_ID AND " + 
																	 "NC_TSE_STATE_MAP.STATUS>=22" +
																	 " AND NC_TSE_STATE_MAP.STATUS<=29";
	
}
