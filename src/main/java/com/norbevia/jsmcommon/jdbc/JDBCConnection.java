/*
 * Wraps a driver Connection so that each failure seen through it is remembered, letting the pool
 * decide on release whether the connection must be dropped. JDBCConnectionPool borrows an
 * instance, calls init(ConnectionConfiguration) when isInit is false, then sets isolation and
 * autocommit before handing it out. Most delegating methods pass any SQLException to
 * handleException and then rethrow it. On release the pool calls hasFatalException, which runs the
 * configured check query only when a failure was recorded, and invalidates the wrapper when that
 * query fails. The prepareStatement variants wrap the driver statement in JDBCPreparedStatement,
 * and the prepareCall, nativeSQL, connection-opening and fatal-check paths are timed through
 * ZipiBridge.
 */
package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.util.SqlResourceCloser;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * JDBCConnection implement java.sql.Connection
 * 
 *
 */
public class JDBCConnection implements Connection {

    /**
     * The driver connection every call is forwarded to; it stays null until init or mock_init
     * runs, and after init(JDBCConnection) two wrappers hold the same object, so closing either
     * one closes it for both.
     */
    private Connection m_con;

    /**
     * Becomes true only as the last step of an init method, so a failed
     * init(ConnectionConfiguration) leaves it false and a later borrow of this pooled instance
     * tries to initialize it again.
     */
    private boolean m_isInit = false;

    /**
     * The query isConnectionOK runs as a health probe; it comes from the configuration or is
     * copied from the wrapper passed to init(JDBCConnection).
     */
    private String m_checkSqlstmt;

    /**
     * Raised by handleException and cleared by hasFatalException and by init(JDBCConnection).
     */
    private boolean m_hasException = false;

    /**
     * The pool reads this after each borrow: false means a fresh object from its makeObject, or
     * one whose earlier init failed, and the pool then calls init(ConnectionConfiguration).
     */
    public boolean isInit() {
        return m_isInit;
    }

    /**
     * Set a flag when an SQLException occurred on this connection and log it once.
     * 
     * @param ex SQLException
     */
    public void handleException(SQLException ex) {
        // The flag makes sure the exception is logged and checked only once until hasFatalException resets it.
        if (!m_hasException) {
            // A major error has been generated on the connection.
            m_hasException = true;
            // Log the SQLException
            ConnectionConfiguration.logExceptionWithStackTrace(ex);
        }
    }

    /**
     * 
     * @return true if a recorded exception left the underlying connection unusable.
     */
    public boolean hasFatalException() {
        // Without a recorded failure no query is run, so an ordinary release costs nothing; for
        // example a connection whose setTransactionIsolation, setAutoCommit and commit all
        // succeeded returns false here at once and the pool returns it for reuse.
        if (!m_hasException) {
            return false;
        }
        // Reset the flag so the check runs once per recorded exception.
        m_hasException = false;
        boolean isConnectionOk = false; // Assume there was a problem.
        // The timer covers only the probe query and is stopped in the finally block whether the
        // probe returns or throws.
        ZipiTimer zipiTimer = ZipiBridge.startTimer("JDBCConnection.hasFatalException");
        try {
            // Test the underlying connection, to make sure it is not closed or if the statement failed.
            isConnectionOk = isConnectionOK();
            // The object path records the verdict as text: a failed probe gives "true", which
            // makes the pool invalidate this connection and then run checkPool over its idle ones.
            zipiTimer.setObjectPath(Boolean.toString(!isConnectionOk));
            return !isConnectionOk;
        } finally {
            zipiTimer.stop();
        }
    }

