package com.norbevia.jsmcommon.sql.util;

import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.tse.TaskPersistLayerException;

/**
 * Implementation of the SQLTransactionExecuteHandler class. This is where the
 * PersistanceLayer is used to perform a transaction
 *
 *
 */
public class SQLTransactionExecuteHandler extends SQLExecuteHandlerBase
{

	/****************************************************************************
	 * Constructors **
	 ****************************************************************************/
	public SQLTransactionExecuteHandler(SDSCategory logCategory)
	{
		super(logCategory);
	}

	/****************************************************************************
	 * Public Methods **
	 ****************************************************************************/
	/**
	 * Starts a transaction and executes the sqlStatement within the transaction.
	 * This will do its best to commit the change and then return.
	 * This may cause a deadlock/timeout and may not commit.
	 *
	 * @param sqlExecute
	 * @return Object
	 * @throws TaskPersistLayerException
	 */
	@Override
	public Object executeRetry(SQLExecute sqlExecute)
			throws TaskPersistLayerException
	{
		Object result = null;

		try
		{
			// If starting fails nothing was opened, so there is no rollback or close.
			TaskPersistLayer.startTransaction();
		}
		catch (TaskPersistLayerException e)
		{
			// report the error and rethrow it
			debugLog("Error starting a transaction!");
			debugLog(e);
			throw e;
		}

		// Now we execute the statement
		try
		{
			result = sqlExecute.execute();
			// Commit sits in the try so a failed commit is also rolled back and reported.
			TaskPersistLayer.commitTransaction();
		}
		catch (Exception e)
		{
			// report the error and rethrow it
			debugLog("Error executing a transaction!");
			debugLog(e);
			// Rolled back before rethrowing so the retry loop's next attempt starts a new
			// transaction.
			TaskPersistLayer.rollbackTransaction();
			if (e instanceof TaskPersistLayerException)
			{
				throw (TaskPersistLayerException) e;
			}
			else
			{
				throw new TaskPersistLayerException(e);
			}
		}
		finally
		{
			// Runs on success and failure once the transaction has started.
			TaskPersistLayer.closeTransactionConnection();
		}

		return result;
	}

}
