package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * CRUD interface of the NC_TASK_HISTORY_SUB_INDEX database table
 */
public class NCTaskHistorySubIndexTable
{
	//SQL used to obtain the latest sub Index for a given taskID
	private static final String SQL_GET_LAST =
		"SELECT LAST_SUB_INDEX FROM NC_TASK_HISTORY_SUB_INDEX WHERE TASK_ID=?";
	
	//SQL used to insert the latest sub index into the table.
	private static final String SQL_INS_LAST =
		"INSERT INTO NC_TASK_HISTORY_SUB_INDEX (TASK_ID, LAST_SUB_INDEX) VALUES (?, ?)";
	
	//SQL used to update the last sub index in the table.
	private static final String SQL_UPD_LAST =
		"UPDATE NC_TASK_HISTORY_SUB_INDEX SET LAST_SUB_INDEX=? WHERE TASK_ID=? AND LAST_SUB_INDEX=?";
	
	protected static final String SQL_DELETE =
	    "DELETE FROM NC_TASK_HISTORY_SUB_INDEX WHERE TASK_ID=?";

    //get max sub index recorded so far in the history detail table for a given task.
	protected static final String SQL_GET_MAX_SUB_INDEX =
		"SELECT MAX(SUB_INDEX) FROM NC_TASK_HISTORY_DETAIL WHERE TASK_ID=?";

	public Connection getConnection()
			throws TaskPersistLayerException
	{
		return TaskPersistLayer.getConnection();
	}

	private void closePreparedStatement(PreparedStatement ps)
	{
		if (null != ps) {
			try {
				ps.close();
			}
			catch (SQLException e) {
				e.printStackTrace();
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("SQL Error closing PreparedStatement:" + e.getMessage());
			}
		}
	}

	private void closeResultSet(ResultSet rs)
	{
		if (null != rs) {
			try {
				rs.close();
			}
			catch (SQLException e) {
				e.printStackTrace();
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("SQL Error closing ResultSet:" + e.getMessage());
			}
		}
	}

	protected int insertNewRow(Connection con, TaskID taskId) 
	{
			// A task's first sub-index is 1.
			return insertNewRow(con, taskId,  1);
	}	

	protected int insertNewRow(Connection con, TaskID taskId, int lastSubIndexValue) 
	{
		assert (null != taskId);

		PreparedStatement psInsert = null;
		int rowsUpdated = 0;
		try {
			psInsert = con.prepareStatement(SQL_INS_LAST);
			psInsert.setString(1, taskId.getID());
			psInsert.setInt(2, lastSubIndexValue);
			rowsUpdated = psInsert.executeUpdate();
		}
		catch (SQLException e) {
			// Any SQLException reports 0 rows. getNextSubIndex then re-reads both tables and tries
			// again, or fails if the task still has no index row.
			return 0;	//we'll deal with a wasted sub index.
		}
		finally {
			closePreparedStatement(psInsert);
		}
		
		return rowsUpdated;
	}

