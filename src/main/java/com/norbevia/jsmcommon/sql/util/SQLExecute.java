package com.norbevia.jsmcommon.sql.util;

import com.norbevia.jsmcommon.tse.TaskPersistLayerException;

/**
 * A unit of SQL work that can be run by an ISQLExecuteHandler,
 * possibly within a retried transaction
 * @param <T>
 */
public interface SQLExecute<T>
{
	/**
	 * Run the sql statements.
	 * 
	 * @return the result of the statements
	 */
	public T execute() throws TaskPersistLayerException;
}
