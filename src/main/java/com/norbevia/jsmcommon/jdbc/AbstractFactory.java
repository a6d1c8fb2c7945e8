/*
 * Declares a factory contract for handing out read-only or writable JDBCConnection objects,
 * optionally with a given isolation level, for taking connections back, and for closing the
 * factory.
 */
package com.norbevia.jsmcommon.jdbc;

import java.sql.SQLException;

public interface AbstractFactory 
{
	public JDBCConnection createReadOnlyConnection() throws SQLException; 
	public JDBCConnection createReadOnlyConnection(int isolation) throws SQLException;
	// method used to create writeable connection
	public JDBCConnection createConnection() throws SQLException;
	public JDBCConnection createConnection(int isolation) throws SQLException;
	public void releaseConnection(JDBCConnection conn)  throws SQLException;	
	/**
	 * An overload that takes an ObjectIdConnection instead of an isolation level; like every
	 * method here, it may throw SQLException.
	 */
	public JDBCConnection createConnection(ObjectIdConnection objectIdProvider) throws SQLException;
	public void close() throws SQLException;
}
