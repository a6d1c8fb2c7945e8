/*
 * Gives static access to the task state table, mostly by delegating to NCTSEStateMapTable and
 * returning StepInfo snapshots of rows. Two methods run their own query, joining the state table
 * with the task property table to pair each child's state with one named property value. That
 * query runs inside an SQLExecute callback passed to an SQLExecuteHandler and is timed by a
 * ZipiTimer that stops even on failure. setChildrensInstanceID applies a queue-table update to a
 * task and then, recursively, to each of its descendants.
 */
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

public class TaskStateTable {
    /**
     * Read-only snapshot of one state-table row. The status is kept as its raw byte and converted
     * to a TaskStatus on demand by getStatus.
     */
    public static final class StepInfo {
        public final TaskID taskId;
        public final TaskID parentId;
        public final short count;
        public final short curSeq;
        public final short countSeq;
        public final short seq;
        public final boolean runViaMS;
        public final byte status;

        StepInfo( TaskID id, short count, short curSeq, short countSeq, short seq, byte status, boolean runViaMS,TaskID parentID ) {
            taskId = id;
            this.count = count;
            this.curSeq = curSeq;
            this.countSeq = countSeq;
            this.seq = seq;
            this.status = status;
            this.runViaMS = runViaMS;
            parentId = parentID;
        }

        /**
         * Decided from the stored sequence count alone, not by looking up child rows.
         */
        public final boolean hasChildren() {
            return countSeq>0;
        }

        public TaskStatus getStatus() {
            return TaskStatus.fromId(this.status);
        }
    }

    /**
     * Pairs a row snapshot with property values; the join queries below always store a single
     * value, the matching PROP_VALUE.
     */
    public static final class StepInfoProperties {
        public StepInfo stepInfo;
        public Object[] properties;
    }

