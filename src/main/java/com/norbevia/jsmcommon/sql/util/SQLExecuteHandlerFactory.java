/*
 * Holds a replaceable, process-wide handler factory that defaults to an instance of this class.
 */
package com.norbevia.jsmcommon.sql.util;

import com.norbevia.jsmcommon.logging.SDSCategory;

public class SQLExecuteHandlerFactory implements ISQLExecuteHandlerFactory
{
	private static ISQLExecuteHandlerFactory m_factory = new SQLExecuteHandlerFactory();

	public static ISQLExecuteHandlerFactory getFactory()
	{
		return m_factory;
	}

	public static void setFactory(ISQLExecuteHandlerFactory factory)
	{
		m_factory = factory;
	}

	@Override
	public ISQLExecuteHandler getTransactionExecuteHandler(SDSCategory logCategory)
	{
		// Each call builds a new handler, so handlers share no state.
		return new SQLTransactionExecuteHandler(logCategory);
	}
}
