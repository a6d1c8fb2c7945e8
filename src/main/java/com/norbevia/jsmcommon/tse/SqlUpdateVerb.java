package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.jdbc.JDBCConnection;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs prepared SQL statements on the connection taken from TaskPersistLayer when the instance is
 * created.
 */
public class SqlUpdateVerb  {
 
    /**
     * This initializer runs in every constructor, which is why the constructor declares
     * TaskPersistLayerException.
     */
    JDBCConnection db = TaskPersistLayer.getConnection();
	String set;
	public static Object binaryNull = new Object();
    
    public interface ProcessResultSet{
    	public Object process(ResultSet rs ) throws SQLException;
    }
    
    SqlUpdateVerb() throws TaskPersistLayerException{
    }
    
    /**
     * Prepares an arbitrary sql statement and plugs in the provided values.
     * This helper function doesn't execute the statement, it only prepares it. 
     * Sql accepts '$$' as a token for the location to plug the 'field' string
     * it plugs the provided values by replacing '?'.
     * @param sql Sql statement.
     * @param field Replaces token '$$' in the 'sql' statement.
     * @param values Filled in for all '?' tokens.
     * @return Pointer to a prepared statement.
     */
    public PreparedStatement prepare(String sql,
                                     String field,
                                     SQLObject[] values)
            throws TaskPersistLayerException {
        
        PreparedStatement ps = null;
        try{
            String sqlToUse = (field == null)?sql:plugSql(sql,field);
            ps = db.prepareStatement(sqlToUse);
            // values must be non-null, and its length must match the number of '?' markers.
            // Element i is bound to parameter i+1.
            for (int i=0; i!=values.length; i++)
                values[i].setValue(ps,i+1);
        } catch (SQLException e) {
            TaskPersistLayer.closeStatement(ps);
            throw new TaskPersistLayerException(e);
        } catch (IOException e) {
            TaskPersistLayer.closeStatement(ps);
            throw new TaskPersistLayerException(e);
        }
        return(ps);
    }

    /**
     * Prepares an arbitrary sql statement, plugs in the values and executes the
     * statement.
     * Sql accepts '$$' as a token for the location to plug the 'field' string
     * it plugs the provided values by replacing '?'.
     * @param sql Sql statement.
     * @param field Replaces token '$$' in the 'sql' statement.
     * @param values Filled in for all '?' tokens.
     * @return int executeUpdate
     */
    public int execute(String sql,
                       String field,
                       SQLObject[] values)
            throws TaskPersistLayerException{
        PreparedStatement ps = null;
        int count = 0;
        try{
            ps = prepare(sql, field, values);
            count = ps.executeUpdate();
        }
        catch(SQLException e){
            throw new TaskPersistLayerException(e);
        }
        finally{
            // Closed even when executeUpdate throws.
            TaskPersistLayer.closeStatement(ps);
        }
        return(count);
    }

    /**
     * Prepares an arbitrary sql statement and plugs in the provided values.
     * Executes the prepared statement and returns the result by calling the
     * supplied process method of the given ProcessResultSet pointer.
     * Sql accepts '$$' as a token for the location to plug the 'field' string
     * it plugs the provided values by replacing '?'.
     * @param sql Sql statement.
     * @param field Replaces token '$$' in the 'sql' statement.
     * @param values Filled in for all '?' tokens.
     * @param cmd ProcessResultSet command to process result.
     * @return Object result.
     */
    public Object query(String sql,
                        String field,
                        SQLObject[] values,
                        ProcessResultSet cmd)
            throws TaskPersistLayerException{
        PreparedStatement ps = null;
        ResultSet rs = null;
        Object result = null;
        try{
            ps = prepare(sql, field, values);
            rs = ps.executeQuery();
            // The result set is closed right after this returns, so process must read everything
            // it needs and must not return rs itself.
            result = cmd.process(rs);
        }
        catch(SQLException e){
            throw new TaskPersistLayerException(e);
        }
        finally{
            TaskPersistLayer.closeStatement(ps,rs);
        }
        return(result);
    }
    
    /**
     * Prepares an arbitrary sql statement, plugs in the values and exectutes the
     * statement.
     * The '$$' token in 'sql' is replaced by a "SET field=?,..." clause built from 'fields'.
     * @param sql Sql statement.
     * @param fields Replaces token '$$' in the 'sql' statement.
     * @param values Filled in for all '?' tokens.
     */
    int execute(String sql, String[] fields, SQLObject[] values ) throws TaskPersistLayerException
    {
        String prepareSql = sql;
        if( fields != null && fields.length != 0 ) {
            StringBuffer sb = new StringBuffer();
            // For example, fields {"A","B"} gives "SET A=?,B=? ". The trailing space keeps the
            // next clause apart.
            sb.append( "SET " );
            for( int i=0; i != fields.length; i++) {
                if( i != 0 )
                    sb.append(',');
                sb.append( fields[i] );
                sb.append( '=' );
                sb.append( '?' );
            }
            sb.append( ' ' );
            String setString = sb.toString();
            sb = new StringBuffer( sql );
            int pos = sb.indexOf( "$$" );
            sb.replace( pos, pos + 2, setString );
            prepareSql =  sb.toString();
        }
        // The cast selects the String overload, so no further '$$' replacement happens.
        return this.execute( prepareSql, (String)null, values );
    }
    
    /**
     * Plugs the 'field' string into an 'sql' string    
     * 
     * @param sql String where '$$' is a token that will be replaced by 'field'
     * @param field  Take place of '$$' token
     * @return Constructed 'sql' string
     */
    public static String plugSql(String sql, String field) 
    {
        StringBuffer sb = new StringBuffer( sql );
        int n = -1;
        while( (n=sb.indexOf("$$")) != -1 ) {
            sb.replace( n, n + 2, field );
        }
        return sb.toString();
    }
}
