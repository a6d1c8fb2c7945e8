package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.jdbc.props.DatabaseType;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.AuditProperties;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * VERY light weight class to hold the configuration details
 * (url, user name, password) for a connection. Once created 
 * the configuration should be static.
 */
class ConnectionConfiguration {
	
	/**
	 * Database connection URL.
	 */
	private String m_url;
	/**
	 * Database username.
	 */
	private String m_username;
	/**
	 * Database password for the user.
	 */
	private String m_password;
	/**
	 * Whether this connection should be assumed to hold cursors.
	 * Set to true for Informix connections.
	 * @see Connection#getHoldability()
	 */
	private boolean m_shouldHoldCursor = false;
	
	/**
	 * The class that is used to open the database connection.
	 * This object acts like a DB driver and handles creating the 
	 * connection object.
	 */
	private ConnectionOpener m_connectionOpener;
	
	/**
	 * The isolation level we would like to set for all writable connections.
	 */
	private int m_writableIsolation;
	/**
	 * The isolation level we would like to set for all readable connections.
	 */
	private int m_readOnlyIsolation;
	
	/**
	 * An SQL statment that will be used to check a connection before
	 * returning it in the alloc method. 
	 */
	private String m_checkSqlstmt = "SELECT 1 FROM NC_CTMAP WHERE 2 > 1";

	
	/**
	 * 
	 * @param connectionProperties The properties for the connection.
	 * @param connectionOpener The object used to open new connections.
	 */
	ConnectionConfiguration(JDBCConnectionProperties connectionProperties, ConnectionOpener connectionOpener) 
		throws SQLException
	{
		m_url = connectionProperties.getUrlStr();
		m_username = connectionProperties.getLogId();
		m_password = connectionProperties.getPassword();
		DatabaseType dbType = connectionProperties.getDBType();
		//Now set the hold cursor flag if we are Informix
		if( DatabaseType.INFORMIX.equals(dbType) ){
			// Only Informix sets this flag; every other database type keeps the default of false.
			m_shouldHoldCursor = true; 
		}
		m_writableIsolation = connectionProperties.getReadWriteIsolationLevel();
		m_readOnlyIsolation = connectionProperties.getReadOnlyIsolationLevel();
		m_connectionOpener = connectionOpener;
		// This overwrites the field's initial statement every time, so the initial value is never
		// seen after construction. A null from the properties leaves no check statement at all.
		m_checkSqlstmt = connectionProperties.getCheckConnectionStatement();
	}

	public String getCheckSqlstmt() {		
		return m_checkSqlstmt;
	}

	public boolean shouldHoldCursor() {
		return m_shouldHoldCursor;
	}
	/**
	 * 
	 * @param readOnly
	 * @return The transaction isolation level for either a readwrite or read only DB connection.
	 * @see Connection#setTransactionIsolation(int)
	 */
	public int getIsolation(boolean readOnly)
	{
		// true selects the read-only level and false selects the writable level; the two are
		// configured independently.
		if(readOnly){
			return m_readOnlyIsolation;
		}else{
			return m_writableIsolation;
		}
	}
	
	/**
	 * Get a new connection object from the database.
	 * If the first attempt fails, the error is logged and the calling thread
	 * retries every 5 seconds until a connection is obtained.
	 * @return The new connection.
	 */
	public Connection getNewConnection() 
		throws SQLException
	{
		Connection connection = null;
		// The first attempt runs without any lock, so healthy threads never contend. Only after it
		// fails does a thread enter the shared retry block below.
		try {
			connection = m_connectionOpener.openConnection(m_url,m_username,m_password);
		} catch (SQLException e) {
			//Log to the audit log
			String msg = "Error connecting to the database, some services may not work properly. Check the logs for further details.";
			logFatalError(msg, e); 
			logExceptionWithStackTrace(e);
			// don't stop until we get connected, post a warning every 5 second to keep user updated.
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("Waiting for connection");
			//Exclusive block to stop multiple threads from retrying to get a connection
			//at the same time.
			synchronized(JDBCConnection.class)
			{
				// This loop ends when openConnection succeeds or the waiting thread is interrupted,
				// which throws a new SQLException. Otherwise the method never returns null, so a
				// caller can block indefinitely while the database is down. The lock on JDBCConnection.class is
				// held during each sleep, so other failing threads queue on the lock rather than
				// retrying in parallel.
				boolean done = false;
				while (done == false)
				{
					try
					{
						if (connection!=null) connection.close();
						connection = m_connectionOpener.openConnection(m_url,m_username,m_password);
						done = true;
						SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("Got Connection");
					}catch (SQLException ex1)	{
						try	{
							logExceptionWithStackTrace(ex1);
							SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.ERROR, null, 
								new Object[] {"Can't reach DB will sleep 5 seconds and try again"} );
							SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.ERROR, null, 
								new Object[] {ex1.getMessage()} );
							// Sleeps 5000 ms, or 5 seconds, between attempts. An interrupt is
							// caught and printed, the interrupt flag is restored and the
							// retry stops with an SQLException.
							Thread.sleep (5000);
						}catch (InterruptedException e1) {
							e1.printStackTrace();
							Thread.currentThread().interrupt();
							throw new SQLException("Interrupted while waiting for a database connection");
						}
					}
				}
			} // end synchronized (JDBCConnection.class)
		}
		return connection;
	}
	
		
	/**
	 * Logs the error to trace and writes the full stack trace only at debug level.
	 */
	static void logExceptionWithStackTrace(SQLException e)
	{
		SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR, e );
		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ExceptionUtils.getFullStackTrace (e) );
	}
	
	/**
	 * Any failure while building or writing the audit entry is swallowed, so the caller's own
	 * error handling still runs.
	 */
	private static void logFatalError(String msg, Exception e)
	{	
		AuditProperties props = null ;
		try
		{	
			props = new AuditProperties("Run", e.getMessage(), msg, "Failure") ;
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.FATAL, props );
		}catch (Exception ex)
		{
			//nowhere to log    	
		}
	}
}
