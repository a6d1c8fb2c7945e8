package com.norbevia.jsmcommon.sql.util;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.tse.TaskPersistLayerException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

/**
 * Implementation of the SQLExecuteRetryHandler class.
 * This class just executes the retry, it relies on the handler for execution
 *
 *
 */
public class SQLExecuteRetryHandler implements ISQLExecuteHandler
{

	/****************************************************************************
	 * Constructors **
	 ****************************************************************************/
	public SQLExecuteRetryHandler(SDSCategory logCategory, ISQLExecuteHandler handler)
	{
		m_handler = handler;
		// Values below 1, from the property or the argument, fall back to 10.
		m_maxRetries = CRNProperties.getInstance().getIntProperty(
				"transaction.max.retries", DEFAULT_MAX_RETRIES);
		if (m_maxRetries < 1)
		{
			m_maxRetries = DEFAULT_MAX_RETRIES;
		}
	}

	public SQLExecuteRetryHandler(ISQLExecuteHandler handler, int maxRetries)
	{
		m_handler = handler;
		m_maxRetries = maxRetries;

		if (m_maxRetries < 1)
		{
			m_maxRetries = DEFAULT_MAX_RETRIES;
		}
	}

	/****************************************************************************
	 * Public Methods **
	 ****************************************************************************/
	@SuppressWarnings("null")
	@Override
	public <T> T execute(SQLExecute<T> sqlExecute) throws TaskPersistLayerException
	{
		boolean retry = true;
		int retries = 0;
		T result = null;

		while (retry)
		{
			// Counts attempts, not retries: with a maximum of 10, the tenth failure is rethrown,
			// giving one try and nine retries.
			retries += 1;

			try
			{
				result = m_handler.executeRetry(sqlExecute);
				retry = false;

				if (retries > 1)
					debugLog("SQL execution succeeded at retry " + (retries - 1));
			}
			catch (Exception e)
			{
				// Every exception is retried, not only deadlocks. Failure ends the loop only by an
				// exception escaping checkRetryTransaction at the limit or on an interrupt.
				checkRetryTransaction(e, retries);
			}
		}

		return (result);
	}

	/****************************************************************************
	 * Protected Methods **
	 ****************************************************************************/
	/**
	 * This should be called when an exception has occurred
	 * This method will perform the necessary logic to keep trying
	 * the transaction or if necessary, it will rethrow the exception
	 *
	 * @param e
	 * @param retries
	 * @throws TaskPersistLayerException
	 */
	protected void checkRetryTransaction(Exception e, int retries)
			throws TaskPersistLayerException
	{
		if (retries >= m_maxRetries)
		{
			String errStr = "Max retries exceeded! [max=" + m_maxRetries
					+ "] rethrowing exception: " + e.getLocalizedMessage();
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR,
					I18NCode.GEN_3RD_PARTY_FAULT, new String[] { errStr });
			// Must throw; if it returned, the loop would keep retrying past the limit.
			TaskPersistLayer.throwException(e);
		}
		else
		{
			// we will retry after sleeping the calling thread for a random interval
			int sleepTime = (int) (Math.random() * 1000);
			debugLog("Will retry in " + sleepTime + " [milliseconds]. This will be retry "
					+ retries);
			try
			{
				Thread.sleep(sleepTime);
			}
			catch (InterruptedException e1)
			{
				// interrupted: keep the flag and stop retrying
				Thread.currentThread().interrupt();
				TaskPersistLayer.throwException(e);
			}
		}
	}

	/**
	 * Adds to logs
	 *
	 * @param e
	 */
	@Override
	public void debugLog(Exception e)
	{
		m_handler.debugLog(e);
	}

	/**
	 * Adds to debug log
	 *
	 * @param msg
	 */
	@Override
	public void debugLog(String msg)
	{
		m_handler.debugLog(msg);
	}

	@Override
	public Object executeRetry(SQLExecute sqlExecute)
			throws TaskPersistLayerException
	{
		// Not used by execute; this handler only drives the loop and delegates each attempt to
		// m_handler.
		return null;
	}

	/****************************************************************************
	 * Members **
	 ****************************************************************************/
	protected static int DEFAULT_MAX_RETRIES = 10;
	protected int m_maxRetries = DEFAULT_MAX_RETRIES;
	private ISQLExecuteHandler m_handler;
}
