package com.norbevia.jsmcommon.jdbc;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>SResourceProxyFactory creates the delegation proxies for JDBC resources
 * that sit between the application code and the underlying JDBC driver.
 */
public final class SResourceProxyFactory {

	/**
	 * Gets a statement delegation object from
	 * a specific connection.  The created delegation object will wrap the
	 * statement object.
	 *
	 * @param holder the holder instance of this delegation object
	 * @param stmt the actual statement
	 * @param isReadOnly true indicates a read only statement, otherwise false
	 * @return a statement proxy for this connection.
	 */
	public static Statement getSStatement(SStatementHolder holder, Statement stmt, boolean isReadOnly) {
		Statement result = null;

		SAdaptorStatement theHandler = new SAdaptorStatement(holder, stmt, isReadOnly);

		// A class loaded by the bootstrap loader reports a null loader, so the system loader is
		// used instead.
		ClassLoader sqlCL = stmt.getClass().getClassLoader();
		if (sqlCL == null)
			sqlCL = ClassLoader.getSystemClassLoader();
		// The proxy implements only Statement, so it cannot be cast to a driver-specific type.
		// Each call makes a new handler, but proxies over the same statement still compare equal.
		result = (Statement) Proxy.newProxyInstance(sqlCL, new Class[] { Statement.class }, theHandler);

		return result;
	}

	/**
	 * Gets a prepared statement delegation object from
	 * a specific connection.  The created delegation object will wrap the prepared
	 * statements.
	 *
	 * @param holder the holder of the connection
	 * @param sqlStr the sql statement of the prepared statement
	 * @param ps the actual prepared statement
	 * @param isReadOnly true indicates a read only statement, otherwise false.
	 * @return a prepared statement proxy for this connection
	 */
	public static PreparedStatement getSPreparedStatement(SStatementHolder holder, String sqlStr, PreparedStatement ps, boolean isReadOnly) {
		PreparedStatement result = null;

		SAdaptorPreparedStatement theHandler = new SAdaptorPreparedStatement(holder, sqlStr, ps, isReadOnly);

		// Same fallback as for statements, for a prepared statement class whose loader is null.
		ClassLoader sqlCL = ps.getClass().getClassLoader();
		if (sqlCL == null)
			sqlCL = ClassLoader.getSystemClassLoader();
		result = (PreparedStatement) Proxy.newProxyInstance(sqlCL, new Class[] { PreparedStatement.class }, theHandler);

		return result;
	}

	/**
	 * Gets a resultset delegation object.  The created delegation object will wrap the
	 * resultset object; the Oracle result set interface is used when it can be loaded.
	 *
	 * @param realRS the actual resultset
	 * @param holder the holder instance of this delegation object
	 * @return a resultset proxy for this statement
	 */
	public static ResultSet getSResultSet(ResultSet realRS, SStatementHolder holder) throws SQLException {
		ResultSet result = null;
		SAdaptorResultSet theHandler;
		ClassLoader sqlCL;

		theHandler = new SAdaptorResultSet(realRS, holder);

		// loadClass below needs a non-null loader, which is why the fallback is used.
		sqlCL = realRS.getClass().getClassLoader();
		if (sqlCL == null)
			sqlCL = ClassLoader.getSystemClassLoader();
		
		Class rsClass;
		try {
			// Looked up through the driver's loader. When it is found, the proxy implements that
			// interface instead of ResultSet, and the cast below then requires it to extend
			// ResultSet.
			rsClass = sqlCL.loadClass("oracle.jdbc.internal.OracleResultSet");
		} catch (ClassNotFoundException e) {
			rsClass = ResultSet.class;
		}
		
		result = (ResultSet) Proxy.newProxyInstance(sqlCL, new Class[] { rsClass }, theHandler);

		return result;
	}

	/**
	 * Gets a connection delegation object from the
	 * underlying connection.
	 *
	 * @param realConnection the connection actually wrapped in the SConnection proxy
	 * @param readOnly true indicates a connection to be used for read only, otherwise false
	 * @return a connection proxy for given connection
	 */
	public static Connection getSConnection(Connection realConnection, boolean readOnly) throws SQLException {
		Connection result = null;
		SAdaptorConnection theHandler = new SAdaptorConnection(readOnly, realConnection);
		ClassLoader sqlCL = realConnection.getClass().getClassLoader();
		if (sqlCL == null)
			sqlCL = ClassLoader.getSystemClassLoader();
		// The proxy implements only Connection, and its calls are handled by a new
		// SAdaptorConnection.
		result = (Connection) Proxy.newProxyInstance(sqlCL, new Class[] { Connection.class }, theHandler);
		return result;
	}
}
