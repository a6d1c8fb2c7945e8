/*
 * Gets JDBC connections from the labelled NCConnection's connection factory. After use, it closes
 * a result set, then a statement, then releases the connection. The connection goes back to the
 * factory looked up by the name passed in, so callers should pass the label the connection came
 * from.
 */
package com.norbevia.jsmcommon.version.repository.utils;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SQLUtils {


    public static com.norbevia.jsmcommon.jdbc.JDBCConnection getConnection(String connectionLabel)
    throws SQLException {
        return com.norbevia.jsmcommon.jdbc.NCConnection.instance(connectionLabel)
                .getConnectionFactory()
                .createConnection();
    }

    public static void closeResources(String ConnectionName, ResultSet rs, Statement prep, com.norbevia.jsmcommon.jdbc.JDBCConnection con)
    {
		try
		{
			// The inner try stops a failure closing the result set from skipping the statement
			// close.
			try
			{
            if (null != rs)
            {
                rs.close();
                rs = null;
			}
			}
			catch (SQLException ex)
			{
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.WARN,I18NCode.MSG_FAILED_TO_CLOSE_RESOURCES);
			}
            if (null != prep)
            {
                prep.close();
                prep = null;
            }
		}
		catch (SQLException ex)
		{
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.WARN,I18NCode.MSG_FAILED_TO_CLOSE_RESOURCES);
		}
		finally
		{
			// The finally block releases the connection even when closing the statement throws.
			if (null != con)
            {
			releaseConnection(ConnectionName, con);
            }
		}
    }

	public static void releaseConnection(String connectionName, com.norbevia.jsmcommon.jdbc.JDBCConnection con)
	{
		try
		{
			// Looks up the factory again by name. A release failure is logged as two warnings and
			// is not rethrown.
			com.norbevia.jsmcommon.jdbc.NCConnection.instance(connectionName).getConnectionFactory().releaseConnection(con);
		} catch (SQLException ex) {
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.WARN,I18NCode.MSG_FAILED_TO_CLOSE_RESOURCES);
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.WARN,I18NCode.GEN_3RD_PARTY_FAULT,new String[]{"Unable to release connection: " + ex.getMessage()});
		}
	}

}
