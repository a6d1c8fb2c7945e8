/*
 * Chooses, once per JVM, how BLOB parameters are bound: getInstance builds the Oracle or the
 * generic subclass from the database type of the first component asked for. Callers then use
 * setBlob, and follow with updateBlob when setBlob returns true, which is also what mustUpdateBlob
 * reports.
 */
package com.norbevia.jsmcommon.jdbc.util;

import com.norbevia.jsmcommon.jdbc.props.DatabaseType;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class JDBCBlobUtil {

    private static ThreadLocal m_initHolder = new ThreadLocal(); 
	private static JDBCBlobUtil m_instance = null;
    private static DatabaseType m_dbType = null;

	public static JDBCBlobUtil getInstance(String component) throws SQLException
	{
		
		// The thread-local flag lets each thread take the lock only on its first call. The
		// component is read only when the shared instance is first created, and later calls get
		// that same instance whatever component they name.
		if (m_initHolder.get()==null) {
			synchronized(JDBCBlobUtil.class) {
				if (m_instance==null) {
		            m_dbType = JDBCConnectionProperties.instance(component).getDBType();
		            if (DatabaseType.ORACLE.equals(m_dbType)) {
		                m_instance = new JDBCBlobUtilOracleImpl();
		            }
		            else {
		                m_instance = new JDBCBlobUtilGenericImpl();
		            }
				}
			}
		    m_initHolder.set(Boolean.TRUE); 
		}
		return m_instance;
	}

	abstract public boolean setBlob(PreparedStatement statement, int index, byte[] blob) throws SQLException;
	abstract public void updateBlob(PreparedStatement statement, byte[] blob) throws SQLException;
	
	public boolean mustUpdateBlob()
	{
		if (DatabaseType.ORACLE.equals(m_dbType)) {
			return true;
		}
		
		return false;
	}
	
}
