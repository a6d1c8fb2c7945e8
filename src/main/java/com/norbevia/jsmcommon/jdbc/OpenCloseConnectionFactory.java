/*
 * Connection factory that opens a new JDBCConnection for each request and closes it on release, so
 * it holds no connection between calls. All settings live in one ConnectionConfiguration, built
 * once from the properties and opener in the constructor. The create methods differ only in which
 * transaction isolation they apply, and close has nothing to release.
 */
package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.sql.SQLException;

public class OpenCloseConnectionFactory implements AbstractFactory {
    
    private ConnectionConfiguration mConnectionConf;

    public void close() throws SQLException {
    }

    public JDBCConnection createConnection() throws SQLException {
    	// The default isolation comes from the configuration with read-only false;
    	// createReadOnlyConnection asks for it with true.
    	return createConnection(mConnectionConf.getIsolation(false));
    }

    /**
     * The caller argument is ignored, and each request gets a new connection.
     */
    public JDBCConnection createConnection(ObjectIdConnection caller) throws SQLException {
        return createConnection();
    }

    public JDBCConnection createReadOnlyConnection() throws SQLException {
    	return createConnection(mConnectionConf.getIsolation(true));
    }

    public JDBCConnection createConnection(int transactionIsolation) throws SQLException {
    	JDBCConnection theConn = new JDBCConnection();
        // Isolation is set after init, on the connection that the configuration has just set up.
        theConn.init(mConnectionConf);
        theConn.setTransactionIsolation(transactionIsolation);
    	return theConn;
    }

    /**
     * Behaves the same as createConnection(int); nothing here marks the connection read-only.
     */
    public JDBCConnection createReadOnlyConnection(int transactionIsolation) throws SQLException {
    	return createConnection(transactionIsolation);
    }

    public void releaseConnection(JDBCConnection connection) throws SQLException {
        // A null connection is a no-op. A connection that is already closed gets a WARN log
        // instead of a second close.
        if (connection == null) {
            return;
        }
        if (connection.isClosed())
        {
            String errMsg = "a closed connection is called to be closed";
            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, null, new String[] { errMsg });
        }
        else
        {
            connection.close();
        }
    }

    public OpenCloseConnectionFactory(ConnectionOpener connectionOpener, JDBCConnectionProperties connectionProperties)
    {
        try 
        {
            mConnectionConf = new ConnectionConfiguration(connectionProperties, connectionOpener);
        } 
        catch (SQLException e) 
        {
            // The SQLException is wrapped in an unchecked exception, with the cause kept, so the
            // constructor need not declare it.
            throw new IllegalStateException("could not build the connection configuration", e);
        }
        
    }
    
    public OpenCloseConnectionFactory(JDBCConnectionProperties connectionProperties, ConnectionOpener connectionOpener)
    {
      // Same as the other constructor with the arguments in the opposite order; NCConnection uses
      // this order.
      this(connectionOpener, connectionProperties);
    }
    
    
}
