/*
 * Serves the AbstractFactory calls from one JDBCConnectionPool: read-only variants pass true and
 * the others false, and variants without an isolation level let the pool take the configured level
 * for that choice. Released connections go back to the same pool, which probes or drops them.
 */
package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;

import java.sql.SQLException;

// Hands out connections from a JDBCConnectionPool
public final class KeepConnectionFactory implements AbstractFactory {

    JDBCConnectionPool m_connectionPool;

    /**
     * Building the pool borrows and releases one connection, so an unusable configuration fails
     * here.
     */
    KeepConnectionFactory(JDBCConnectionProperties connectionProperties, ConnectionOpener opener) throws SQLException {
        m_connectionPool = new JDBCConnectionPool(connectionProperties, opener);
    }

    @Override
    public JDBCConnection createReadOnlyConnection(int transactionIsolation) throws SQLException {
        return m_connectionPool.getJDBCConnection(true, transactionIsolation);
    }

    @Override
    public JDBCConnection createReadOnlyConnection() throws SQLException {
        return m_connectionPool.getJDBCConnection(true);
    }

    @Override
    public JDBCConnection createConnection(int transactionIsolation) throws SQLException {
        return m_connectionPool.getJDBCConnection(false, transactionIsolation);
    }

    @Override
    public JDBCConnection createConnection() throws SQLException {
        return m_connectionPool.getJDBCConnection(false);
    }

    @Override
    public void releaseConnection(JDBCConnection connection) throws SQLException {
        if (null != connection) {
            m_connectionPool.releaseConnection(connection);
        }
    }

    @Override
    public JDBCConnection createConnection(ObjectIdConnection caller) throws SQLException {
        // The caller is not used; this returns an ordinary read-write connection.
        return m_connectionPool.getJDBCConnection(false);
    }

	@Override
	public void close() {
		// Pool close failures are printed rather than thrown.
		try {
			m_connectionPool.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
