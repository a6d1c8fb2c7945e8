package com.norbevia.jsmcommon.sql.util;

import com.norbevia.jsmcommon.jdbc.util.JDBCUtils;
import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.tse.TaskPersistLayerException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;

/**
 * Implementation of the SQLExecuteHandlerBase class. This is the base class for
 * the SQLTransactionExecuteHandler and SQLExecuteHandler. It implements the
 * behavior common to both of those classes
 *
 *
 */
public abstract class SQLExecuteHandlerBase implements ISQLExecuteHandler
{

	/****************************************************************************
	 * Constructors **
	 ****************************************************************************/
	public SQLExecuteHandlerBase(SDSCategory logCategory)
	{
		m_logCategory = logCategory;
	}

	/****************************************************************************
	 * Public Methods **
	 ****************************************************************************/
	/**
	 * Adds to logs
	 *
	 * @param e
	 */
	@Override
	public void debugLog(Exception e)
	{
		SDSLogger.getLogger(m_logCategory).debug(e, true);

		// DEBUG is an instance field that subclasses may set; when true, messages are also
		// appended to a file resolved against the working directory.
		if (DEBUG)
		{
			try
			{
				FileWriter fw = new FileWriter(
						"../logs/SQLTransactionExecutionHandler.log", true);
				PrintWriter pw = new PrintWriter(fw);
				pw.write("Exception is: " + e.getClass().getName());
				pw.println();
				pw.write(String.valueOf(e.getLocalizedMessage()));
				pw.println();
				e.printStackTrace(pw);
				pw.println();
				pw.flush();
				pw.close();
			}
			catch (IOException e1)
			{
				// fall back to standard out
				System.out.println(e1);
			}
		}
	}

	/**
	 * Adds to debug log
	 *
	 * @param msg
	 */
	@Override
	public void debugLog(String msg)
	{
		SDSLogger.getLogger(m_logCategory).debug(msg);

		if (DEBUG)
		{
			try
			{
				FileWriter fw = new FileWriter(
						"../logs/SQLTransactionExecutionHandler.log", true);
				PrintWriter pw = new PrintWriter(fw);
				pw.write(msg);
				pw.println();
				pw.flush();
				pw.close();
			}
			catch (IOException e1)
			{
				// fall back to standard out
				System.out.println(e1);
			}
		}
	}

	/**
	 * Executes a SQL transaction. If not currently within an inTransaction,
	 * starts a transaction Returns an object that is the result of the
	 * transaction
	 *
	 * @param sqlExecute
	 * @return Object
	 * @throws TaskPersistLayerException
	 */
	@Override
	public <T> T execute(SQLExecute<T> sqlExecute)
			throws TaskPersistLayerException
	{

		T retval = null;

		boolean inTransaction = TaskPersistLayer.inTransaction();
		if (inTransaction)
		{
			// Inside an open transaction the work runs once, without the retry loop.
			retval = executeImpl(sqlExecute);
		}
		else
		{
			// Outside a transaction the retry handler calls back into this handler's executeRetry
			// for each attempt.
			SQLExecuteRetryHandler retryHandler = new SQLExecuteRetryHandler(m_logCategory, this);
			retval = retryHandler.execute(sqlExecute);
		}
		return retval;
	}

	/**
	 * Implementation of execute. Does the heavy lifting since it is intended to
	 * be called by a retry loop and not directly
	 *
	 * @param sqlExecute
	 * @return Object
	 * @throws TaskPersistLayerException
	 */
	public <T> T executeImpl(SQLExecute<T> sqlExecute)
			throws TaskPersistLayerException
	{
		T retval = null;
		try
		{
			retval = sqlExecute.execute();

		}
		catch (Exception e)
		{
			// report the error and rethrow it
			debugLog("Error executing a transaction!");
			debugLog(e);
			// TaskPersistLayerException is rethrown as is so it is not wrapped twice; anything
			// else, including runtime exceptions, is wrapped.
			if (e instanceof TaskPersistLayerException)
			{
				throw (TaskPersistLayerException) e;
			}
			throw new TaskPersistLayerException(e);

		}

		return retval;
	}

	/****************************************************************************
	 * Protected Methods **
	 ****************************************************************************/
	/**
	 * Utility method for identifying a deadlock exception
	 *
	 * @param e
	 * @return boolean
	 */
	protected boolean isDeadlockException(Exception e)
	{
		boolean isDeadlockException = false;

		// Only a direct SQLException, or one nested a single level inside a
		// TaskPersistLayerException, is checked; deeper causes give false.
		if (e instanceof SQLException)
		{
			isDeadlockException = JDBCUtils.isDeadlockException((SQLException) e);
			// The error code is logged as a side effect of every check on a SQLException.
			debugLog("SQLException: Error code was " + ((SQLException) e).getErrorCode());
		}
		else if (e instanceof TaskPersistLayerException)
		{
			Throwable nested = ((TaskPersistLayerException) e).getNested();
			if (nested instanceof SQLException)
			{
				isDeadlockException = JDBCUtils.isDeadlockException((SQLException) nested);
				debugLog("SQLException: Error code was " + ((SQLException) nested).getErrorCode());
			}
		}
		return (isDeadlockException);
	}

	/****************************************************************************
	 * Members **
	 ****************************************************************************/
	protected boolean DEBUG = false;
	protected SDSCategory m_logCategory = JSMCommonCategory.RUNTIME;

}
