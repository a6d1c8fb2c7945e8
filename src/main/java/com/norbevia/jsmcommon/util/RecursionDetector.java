/*
 * Rejects a job run when the task that queued it was itself started for the same stored object. It
 * reads the last id of the run context, finds that task's state record and then the parent's
 * record in the task queue. It compares the parent's store id with the current guid and throws on
 * a match.
 */
package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.AsynchOptionEnum;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionStringArray;
import com.norbevia.developer.schemas.bibus._3.Guid;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.tse.NCTaskQueueTable;
import com.norbevia.jsmcommon.tse.TaskID;
import com.norbevia.jsmcommon.tse.TaskPersistLayerException;
import com.norbevia.jsmcommon.tse.TaskRecord;
import com.norbevia.jsmcommon.tse.TaskStateRecord;

/**
 * Detects a job that would run itself from within its own run context.
 */
public class RecursionDetector
{
	/**
	 * Returns without checking when there is no run-context option or it holds fewer than two ids;
	 * for ids [x, y] it checks y.
	 */
	public static void testForRecursion(
		Guid current_guid,
		Option options[],
		JobBiBusHeaders jobBiBusHeaders
		)
		throws SDKClientException, EMFSecurityException, SDSServiceException
	{
		TaskID tid = null;
		AsynchOptionStringArray context = (AsynchOptionStringArray)OptionUtils.findFirstOptionWithNameEnum(options, AsynchOptionEnum.runContext);
		if( context == null )
		{
			return;
		}
		
		try
    	{
			String ids[]= context.getValue();
			if( ids.length < 2 )
			{
				return;
			}
			tid = TaskID.create(ids[ids.length-1]);
    		TaskStateRecord tsr = TaskStateRecord.findRecord(tid);
    		
    		TaskID myParentId = tsr.parentID; // the task id for the NCTaskQueue object that holds my TaskRecord (if I've waited on the queue, otherwise we'll not have a record in the queue)

    		TaskRecord tr = NCTaskQueueTable.getInstance().find(myParentId, false);
    		// No queue record means the task never waited on the queue, so there is no parent to
    		// compare.
    		if (null != tr)
    		{
    			String parentStoreId = tr.getTaskStoreId();
    			String mystoreIdStr = current_guid.get_value();
    			// A match means the parent task's stored object is the one being run now, so the
    			// run is refused and the message names this task's id.
    			if (parentStoreId.equals(mystoreIdStr))
    			{
    				throw new SDSServiceException(I18NCode.MSG_CIRCULAR_JOB_DETECTED, new String[] { tsr.taskID.getID() });
    			}	    			
    		}
    		
    	}
    	catch (TaskPersistLayerException e)
    	{
        		// A persistence failure is rethrown as a service exception that names the task id
        		// being looked up, with the original as its cause.
        		throw new SDSServiceException(I18NCode.EVENT_ID_INVALID, new String[] { tid.getID()}, e);
    	}
	}	
}
