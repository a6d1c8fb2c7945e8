package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.sql.SQLException;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Gets connections from a database connection pool.
 * 
 * 
 */
public class JDBCConnectionPool {
    /**
     * Idle connections at least this old are closed by the evictor.
     */
    private static final long DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS = 5 * 60 * 1000; // 5 minutes
    private static final long DEFAULT_TIME_BETWEEN_EVICTITION_RUNS_MILLIS = 5 * 60 * 1000; // 5 minutes
    /**
     * commons-pool treats a negative maximum as no limit.
     */
    private static final int UNLIMITED = -1;
    /**
     * commons-pool reads a negative value as a divisor. Each eviction run examines ceil(idle / 2)
     * idle connections, for example 4 of 7.
     */
    private static final int TEST_PER_EVICT_RUN = -2; // all connections

    private GenericObjectPool m_connectionPool;
    private ConnectionConfiguration m_connectionConf;

    /**
     * Constructs a new connection pool.
     * 
     * @param connectionProperties Properties of this connection pool. Need ConnectionProperties
     * @param opener strategy to use to open connections
     * @throws SQLException if any SQL error occurs, we get the connection to test it, if there is a problem; the problem will be throw.
     */
    public JDBCConnectionPool(JDBCConnectionProperties connectionProperties, ConnectionOpener opener) throws SQLException {

        Integer maxCons = connectionProperties.getMaxConnections();
        Integer maxReadOnlyCons = connectionProperties.getMaxReadOnlyConnections();

        // The pool is sized for the larger of the two limits. For example, 10 and 4 give 10, and
        // -1 and 5 give 5, so the pool is unlimited only when the larger value is -1.
        int maxConnection = Math.max(maxCons.intValue(), maxReadOnlyCons.intValue());

        m_connectionPool = new GenericObjectPool(new ConnectionFactory());

        // Set the number of connections ( we set the pool with Maximum )
        if (maxConnection == UNLIMITED) {
            m_connectionPool.setMaxActive(UNLIMITED);
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("Connection Pool is set to UNLIMITED");
        } else {
            m_connectionPool.setMaxActive(maxConnection);
            // Only a bounded pool needs a policy for running out; callers then wait for a
            // connection to be returned.
            m_connectionPool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_BLOCK);
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("Connection Pool is set to " + maxConnection);
        }

        // Unlimited for the maxIdle
        m_connectionPool.setMaxIdle(UNLIMITED);

        // Every Five Minute period
        m_connectionPool.setMinEvictableIdleTimeMillis(DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS);
        // The evictor runs every five minutes and removes connections idle for at least five
        // minutes, so an idle connection can live for nearly ten minutes.
        m_connectionPool.setTimeBetweenEvictionRunsMillis(DEFAULT_TIME_BETWEEN_EVICTITION_RUNS_MILLIS);

        // No validation by the pool when borrowing, returning or while idle.
        m_connectionPool.setTestOnBorrow(false);
        m_connectionPool.setTestOnReturn(false);
        // Connection health is checked only through hasFatalException on release and through
        // checkPool.
        m_connectionPool.setTestWhileIdle(false);

        // We check all connections on every Evict Run
        m_connectionPool.setNumTestsPerEvictionRun(TEST_PER_EVICT_RUN);

        // Create the connection configuration used to build the connections.
        m_connectionConf = new ConnectionConfiguration(connectionProperties,opener);

        // Set the tracker if needed.
        LockReleaseTracker.setUseTracker(connectionProperties);

