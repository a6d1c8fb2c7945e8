/*
 * Closes JDBC resources and returns connections to their pool, logging SQL failures as warnings
 * instead of throwing them, so callers can use these methods in finally blocks.
 */
package com.norbevia.jsmcommon.jdbc.util;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.ibm.norbevia.jsmcommon.dbschemavalidator.DBSchemaValidator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlResourceCloser {

	/**
	 * Either argument may be null; the result set is closed before the statement.
	 */
	public static void closeResources (ResultSet rs, Statement statement)
	{
		try {
			if (null != rs) {
				rs.close();
				rs =null;
			}
			if (null != statement) {
				statement.close();
				statement =null;
			}
		}
		catch(SQLException ex) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN,I18NCode.MSG_FAILED_TO_CLOSE_RESOURCES);
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN,I18NCode.GEN_3RD_PARTY_FAULT,new String[] {ex.getMessage() + ""});
		}
	}
	
	/**
	 * Hands the connection back to the connection factory of the default NCConnection instance.
	 */
	public static void releaseConnection(JDBCConnection c)
	{
			try {
				NCConnection.instance().getConnectionFactory().releaseConnection(c);
			} catch (SQLException ex) {
				SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN,I18NCode.GEN_3RD_PARTY_FAULT,new String[] {"Unable to release connection: " + ex.getMessage()});
			}
			
	}
	
	public static void releaseConnection(JDBCConnection c, DBSchemaValidator.ComponentName cName)
	{
			try {
				// HTS and ANN components release through the NCConnection instance named HTS; a
				// null or any other component goes to the default instance, whose errors the
				// one-argument overload logs itself.
				if (cName != null && (DBSchemaValidator.ComponentName.HTS.equals(cName) || DBSchemaValidator.ComponentName.ANN.equals(cName)))
					NCConnection.instance("HTS").getConnectionFactory().releaseConnection(c);
				else
					releaseConnection(c);
			} catch (SQLException ex) {
				SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN,I18NCode.GEN_3RD_PARTY_FAULT,new String[] {"Unable to release connection: " + ex.getMessage()});
			}
			
	}
}