	/**
	 * Returns the next sub-index to include for a history entry.
	 * @param taskId the task ID of the history entry for which the sub-index is needed.
	 * @return the next sub-index value.
	 * @throws TaskPersistLayerException
	 * @throws SQLException
	 */
	public int getNextSubIndex(TaskID taskId)
    	throws TaskPersistLayerException, SQLException
	{
		assert(null != taskId);

    	Connection con = null;
		PreparedStatement psGet = null;

		PreparedStatement psGetFromIndexTable = null;
		PreparedStatement psUpdate = null;
		ResultSet rsGet = null;

		ResultSet rsGetFromIndexTable = null;

    	int last = 0;
    	// -1 until a value is computed.
    	int next = -1;
    	
    	int lastFromIndextable = 0;
    	boolean insertFailed = false;
    	
     	long timestamp = 0;
         
		try {
			int rowsUpdated = 0;

			con = getConnection();

			timestamp = System.currentTimeMillis();
			
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 1 : lastFromIndextable = "  + lastFromIndextable);

			//Issue UPDATE of the most recent sub-index number into the database...
			while (0 == rowsUpdated) {
				
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 2 : at start of while loop rowsUpdated = "  + rowsUpdated);
				
				//use MAX in NC_TASK_HISTORY_DETAIL to find the last sub index. This value will be used to keep the lastSubIndex value in the
				//NC_TASK_HISTORY_SUB_INDEX table consistent.
				closeResultSet(rsGet);
				closePreparedStatement(psGet);
				psGet = con.prepareStatement(SQL_GET_MAX_SUB_INDEX);
				psGet.setString(1, taskId.getID());
				rsGet  = psGet.executeQuery();
				// MAX over no rows yields one NULL row, which getInt reads as 0. So 0 here means
				// the task has no detail rows.
				if (rsGet.next()) {
					last = rsGet.getInt(1);
				}
				
	    		SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 3 : in while : last = "  + last);
	    		
				closeResultSet(rsGetFromIndexTable);
				closePreparedStatement(psGetFromIndexTable);
				psGetFromIndexTable = con.prepareStatement(SQL_GET_LAST);
				psGetFromIndexTable.setString(1, taskId.getID());
				rsGetFromIndexTable = psGetFromIndexTable.executeQuery();
				
				// With no index row, lastFromIndextable keeps its value from the previous pass,
				// which is 0 on the first pass.
				if (rsGetFromIndexTable.next()) {
					lastFromIndextable = rsGetFromIndexTable.getInt(1);
				}
				else if (insertFailed) {
					throw new SQLException("Unable to insert sub index row for task " + taskId.getID());
				}
	    		
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 4 : in while : lastFromIndextable = "  + lastFromIndextable);

				
	    		if (null == psUpdate) {  //lazily instantiate if not yet instantiated.
					psUpdate = con.prepareStatement(SQL_UPD_LAST);
	    		}

				// Neither table has a value, so the index row is created with 1. A failed insert
				// leaves rowsUpdated at 0 and the loop repeats.
				if (last == 0 && lastFromIndextable == 0) {
					//*** No rows in detail table for the given task please insert a new row in table NC_TASK_HISTORY_SUB_INDEX
					SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 5 : last == 0 && lastFromIndextable == 0 : inserting new row ");
					rowsUpdated = insertNewRow(con, taskId);
					insertFailed = (0 == rowsUpdated);
					last = 0;
					next = 1;
					SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 6 : rowsUpdated = "  + rowsUpdated + " : last = " + last + " : next = " + next);
					continue;
				}

				// The UPDATE's WHERE clause also checks the LAST_SUB_INDEX that was read. It therefore
				// reports no row when another caller changed the index row first.
				if (last > 0 && lastFromIndextable > 0 && last == lastFromIndextable) {
					//*** we'll have got our answer if UPDATE returns 1 => only one row with right sub index value was updated.
					//Since MAX(SUB_INDEX) = LAST_SUB_INDEX in the database, we're in agreement that we want to increase the index
					//and that's the next value to use.	
					SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 7 : last > 0 && lastFromIndextable > 0 && last == lastFromIndextable ");
					next = last + 1;	
					psUpdate.setInt(1, next);
					psUpdate.setString(2, taskId.getID());
					psUpdate.setInt(3, lastFromIndextable);
					rowsUpdated = psUpdate.executeUpdate();
					SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 8 : rowsUpdated = "  + rowsUpdated + " : last = " + last + " : next = " + next);
					continue;
				}

				if (last != lastFromIndextable) {
					SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 9 : last != lastFromIndextable : last = " + last + " : lastFromIndextable = " +lastFromIndextable);
					//continue from whichever of the two last values is the greater one
					
					if (lastFromIndextable > last) {
						// For example, index 9 and detail 7 store and return 10.
						next = lastFromIndextable + 1;
						psUpdate.setInt(1, next);
						psUpdate.setString(2, taskId.getID());
						psUpdate.setInt(3, lastFromIndextable);
						rowsUpdated = psUpdate.executeUpdate();
						SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 10 : rowsUpdated = "  + rowsUpdated + " : last = " + last + " : next = " + next);
						continue;
					}
					
					if(last > lastFromIndextable) {
						next = last + 1;
						// Updates only when an index row exists (value above 0). Otherwise the row
						// is inserted already holding next, e.g. detail 7 inserts 8.
						if (lastFromIndextable > 0) {
							psUpdate.setInt(1, next);
							psUpdate.setString(2, taskId.getID());
							psUpdate.setInt(3, lastFromIndextable);
							rowsUpdated = psUpdate.executeUpdate();
							SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 11 : rowsUpdated = "  + rowsUpdated + " : last = " + last + " : next = " + next);
							continue;
						}
						rowsUpdated = insertNewRow(con, taskId , next);
						insertFailed = (0 == rowsUpdated);
						SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 12 : rowsUpdated = "  + rowsUpdated + " : last = " + last + " : next = " + next);
						continue;
					}
				}
			} // end of while loop
		}
		catch (Exception ex){
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 13 : Exception = " + ex);
			throw ex;
		}
		finally {
			closePreparedStatement(psGet);
			closePreparedStatement(psUpdate);
			closeResultSet(rsGet);
			closePreparedStatement(psGetFromIndexTable);
			closeResultSet(rsGetFromIndexTable);
		}
		SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(timestamp + " : NCTaskHistorySubIndexTable : 14 : next = " + next);
		return next;
	}
}