        // Init the Connection Pool.
        JDBCConnection temp = getJDBCConnection(false, m_connectionConf.getIsolation(false));
        // Must come after m_connectionConf is built, because initialising a borrowed wrapper reads
        // it. The connection opened here stays idle in the pool for the first caller.
        releaseConnection(temp);

    }

    /**
     * Gets a database connection from the pool.
     * 
     * @param transactionIsolation Transaction Isolation Level
     * @param readOnly Indicates whether this connection is read only.
     * @return Database connection
     * @throws SQLException Based on a method exception
     */
    public JDBCConnection getJDBCConnection(boolean readOnly, int transactionIsolation) throws SQLException {
        // A failed attempt has released its connection, dropping it if broken, so one more attempt
        // gets another one; a second failure is thrown.
        boolean retried = false;
        while (true) {
            JDBCConnection con = null;
            try {
                con = attemptConnectionCreation(readOnly, transactionIsolation);
                return con;
            } catch (SQLException ex) {
                if (retried) {
                    throw ex;
                }
                retried = true;
            }
        }
    }

    private JDBCConnection attemptConnectionCreation(boolean readOnly, int transactionIsolation) throws SQLException {
        JDBCConnection con = null;
        try {
            con = getConnection();
            // Pool objects are created empty. Only the first borrow of each one opens a driver
            // connection, and later borrows reuse it.
            if (!con.isInit()) {
                con.init(m_connectionConf);
            }

            // Isolation and auto-commit are reset on every borrow, replacing whatever the previous
            // borrower left.
            con.setTransactionIsolation(transactionIsolation);

            // AutoCommit is always turned on for a connection handed out
            con.setAutoCommit(true);
            return con;
        } catch (SQLException ex) {
            // Both setters record failures, so releasing here probes a broken connection and
            // invalidates it instead of pooling it. If borrowing itself failed, con is null and
            // releaseConnection ignores it.
            releaseConnection(con);
            throw ex;
        }
    }

    /**
     * Gets a database connection from the pool.
     * 
     * @param readOnly Indicates whether this connection is read only.
     * @return Database connection
     * @throws SQLException Based on a method exception
     */
    public JDBCConnection getJDBCConnection(boolean readOnly) throws SQLException {
        // The configuration picks the isolation level, which may differ between read-only and
        // writable use.
        return getJDBCConnection(readOnly, m_connectionConf.getIsolation(readOnly));
    }

    private JDBCConnection getConnection() throws SQLException {
        try {
            // borrow a pooled object (we will either reused or created a new object)
            return (JDBCConnection) m_connectionPool.borrowObject();
        } catch (Exception e) {
            // borrowObject declares a plain Exception. Wrapping it keeps this class to
            // SQLException and preserves the cause.
            throw new SQLException("unable to borrow connection from pool", e);
        }
    }

    /**
     * After one connection is invalidated, probes idle connections one by one. Uninitialised or
     * failing ones are invalidated, and the scan stops at the first healthy one, which goes back
     * to the pool.
     */
    private void checkPool() {
        int idle = m_connectionPool.getNumIdle();
        SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("Begin checkPool num idle connections " + idle);
        int active = m_connectionPool.getNumActive();
        SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("Begin checkPool num active connections " + active);

        // The idle count is taken once before the loop, so the loop borrows at most that many
        // times.
        for (int i = 0; i < idle; i++) {
            JDBCConnection connection;
            try {
                connection = getConnection();
                if (connection.isInit() && connection.isConnectionOK()) {
                    m_connectionPool.returnObject(connection);
                    break;
                } else {
                    m_connectionPool.invalidateObject(connection);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        idle = m_connectionPool.getNumIdle();
        SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("After checkPool num idle connections " + idle);
        active = m_connectionPool.getNumActive();
        SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("After checkPool num active connections " + active);
    }

    /**
     * Releases a database connection, which is returned to this connection pool.
     * 
     * @param con Database connection to be returned to the pool.
     * @throws SQLException Based on a method exception
     */
    public void releaseConnection(JDBCConnection con) throws SQLException {
        if (null != con) {
            try {
                // We have a major error on this connection
                if (con.hasFatalException()) {
                    // invalidate connection on our pool. This will close it and do all the proper clean up.
                    m_connectionPool.invalidateObject(con);
                    // A broken connection can mean a shared cause such as a lost database, so idle
                    // connections are checked too.
                    checkPool();
                } else {
                    // return connection on our pool
                    m_connectionPool.returnObject(con);
                }
            } catch (Exception e) {
                // Wrapped so callers only deal with SQLException.
                throw new SQLException("unable to return connection to pool", e);
            }
        }
    }

    /**
     * Close the connection pool and all open connections inside of them.
     * @throws Exception 
     */
    public void close() throws Exception {
        // Closes the pool itself; the driver connections it removes are closed through
        // destroyObject.
        m_connectionPool.close();
    }

    // Private Connection Factory class for apache object pooling. Used by JDBCConnectionPool
    private class ConnectionFactory extends BasePoolableObjectFactory {

        ConnectionFactory() {
            super();
        }

        @Override
        public Object makeObject() throws Exception {
            // Returns an unconnected wrapper. attemptConnectionCreation opens the driver
            // connection on first borrow.
            return new JDBCConnection();
        }

        /**
         * This is the main place we do the actual technical clean up/element removal on connection.
         */
        @Override
        public void destroyObject(Object connection) throws Exception {
            // commons-pool calls this when a connection is invalidated, evicted or discarded on
            // pool close.
            try {
                ((JDBCConnection) connection).close();
            } catch (SQLException sqlex) {
                // we log and fail silently here, we cannot do much otherwise
                SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, I18NCode.SQL_RELEASE_ERROR);
            }
        }
    }
}
