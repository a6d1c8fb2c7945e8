package com.norbevia.jsmcommon.sql.util;

import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.tse.TaskPersistLayerException;

import java.sql.Connection;

/**
 * Implementation of the SQLExecuteHandler class. This is used to perform
 * SQL outside of a transaction using the persistence layer
 *
 *
 */
public class SQLExecuteHandler extends SQLExecuteHandlerBase
{

	/****************************************************************************
	 * Constructors **
	 ****************************************************************************/
	public SQLExecuteHandler(SDSCategory logCategory, boolean readOnly)
	{
		super(logCategory);
		// Passed to checkCreateConnection to choose the kind of connection.
		m_readOnly = readOnly;
	}

	/****************************************************************************
	 * Public Methods **
	 ****************************************************************************/
	@Override
	public <T> T executeRetry(SQLExecute<T> sqlExecute)
			throws TaskPersistLayerException
	{
		T retval = null;

		boolean connectionCreated = false;
		try
		{
			// True only when this call opened a new connection; only then is it closed here.
			connectionCreated = TaskPersistLayer.checkCreateConnection(m_readOnly, Connection.TRANSACTION_READ_COMMITTED);
		}
		catch (TaskPersistLayerException e)
		{
			debugLog("Error obtaining a connection");
			debugLog(e);
			throw e;
		}
		if (connectionCreated)
		{
			try
			{
				retval = executeImpl(sqlExecute);
			}
			finally
			{
				// Closes the connection even when the work throws.
				TaskPersistLayer.checkCloseConnection();
			}
		}
		else
		{
			// no new connection means we are inside a transaction, so we log it
			// and throw a runtime exception
			String className = sqlExecute.getClass().getName();
			// A runtime exception, so the retry loop catches and retries it like any other
			// failure.
			String msg = "SQLExecute [" + className + "]: is executing in an transaction!";
			debugLog(msg);
			throw new IllegalStateException(msg);
		}

		return retval;
	}

	/****************************************************************************
	 * Members **
	 ****************************************************************************/
	private boolean m_readOnly = true;

}
