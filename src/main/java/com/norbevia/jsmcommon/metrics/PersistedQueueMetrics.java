/*
 * Reads and writes named numeric metrics kept as rows of the NC_METRICS table, each row holding a
 * name, a value, a last-modified time in epoch milliseconds and an active flag. Each public method
 * opens its own connection from the NCConnection factory, runs one prepared statement and releases
 * everything through closeResources in a finally block, so calls share no state. Queries use a
 * read-only connection and writes use a regular one. SQL failures are logged at debug level and
 * swallowed, so callers get a default result (0, null or no change) instead of an exception. Every
 * update matches an existing row by name, so it has no effect until registerMetric has inserted
 * that row.
 */
package com.norbevia.jsmcommon.metrics;

import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;
import com.norbevia.jsmcommon.jdbc.util.SqlResourceCloser;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class PersistedQueueMetrics implements IPersistedQueueMetrics 
{
	/**
	 * Column labels of NC_METRICS, used to read result-set values by name rather than by position.
	 */
	private static String NAME = "NAME";
    private static String VALUE = "VALUE";
    private static String ACTIVE = "ACTIVE";
    private static String LASTMOD_TIME = "LASTMOD_TIME";
    private static String SQL_GET_METRIC_VALUE = "SELECT VALUE FROM NC_METRICS WHERE NAME = ?";
    private static String SQL_GET_METRIC_LASTMOD_TIME = "SELECT LASTMOD_TIME FROM NC_METRICS WHERE NAME = ?";
    private static String SQL_GET_METRIC = "SELECT * FROM NC_METRICS WHERE NAME = ?";
    private static final String SQL_INSERT_METRIC = 
        "INSERT INTO NC_METRICS (NAME,LASTMOD_TIME,VALUE) VALUES (?,?,?)";
    /**
     * The VALUE < ? guard means this write can only raise the stored value; the same number is
     * bound both as the new value and as the guard.
     */
    private static final String SQL_INCREMENT_TIDE_METRIC = 
        "UPDATE NC_METRICS SET LASTMOD_TIME = ?, VALUE = ? WHERE NAME = ? AND VALUE < ?";
    /**
     * Mirror of the high-water statement: the VALUE > ? guard means this write can only lower the
     * stored value.
     */
    private static final String SQL_DECREMENT_TIDE_METRIC = 
        "UPDATE NC_METRICS SET LASTMOD_TIME = ?, VALUE = ? WHERE NAME = ? AND VALUE > ?";
    private static final String SQL_UPDATE_METRIC_VALUE = 
        "UPDATE NC_METRICS SET LASTMOD_TIME = ?, VALUE = ? WHERE NAME = ?";
    /**
     * Adds the delta inside the database, so the new value is computed from the stored one in a
     * single statement rather than by a separate read and write.
     */
    private static final String SQL_INCREMENT_METRIC_VALUE = 
        "UPDATE NC_METRICS SET LASTMOD_TIME = ?, VALUE = VALUE + ? WHERE NAME = ?";
    private static final String SQL_ENABLE_QUEUE_METRIC = 
        "UPDATE NC_METRICS SET ACTIVE = ? WHERE NAME = ?";

	@Override
	public long getMetricValue(String metricName) {
		JDBCConnection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Stays 0 when no row matches or the query fails; both cases return the same result as a
		// stored zero.
		long metricValue = 0;

		try {   
			conn = NCConnection.instance().getConnectionFactory().createReadOnlyConnection();
			ps = conn.prepareStatement(SQL_GET_METRIC_VALUE);
			ps.setString(1, metricName);

			rs = ps.executeQuery();

			if (rs != null && rs.next()){
				metricValue = rs.getLong(VALUE);
			}
		}
		catch (SQLException e){
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		}
		finally {
			closeResources(conn, ps, rs);
		}
		
		return metricValue;
	}
	
	@Override
	public Date getMetricLastModTime(String metricName) {
		JDBCConnection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Date metricValue = null;

		try {   
			conn = NCConnection.instance().getConnectionFactory().createReadOnlyConnection();
			ps = conn.prepareStatement(SQL_GET_METRIC_LASTMOD_TIME);
			ps.setString(1, metricName);

			rs = ps.executeQuery();

			if (rs != null && rs.next()){
				// LASTMOD_TIME holds epoch milliseconds, as written by the update methods from new
				// Date().getTime().
				metricValue = new Date(rs.getLong(LASTMOD_TIME));
			}
		}
		catch (SQLException e){
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		}
		finally {
			closeResources(conn, ps, rs);
		}
		
		// Null when the name has no row or the query failed.
		return metricValue;
	}

	@Override
	public Metric getMetric(String metricName) {
		JDBCConnection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Metric metric = null;

		try {   
			conn = NCConnection.instance().getConnectionFactory().createReadOnlyConnection();
			ps = conn.prepareStatement(SQL_GET_METRIC);
			ps.setString(1, metricName);

			rs = ps.executeQuery();

			if (rs != null && rs.next()){
				String name = rs.getString(NAME);
				long lastModTime = rs.getLong(LASTMOD_TIME);
				long value = rs.getLong(VALUE);
				// Only an ACTIVE of exactly 1 counts as enabled; 0, any other number, or SQL NULL
				// (read as 0 by getInt) gives false.
				boolean isActive = rs.getInt(ACTIVE) == 1 ? true : false;
				metric = new Metric(name, new Date(lastModTime), value, isActive);
			}
		}
		catch (SQLException e){
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		}
		finally {
			closeResources(conn, ps, rs);
		}
		
		// Null when no row matches or the query failed; registerMetric relies on this to decide
		// whether to insert.
		return metric;
	}
	
	@Override
	public void incrementMetricValue(String metricName, long metricValue) {
		JDBCConnection conn = null;
		PreparedStatement ps = null;

		try {   
			conn = NCConnection.instance().getConnectionFactory().createConnection();
			ps = conn.prepareStatement(SQL_INCREMENT_METRIC_VALUE);
			ps.setLong(1,new Date().getTime());
			ps.setLong(2,metricValue);
			ps.setString(3,metricName);
			
			// If no row has this name, nothing is updated and no error is raised; for example, a
			// stored 10 with a delta of -3 becomes 7.
			ps.executeUpdate();
		}
		catch (SQLException e){
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		}
		finally {
			closeResources(conn, ps, null);
		}		
	}
	
	@Override
	public void resetMetricValue(String metricName, long metricValue) {
		JDBCConnection conn = null;
		PreparedStatement ps = null;
		
		// The timer is stopped in the finally block, so it ends even when the update fails or
		// throws.
		ZipiTimer zipiTimer = ZipiBridge.startTimer("PersistedQueueMetrics.resetMetricValue");
		try {   
			conn = NCConnection.instance().getConnectionFactory().createConnection();
			// Overwrites VALUE unconditionally, unlike the high-water and low-water updates.
			ps = conn.prepareStatement(SQL_UPDATE_METRIC_VALUE);
			ps.setLong(1,new Date().getTime());
			ps.setLong(2,metricValue);
			ps.setString(3,metricName);
			
			ps.executeUpdate();
			
		}
		catch (SQLException e){
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		}
		finally {
			closeResources(conn, ps, null);
			zipiTimer.stop();
		}		
	}
	
	@Override
	public void enableMetric(String metricName, boolean enable) {
		JDBCConnection conn = null;
		PreparedStatement ps = null;
		// ACTIVE is stored as 1 or 0, matching how getMetric reads it back; this update leaves
		// LASTMOD_TIME unchanged.
		int activeInt = enable?1:0;

		try {   
			conn = NCConnection.instance().getConnectionFactory().createConnection();
			ps = conn.prepareStatement(SQL_ENABLE_QUEUE_METRIC);
			ps.setInt(1,activeInt);
			ps.setString(2,metricName);
			
			ps.executeUpdate();
		}
		catch (SQLException e){
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		}
		finally {
			closeResources(conn, ps, null);
		}		
	}

	@Override
	public void updateMetricHighWaterMark(String metricName, long metricValue) {
		JDBCConnection conn = null;
		PreparedStatement ps = null;

		try {   
			conn = NCConnection.instance().getConnectionFactory().createConnection();
			ps = conn.prepareStatement(SQL_INCREMENT_TIDE_METRIC);
			ps.setLong(1,new Date().getTime());
			ps.setLong(2,metricValue);
			ps.setString(3,metricName);
			// Example: with 5 stored and metricValue 8, the guard 5 < 8 holds, so VALUE becomes 8
			// and LASTMOD_TIME is refreshed; metricValue 3 matches no row and leaves both
			// unchanged.
			ps.setLong(4,metricValue);
			
			ps.executeUpdate();
			
		}
		catch (SQLException e){
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		}
		finally {
			closeResources(conn, ps, null);
		}		
	}
	
	@Override
	public void updateMetricLowWaterMark(String metricName, long metricValue) {
		JDBCConnection conn = null;
		PreparedStatement ps = null;

		try {   
			conn = NCConnection.instance().getConnectionFactory().createConnection();
			ps = conn.prepareStatement(SQL_DECREMENT_TIDE_METRIC);
			ps.setLong(1,new Date().getTime());
			ps.setLong(2,metricValue);
			ps.setString(3,metricName);
			// Example: with 5 stored and metricValue 3, the guard 5 > 3 holds, so VALUE becomes 3;
			// a metricValue of 5 or more changes nothing, including the timestamp.
			ps.setLong(4,metricValue);
			
			ps.executeUpdate();
		}
		catch (SQLException e){
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		}
		finally {
			closeResources(conn, ps, null);
		}		
	}

	@Override
	public Metric registerMetric(String metricName, long initialValue) {
		ZipiTimer zipiTimer = ZipiBridge.startTimer("PersistedQueueMetrics.registerMetric");
		try {
			
            // An existing row is returned as read, so initialValue is ignored for names that are
            // already registered.
            Metric metric = getMetric(metricName);
            
            if(metric == null)
            {
                JDBCConnection conn = null;
                PreparedStatement ps = null;
                
                try{
                    conn = NCConnection.instance().getConnectionFactory().createConnection();
                    // The insert leaves ACTIVE out, so the new row takes the column's database
                    // default, while the returned object reports the metric as inactive.
                    ps = conn.prepareStatement(SQL_INSERT_METRIC);
                    
                    ps.setString(1,metricName);
                    ps.setLong(2,new Date().getTime());
                    ps.setLong(3, initialValue);
                    
                    ps.executeUpdate();
                    //Insertion succeeded we can now create the new metric object.
                    metric = new Metric(metricName, new Date(), initialValue, false);
                }
                catch(SQLException e)
                {
                    // If the insert fails, metric stays null and null is returned.
                    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
                }
                finally
                {
                    closeResources(conn,ps, null);
                }
            }
            return metric;
            
		}
		finally {
			zipiTimer.stop();
		}

	}

    private void closeResources(JDBCConnection conn,
			PreparedStatement ps, ResultSet rs){
		// The result set and statement are closed before the connection is released; rs is null
		// for the update-only callers.
		SqlResourceCloser.closeResources(rs, ps);
		SqlResourceCloser.releaseConnection(conn);
	}

}
