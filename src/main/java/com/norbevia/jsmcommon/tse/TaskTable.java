package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.sql.util.SQLExecute;
import com.norbevia.jsmcommon.sql.util.SQLExecuteHandler;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Access to the NC_TASK_QUEUE table.
 */
public class TaskTable {

    /**
     * Class describing the stored information.
     */
    public final static class StoreInfo {

        /**
         * The task id.
         */
        public final TaskID taskId;
        /**
         * The message store id.
         */
        public final String storeId;
        /**
         * The restart task id.
         */
        public final TaskID restartId;
        /**
         * The execution time
         */
        public final Date executionTime;

        /**
         * Simple initialisation constructor.
         */
        StoreInfo(
            final TaskID i_taskId, 
            final String i_storeId,
            final TaskID i_restartId,
            final Date i_executionTime) {
            // The constructor is package-private, so StoreInfo is created only within this
            // package. The given references are stored as they are.
            taskId = i_taskId;
            storeId = i_storeId;
            restartId = i_restartId;
            executionTime = i_executionTime;
        }

        /**
         * Checks to see if the two objects are equal.
         * We equate on just the taskIDs.
         */
        public boolean equals(Object obj) {
            // Only taskId takes part in equality and hashing, so records differing in store id,
            // restart id or time count as equal. A null taskId makes equals, hashCode and toString
            // throw NullPointerException.
            if (!(obj instanceof StoreInfo))
                return false;
            return ((StoreInfo) obj).taskId.equals(taskId);
        }

        public int hashCode() {
            return taskId.hashCode();
        }

        public String toString() {
            return taskId.toString();
        }

    }

    /**
     * List of completed tasks for which there is execution data available, for 
     * a given task id.
     */
    public static StoreInfo[] getCompletedStoreInfo(
        TaskID objectId,
        int callerFlags) throws TaskPersistLayerException {
        // This delegates entirely to the NCTSEStateMapTable singleton, which does the work.
        return NCTSEStateMapTable.getInstance().getCompletedStoreInfo(objectId, callerFlags);
    }

    final static String SQL_DELETE_TASK =
        "DELETE FROM NC_TASK_QUEUE WHERE TASK_ID=?";

    /**
     * Removes a task from the task queue.
     *
     * @param taskID This is the Task to delete from the NC_TASK_QUEUE
     * @return The value of <code>rowsmodified</code>
     */
    static int deleteTask(TaskID taskID) throws TaskPersistLayerException {
        // The single placeholder is bound to the task id value. The result is 0 when no queued row
        // has that id.
        return TaskPersistLayer.getInstance().execute(SQL_DELETE_TASK, null, new SQLObject[] { taskID.getSqlValue()});
    }

    /**
     * Query for the distinct SDS instance ids in the task queue.
     */
    private static final String SDS_INSTANCES =
        "SELECT DISTINCT SDS_INSTANCE_ID FROM NC_TASK_QUEUE WHERE (SDS_INSTANCE_ID IS NOT NULL)";

    /**
     * Reads distinct list of SDS instance id's from the task queue.
     *
     * @return an empty array if nothing found
     */
    public static String[] getInstanceGuids() throws TaskPersistLayerException {
        // The query is wrapped as an SQLExecute so that SQLExecuteHandler runs it. The SQL uses
        // DISTINCT and excludes nulls, so each id appears once.
        SQLExecute sqlExecute = new SQLExecute() {
            public Object execute() throws TaskPersistLayerException {
                PreparedStatement ps = null;
                ResultSet rs = null;
                ArrayList<String> result = new ArrayList<String>();
                try {
                    ps = TaskPersistLayer.prepareStatement(SDS_INSTANCES);
                    rs = ps.executeQuery();
                    while (rs.next()) {
                        result.add(rs.getString(1));
                    }
                }
                catch (SQLException e) {
                    // Any SQLException is rewrapped as TaskPersistLayerException. The finally
                    // block closes the statement and result set on both paths.
                    throw new TaskPersistLayerException(e);
                }
                finally {
                    TaskPersistLayer.closeStatement(ps, rs);
                }
                // No rows yields a zero-length array, never null.
                return result.toArray(new String[0]);
            }
        };
        ZipiTimer timer = ZipiBridge.startTimer("TaskTable.getInstanceGuids");
        try {
            SQLExecuteHandler sqlExecuteHandler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (String[]) sqlExecuteHandler.execute(sqlExecute);
        }
        finally {
            // Stopping in finally ends the timer even when execution throws.
            timer.stop();
        }
    }
}
