/*
 * Deletes every ancestor row stored for one task, timing the call with a Zipi timer.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

public class TaskAncestorsTable {

	static final String SQL_DELETE_TASK = "DELETE FROM NC_TASK_ANCESTOR_STOREIDS WHERE TASK_ID=?";

	/**
	 * Returns the number of deleted rows; the timer is stopped in finally, even when the delete
	 * throws.
	 */
	static  int deleteTask( TaskID taskID ) throws TaskPersistLayerException
	{
		ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskAncestorsTable.deleteTask");
		try 
		{
			return TaskPersistLayer.getInstance().execute( SQL_DELETE_TASK, 
				null, new SQLObject[]{ taskID.getSqlValue() });
		}
		finally
		{
			zipiTimer.stop();
		}
		
	}
}
