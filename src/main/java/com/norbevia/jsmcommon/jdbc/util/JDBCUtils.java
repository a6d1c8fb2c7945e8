/*
 * Classifies SQL errors as deadlocks and commits with one retry when the first commit fails with a
 * deadlock.
 */
package com.norbevia.jsmcommon.jdbc.util;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.sql.Connection;
import java.sql.SQLException;

public class JDBCUtils {    
    public static final String DEADLOCK_STATE = "40001";
    public static final String DEADLOCK_MSG = "SQL0911N";
    public static final int DEADLOCK_ERROR_CODE = 1205;
    
    /**
     * An exception counts as a deadlock if its error code equals DEADLOCK_ERROR_CODE, its SQL
     * state equals DEADLOCK_STATE, or its message contains DEADLOCK_MSG or DEADLOCK_STATE; a null
     * message is checked only by code and state.
     */
    public static boolean isDeadlockException(SQLException sqle){
        boolean isDeadlockException = (sqle.getErrorCode()==DEADLOCK_ERROR_CODE);
        if(!isDeadlockException){
            isDeadlockException = (sqle.getMessage() != null && sqle.getMessage().indexOf(DEADLOCK_MSG) > -1) 
                               || (DEADLOCK_STATE.equals(sqle.getSQLState())) 
                               || (sqle.getMessage() != null && sqle.getMessage().indexOf(DEADLOCK_STATE) > -1);
        }
        return isDeadlockException;
    }

    public static void comitTransaction(Connection connection) throws SQLException{
        try{
            connection.commit();
        } catch (SQLException e) {
            // A deadlock is logged as a warning and the commit is tried once more; if that also
            // fails, its exception goes to the caller unlogged. Other errors are logged at debug
            // and rethrown.
            if (!isDeadlockException(e)){
                SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("non deadlock sql error on comit." + e.getMessage());
                SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
                throw e;
            }else{
                SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.WARN, I18NCode.SQL_COMMIT_ERROR);
                //try again
                connection.commit();
            }
        }        
    }
}
