/*
 * Static entry points that run an SQLExecute through a new SQLTransactionExecuteHandler that logs
 * to the runtime category. executeInTransaction refuses to start if a transaction is already open.
 * execute runs in either case, and the handler then either joins the open transaction or takes its
 * retry path.
 */
package com.norbevia.jsmcommon.sql.util;

import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

public class SQLExecuteManager
{
	public static Object executeInTransaction(SQLExecute sqlExecute) throws Exception
	{

		Object retval = null;

		boolean inTransaction = TaskPersistLayer.inTransaction();
		if (inTransaction)
		{
			// Thrown before any handler is created, so none of the work runs.
			throw new IllegalStateException("Nested transactions are unsupported");
		}


		{
			SQLTransactionExecuteHandler handler = new SQLTransactionExecuteHandler(JSMCommonCategory.RUNTIME);
			retval = handler.execute(sqlExecute);
		}

		return(retval);
	}

	public static Object execute(SQLExecute sqlExecute) throws Exception
	{

		Object retval = null;

		boolean inTransaction = TaskPersistLayer.inTransaction();
		if (inTransaction)
		{
		}

		{
			SQLTransactionExecuteHandler handler = new SQLTransactionExecuteHandler(JSMCommonCategory.RUNTIME);
			retval = handler.execute(sqlExecute);
		}

		return(retval);
	}
}