    public static StepInfo[] getStatusSeqChildren( TaskID taskID, short seq, TaskStatus status )
    throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().getStatusSeqChildren( taskID, seq, status );
    }

    public static StepInfo[] getStatusChildren( TaskID taskID, TaskStatus status )
    throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().getStatusChildren( taskID, status );
    }

    public static TaskID[] getTaskIDs() throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().getTaskIDs();
    }

    public static boolean hasChildTasks( TaskID taskId ) throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().hasChildTasks( taskId );
    }

    public static StepInfo[] getTasksForPurge( TaskID taskID, int limit )
        throws TaskPersistLayerException {
            return NCTSEStateMapTable.getInstance().getTasksForPurge( taskID, limit );
    }

    public static StepInfo[] getChildren( TaskID taskID, TaskStatus status )
        throws TaskPersistLayerException {
            return NCTSEStateMapTable.getInstance().getChildren( taskID, status );
    }

    /**
     * Bind order is parent ID (1), property name (2), then the status (3) only when a status is
     * given. A null status adds no filter.
     */
    public static StepInfoProperties[] getChildrenProperties( final TaskID taskID, final TaskStatus status, final String propertyName )
        throws TaskPersistLayerException {
            SQLExecute sqlExecute = new SQLExecute() {
                 public Object execute() throws TaskPersistLayerException {
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    ArrayList<StepInfoProperties> tasks = new ArrayList<StepInfoProperties>();
                    try {
                        String sql = SQL_GET_CHILDREN_PROPERTIES;
                        // Appended after the base query so its placeholder is number 3.
                        if( status != null )
                            sql += " AND state.STATUS=?";

                        ps = TaskPersistLayer.prepareStatement( sql );
                        ps.setString(1, taskID.toString() );
                        ps.setString(2, propertyName );
                        if( status != null )
                            ps.setByte( 3, status.getId() );
                        rs = ps.executeQuery();
                        while( rs.next() ) {
                            // Reads columns 1 to 7 of the state table. The parentId is left null
                            // even though every row matched the given parent.
                            StepInfo obj = new StepInfo(
                                    new TaskID( rs.getString(1) ),
                                    rs.getShort(2),
                                    rs.getShort(3),
                                    rs.getShort(4),
                                    rs.getShort(5),
                                    rs.getByte(6),
                                    rs.getBoolean(7),
                                    null
                            );

                            Object[] propValues = new Object[1];
                            // Column 10 is prop.PROP_VALUE; columns 8 and 9 are selected but not
                            // read.
                            propValues[0] = rs.getString(10);
                            StepInfoProperties stepProps = new StepInfoProperties();
                            stepProps.stepInfo = obj;
                            stepProps.properties = propValues;

                            tasks.add( stepProps );
                        }
                    } catch( SQLException e ) {
                        // Turns the JDBC failure into the persistence layer's exception so the
                        // handler and callers see one type.
                        throw new TaskPersistLayerException( e );
                    } finally {
                        // Closes the statement and result set on both success and failure.
                        TaskPersistLayer.closeStatement( ps, rs );
                    }
                    return tasks.toArray( new StepInfoProperties[0] );
                }
            };
                // Times the whole handler call; the finally block stops the timer even when the
                // query throws.
                ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskStateTable.getChildrenProperties");
                try
                {
                    SQLExecuteHandler handler = new SQLExecuteHandler( JSMCommonCategory.RUNTIME, true );
                    // The handler returns the callback's result as Object, so it is cast back to
                    // the array built in execute.
                    return (StepInfoProperties[])handler.execute( sqlExecute );
                }
                finally
                {
                    zipiTimer.stop();
                }
        }

        /**
         * Same join as getChildrenProperties, limited to children whose SEQ is strictly below
         * highSeq. For example, highSeq 3 keeps sequences 1 and 2 but not 3. Bind order is parent
         * ID, property name, highSeq, then the optional status.
         */
        public static StepInfoProperties[] getChildrenPropertiesBeforeSequence( final TaskID taskID, final TaskStatus status, final String propertyName, final short highSeq )
            throws TaskPersistLayerException {
                SQLExecute sqlExecute = new SQLExecute() {
                     public Object execute() throws TaskPersistLayerException {
                        PreparedStatement ps = null;
                        ResultSet rs = null;
                        ArrayList<StepInfoProperties> tasks = new ArrayList<StepInfoProperties>();
                        try {
                            String sql = SQL_GET_CHILDREN_PROPERTIES;
                            // Added before the status clause so highSeq is placeholder 3 and the
                            // status, when present, is placeholder 4.
                            sql += " AND state.SEQ<?";
                            if( status != null )
                                sql += " AND state.STATUS=?";

                            ps = TaskPersistLayer.prepareStatement( sql );
                            ps.setString(1, taskID.toString() );
                            ps.setString(2, propertyName );
                            ps.setShort( 3, highSeq );
                            if( status != null )
                                ps.setByte( 4, status.getId() );
                            rs = ps.executeQuery();
                            while( rs.next() ) {
                                StepInfo obj = new StepInfo(
                                        new TaskID( rs.getString(1) ),
                                        rs.getShort(2),
                                        rs.getShort(3),
                                        rs.getShort(4),
                                        rs.getShort(5),
                                        rs.getByte(6),
                                        rs.getBoolean(7),
                                        null
                                );

                                Object[] propValues = new Object[1];
                                propValues[0] = rs.getString(10);
                                StepInfoProperties stepProps = new StepInfoProperties();
                                stepProps.stepInfo = obj;
                                stepProps.properties = propValues;

                                tasks.add( stepProps );
                            }
                        } catch( SQLException e ) {
                            throw new TaskPersistLayerException( e );
                        } finally {
                            TaskPersistLayer.closeStatement( ps, rs );
                        }
                        return tasks.toArray( new StepInfoProperties[0] );
                     }
                };
                ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskStateTable.getChildrenPropertiesBeforeSequence");
                try
                {
                    SQLExecuteHandler handler = new SQLExecuteHandler( JSMCommonCategory.RUNTIME, true );
                    return (StepInfoProperties[])handler.execute( sqlExecute );
                }
                finally
                {
                    zipiTimer.stop();
                }
        }

    /**
     * An inner join on TASK_ID, so a child without the named property yields no row. The two
     * methods above append further AND clauses to this string.
     */
    private static final String SQL_GET_CHILDREN_PROPERTIES =
            "SELECT state.TASK_ID, state.STEP_COUNT, state.CUR_SEQ, state.COUNT_SEQ, state.SEQ, state.STATUS, state.RUN_VIA_MS, prop.TASK_ID, prop.PROP_NAME, prop.PROP_VALUE "
            + "FROM NC_TSE_STATE_MAP state, NC_TASK_PROPERTY prop "
            + "WHERE state.TASK_ID = prop.TASK_ID AND state.PARENT_ID=? AND prop.PROP_NAME=?";

    public static StepInfo[] getTaskTree( String rootId ) throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().getTaskTree( rootId );
    }

    public static StepInfo[] getRunningTasks( String sdsInstanceId ) throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().getRunningTasks( sdsInstanceId );
    }

    public static int setParentToNullOnCompletedChildren( TaskID taskId, TaskStatus setStatus )
        throws TaskPersistLayerException {
            return NCTSEStateMapTable.getInstance().setParentToNullOnCompletedChildren( taskId, setStatus );
    }

    public static int setParentToNullOnChildren( TaskID taskID, TaskStatus setStatus )
        throws TaskPersistLayerException {
            return NCTSEStateMapTable.getInstance().setParentToNullOnChildren( taskID, setStatus );
    }

    public static StepInfo[] getInactiveTasks( String sdsInstanceId )
    throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().getInactiveTasks( sdsInstanceId );
    }

    /**
     * Depth-first: updates the given task in the task queue table first, then recurses into each
     * child, so the whole subtree is covered. Recursion depth equals the tree depth.
     */
    public static void setChildrensInstanceID( TaskID taskID )
    throws TaskPersistLayerException {
        NCTaskQueueTable.getInstance().setSdsInstance( taskID );
        // Passes null as the status when looking up children.
        StepInfo[] kids = getChildren( taskID, null );
        if( kids!=null && kids.length>0 ) {
            for( int i=0; i<kids.length; i++ ) {
                setChildrensInstanceID( kids[i].taskId );
            }
        }
    }

    /**
     * Package-private, so only classes in this package can delete rows or count children through
     * this class.
     */
    static int deleteTask( TaskID taskID ) throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().deleteTask( taskID );
    }

    static int getCountChildren( TaskStatus status1, TaskStatus status2, TaskID parent ) throws TaskPersistLayerException {
        return NCTSEStateMapTable.getInstance().getCountChildren( status1, status2, parent );
    }

}