    /**
     * 
     * @return true if there was no error with the Connection or the SQL statement to check the connection.
     */
    boolean isConnectionOK() {
        // Starts false so that a closed connection and a probe that throws both report failure;
        // only a query that executed without exception sets it true.
        boolean isConnectionOk = false;
        ResultSet rs = null;
        Statement stmt = null;
        try {
            // Test before performing the statement.
            if (!m_con.isClosed()) {
                // A closed connection skips the probe and returns false without logging; otherwise
                // the statement is created on the driver connection, not through this wrapper, so
                // a probe failure does not set the exception flag again.
                stmt = m_con.createStatement();
                // The rows are never read; success means only that the database accepted and ran
                // the query.
                rs = stmt.executeQuery(m_checkSqlstmt);
                isConnectionOk = true;
            }
        } catch (SQLException ex) {
            // Connection is not good.
            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR, I18NCode.MSG_COULD_NOT_INIT_CONNECTIONS, new String[] { "1" });
        } finally {
            // rs and stmt may still be null here, for instance when the connection was already
            // closed or createStatement threw; both are handed to the closer in every case.
            SqlResourceCloser.closeResources(rs, stmt);
        }
        return isConnectionOk;

    }

    // For mock
    public void mock_init(Connection con) throws SQLException {
        // Installs a ready connection directly without any configuration: the check query and the
        // exception flag keep whatever values they already had.
        m_con = con;
        m_isInit = true;
    }

    /**
     * Initializes this JDBCConnection with the underlying connection and check statement of another one.
     * 
     * @param con is the JDBCConnection to copy.
     */
    public void init(JDBCConnection con) {
        // Only the reference is copied, so this wrapper and con use one driver connection and any
        // commit, rollback or close through either one affects both.
        m_con = con.m_con;
        m_checkSqlstmt = con.m_checkSqlstmt;
        // Failures recorded on the source wrapper are not carried over, so this wrapper's first
        // hasFatalException starts clean.
        m_hasException = false;
        m_isInit = true;

    }

    /**
     * Create a new database connection from configuration file.
     * 
     * @param conf is the Connection Configuration object.
     * @throws SQLException
     */
    public void init(ConnectionConfiguration conf) throws SQLException {
        // Opening comes first because checkForInformix needs the new connection in m_con; if
        // opening throws, nothing below runs and m_isInit stays false.
        createConnection(conf);

        // Hold cursors over commit when the configuration asks for it (Informix).
        try {
            checkForInformix(conf);
        } catch (SQLException ex) {
            // The just-opened connection is closed before rethrowing so a failed setup does not
            // leave it open; because m_isInit is still false, the pool will initialize this object
            // again on a later borrow.
            try {
                m_con.close();
            } catch (SQLException closeEx) {
                // Keep the original exception.
            }
            throw ex;
        }

        m_checkSqlstmt = conf.getCheckSqlstmt();

        // Set last so that isInit reports true only once every step above has succeeded.
        m_isInit = true;
    }

    /**
     * Calls the driver connection directly, so an error here is not recorded by handleException;
     * init(ConnectionConfiguration) closes the connection and rethrows instead.
     */
    private void checkForInformix(ConnectionConfiguration conf) throws SQLException {
        if (conf.shouldHoldCursor()) {
            m_con.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
    }

    private void createConnection(ConnectionConfiguration conf) throws SQLException {
        // The timer measures how long the configuration takes to open a driver connection and is
        // stopped even when opening throws, in which case m_con keeps its previous value.
        ZipiTimer timer = ZipiBridge.startTimer("JDBCConnection.createConnection");
        try {
            m_con = conf.getNewConnection();
        } finally {
            timer.stop();
        }
    }

    /**
     * Like most delegating methods below, this forwards to the driver connection and, on
     * SQLException, records it through handleException before rethrowing the same exception, so
     * the caller sees the driver's error while the pool learns on release that the connection
     * needs checking.
     */
    @Override
    public void clearWarnings() throws SQLException {
        try {
            m_con.clearWarnings();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public void close() throws SQLException {
        // m_con is null for an object whose init never ran, for example one made by the pool's
        // makeObject and later destroyed, so the check avoids a NullPointerException; close errors
        // go to the caller without being recorded.
        if (null != m_con) {
            m_con.close();
        }
    }

    @Override
    public void commit() throws SQLException {
        try {
            m_con.commit();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        try {
            return m_con.createArrayOf(typeName, elements);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public Blob createBlob() throws SQLException {
        try {
            return m_con.createBlob();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public Clob createClob() throws SQLException {
        try {
            return m_con.createClob();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public NClob createNClob() throws SQLException {
        try {
            return m_con.createNClob();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        try {
            return m_con.createSQLXML();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public Statement createStatement() throws SQLException {
        try {
            // The driver statement is returned unwrapped, so errors raised later while executing
            // it never reach handleException.
            return m_con.createStatement();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            return m_con.createStatement(resultSetType, resultSetConcurrency);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            return m_con.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        try {
            return m_con.createStruct(typeName, attributes);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        try {
            return m_con.getAutoCommit();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public String getCatalog() throws SQLException {
        try {
            return m_con.getCatalog();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        try {
            return m_con.getClientInfo();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        try {
            return m_con.getClientInfo(name);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public int getHoldability() throws SQLException {
        try {
            return m_con.getHoldability();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        try {
            return m_con.getMetaData();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        try {
            return m_con.getTransactionIsolation();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        try {
            return m_con.getTypeMap();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        try {
            return m_con.getWarnings();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    /**
     * Not routed through handleException: an error from isClosed is passed to the caller without
     * marking the connection for a check on release.
     */
    @Override
    public boolean isClosed() throws SQLException {
        return m_con.isClosed();
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        try {
            return m_con.isReadOnly();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        // Errors also pass straight through unrecorded here; per Connection.isValid the timeout is
        // in seconds and 0 means no limit.
        return m_con.isValid(timeout);
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        // Timed, with the SQL text stored as the timer's object path; the finally block stops the
        // timer on success and on failure alike.
        ZipiTimer zipiTimer = ZipiBridge.startTimer("JDBCConnection.nativeSQL");
        zipiTimer.setObjectPath(sql);
        try {
            return m_con.nativeSQL(sql);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        } finally {
            zipiTimer.stop();
        }
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        // Timed like nativeSQL, but the driver CallableStatement is returned unwrapped, unlike the
        // JDBCPreparedStatement that prepareStatement returns.
        ZipiTimer zipiTimer = ZipiBridge.startTimer("JDBCConnection.prepareCall");
        zipiTimer.setObjectPath(sql);
        try {
            return m_con.prepareCall(sql);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        } finally {
            zipiTimer.stop();
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("JDBCConnection.prepareCall");
        zipiTimer.setObjectPath(sql);
        try {
            return m_con.prepareCall(sql, resultSetType, resultSetConcurrency);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        } finally {
            zipiTimer.stop();
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("JDBCConnection.prepareCall");
        zipiTimer.setObjectPath(sql);
        try {
            return m_con.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        } finally {
            zipiTimer.stop();
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        try {
            // The driver statement is wrapped together with this connection and the SQL text; if
            // the driver throws, no wrapper is built and the failure is recorded here.
            return new JDBCPreparedStatement(this, m_con.prepareStatement(sql), sql);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        try {
            return new JDBCPreparedStatement(this, m_con.prepareStatement(sql, autoGeneratedKeys), sql);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        try {
            return new JDBCPreparedStatement(this, m_con.prepareStatement(sql, columnIndexes), sql);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        try {
            return new JDBCPreparedStatement(this, m_con.prepareStatement(sql, columnNames), sql);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            return new JDBCPreparedStatement(this, m_con.prepareStatement(sql, resultSetType, resultSetConcurrency), sql);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            return new JDBCPreparedStatement(this, m_con.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability), sql);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        try {
            m_con.releaseSavepoint(savepoint);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public void rollback() throws SQLException {
        try {
            m_con.rollback();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        try {
            m_con.rollback(savepoint);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        try {
            // The pool calls this with true on every hand-out; for example, if the driver throws
            // here, handleException sets the flag, the pool releases the connection,
            // hasFatalException runs the probe, and a failed probe gets it invalidated before the
            // pool's single retry borrows another.
            m_con.setAutoCommit(autoCommit);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        try {
            m_con.setCatalog(catalog);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        // SQLClientInfoException is a subclass of SQLException, yet it is not passed to
        // handleException, so client-info failures do not trigger the check on release.
        m_con.setClientInfo(properties);
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        m_con.setClientInfo(name, value);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        try {
            m_con.setHoldability(holdability);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        try {
            m_con.setReadOnly(readOnly);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        try {
            return m_con.setSavepoint();
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        try {
            return m_con.setSavepoint(name);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        try {
            // The pool calls this before setAutoCommit on each hand-out, so a failure here is
            // recorded the same way and ends that attempt.
            m_con.setTransactionIsolation(level);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        try {
            m_con.setTypeMap(map);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        try {
            // Asks whether the driver connection implements or wraps iface; this wrapper's own
            // class is not considered.
            return m_con.isWrapperFor(iface);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        try {
            // Returns what the driver connection yields for iface, never this wrapper.
            return m_con.unwrap(iface);
        } catch (SQLException ex) {
            handleException(ex);
            throw ex;
        }
    }

	@Override
	public void setSchema(String schema) throws SQLException {
        throw new SQLException("Not implemented! Need review for Java8 support!");
	}

	@Override
	public String getSchema() throws SQLException {
        throw new SQLException("Not implemented! Need review for Java8 support!");
	}

	@Override
	public void abort(Executor executor) throws SQLException {
        throw new SQLException("Not implemented! Need review for Java8 support!");
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        throw new SQLException("Not implemented! Need review for Java8 support!");
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
        throw new SQLException("Not implemented! Need review for Java8 support!");
	}
}
