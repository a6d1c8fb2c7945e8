package com.norbevia.jsmcommon.sql.util;

import com.norbevia.jsmcommon.tse.TaskPersistLayerException;

/**
 * Runs SQLExecute units; execute decides whether to retry, while executeRetry performs one attempt
 * and is what a retry handler calls repeatedly.
 */
public interface ISQLExecuteHandler
{
	/**
	 * Adds to logs
	 *
	 * @param e
	 */
	public void debugLog(Exception e);

	/**
	 * Adds to debug log
	 *
	 * @param msg
	 */
	public void debugLog(String msg);

	/**
	 * Executes a SQL transaction. If not currently within an inTransaction,
	 * starts a transaction Returns an object that is the result of the
	 * transaction
	 *
	 * @param sqlExecute
	 * @return the result of the execution
	 * @throws TaskPersistLayerException
	 */
	public <T> T execute(SQLExecute<T> sqlExecute)
			throws TaskPersistLayerException;

	/**
	 * Executes the SQL a single time. Intended to be called from the retry
	 * loop used by execute rather than directly
	 *
	 * @param sqlExecute
	 * @return Object
	 * @throws TaskPersistLayerException
	 */
	public <T> T executeRetry(SQLExecute<T> sqlExecute)
			throws TaskPersistLayerException;
}
