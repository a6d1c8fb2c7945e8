/*
 * Supplies transaction execute handlers bound to a given logging category.
 */
package com.norbevia.jsmcommon.sql.util;

import com.norbevia.jsmcommon.logging.SDSCategory;

public interface ISQLExecuteHandlerFactory
{
	public ISQLExecuteHandler getTransactionExecuteHandler(SDSCategory logCategory);
}
