/*
 * Stores and reads name/value properties of tasks in the NC_TASK_PROPERTY table, keyed by task id
 * and property name. The insert and the three queries build their statements inside an anonymous
 * SQLExecute and run it through an SQLExecuteHandler. The deletes and the update go straight to
 * TaskPersistLayer.execute with SQLObject parameters. setProperty chains that update with
 * addProperty, which fills an instance and calls create. Each method that touches the database
 * itself starts a ZipiTimer named after the operation and stops it in a finally block, so timing
 * is recorded even when the SQL fails.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.jsmcommon.sql.util.SQLExecute;
import com.norbevia.jsmcommon.sql.util.SQLExecuteHandler;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.ObjectModelUtil;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * An instance only carries one row to insert: fill taskID, name and value, then call create.
 */
public class TaskPropertyRecord
{

    //--------------------------------------------------------------------------
    //Public Members
    //--------------------------------------------------------------------------
    public TaskID taskID;
    public String name;
    /**
     * Any object; create stores its toString() form, or SQL NULL when it is null.
     */
    public Object value;

    //--------------------------------------------------------------------------
    //Package static variables
    //--------------------------------------------------------------------------
    static final int MAX_SIZE_VALUE = 500;

    /**
     * This column order fixes the parameter positions in SQL_CREATE: 1 is the task id, 2 the name
     * and 3 the value.
     */
    static final String ALL_COLUMNS = "TASK_ID,PROP_NAME,PROP_VALUE"; //$NON-NLS-1$

    static final String SQL_CREATE = "INSERT INTO NC_TASK_PROPERTY" //$NON-NLS-1$
            + " (" + ALL_COLUMNS + ")" //$NON-NLS-1$ //$NON-NLS-2$
            + " values (?,?,?)"; //$NON-NLS-1$

    /**
     * getValues collects every row this returns, so it works whether a name holds one value or
     * several.
     */
    static final String SQL_GET_VALUES = "SELECT PROP_VALUE" //$NON-NLS-1$
            + " FROM NC_TASK_PROPERTY" //$NON-NLS-1$
            + " WHERE TASK_ID=?" //$NON-NLS-1$
            + " AND PROP_NAME=?"; //$NON-NLS-1$

    /**
     * Value comes first and name second, so getAllValues reads the name from column 2 and the
     * value from column 1.
     */
    static final String SQL_GET_ALL_VALUES = "SELECT PROP_VALUE, PROP_NAME" //$NON-NLS-1$
            + " FROM NC_TASK_PROPERTY" //$NON-NLS-1$
            + " WHERE TASK_ID=?"; //$NON-NLS-1$

    /**
     * COUNT yields exactly one row even when no property matches, so countValues reads a single
     * result.
     */
    static final String SQL_HAS_VALUES = "SELECT COUNT(TASK_ID)" //$NON-NLS-1$
            + " FROM NC_TASK_PROPERTY" //$NON-NLS-1$
            + " WHERE TASK_ID=?";

    /**
     * Used by delete(TaskID) to drop all of a task's properties in one statement.
     */
    static final String SQL_DELETE_ALL = "DELETE FROM NC_TASK_PROPERTY" //$NON-NLS-1$
            + " WHERE TASK_ID=?"; //$NON-NLS-1$

    /**
     * Uses the same filter as SQL_GET_VALUES, so only the rows of one property name are removed.
     */
    static final String SQL_DELETE = "DELETE FROM NC_TASK_PROPERTY" //$NON-NLS-1$
            + " WHERE TASK_ID=?" //$NON-NLS-1$
            + " AND PROP_NAME=?"; //$NON-NLS-1$

    /**
     * Parameters run value, task id, name, which is the order of the SQLObject array built in
     * setProperty.
     */
    static final String SQL_SET_PROP = "UPDATE NC_TASK_PROPERTY" //$NON-NLS-1$
            + " SET PROP_VALUE=?" //$NON-NLS-1$
            + " WHERE TASK_ID=?" //$NON-NLS-1$
            + " AND PROP_NAME=?"; //$NON-NLS-1$

    //--------------------------------------------------------------------------
    //Public methods
    //--------------------------------------------------------------------------
    public void create()
        throws TaskPersistLayerException
    {
        // Statement setup is wrapped in an SQLExecute so that SQLExecuteHandler runs it. Any
        // SQLException is rethrown as TaskPersistLayerException, and the statement is closed in
        // the finally block either way.
        SQLExecute sqlExecute = new SQLExecute()
        {
            public Object execute()
                throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                try
                {
                    ps = TaskPersistLayer.prepareStatement(SQL_CREATE);
                    // taskID.toString() returns the same string as getID(), so rows written here
                    // match the lookups that bind getID().
                    ps.setString(1, taskID.toString());
                    ps.setString(2, name);
                    // A null value is bound as SQL NULL of type VARCHAR, because calling toString
                    // on it would throw.
                    if (value == null) 
                        ps.setNull(3, java.sql.Types.VARCHAR);
                    else
                        ps.setString(3, value.toString());
                    ps.executeUpdate();
                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps);
                }
                // The insert's row count is discarded; callers learn of failure only through the
                // exception.
                return null;
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskPropertyRecord.create");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, false);
            handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * Package-private bulk delete that removes every property of the task. It returns the result
     * of TaskPersistLayer.execute, the value setProperty treats as the count of affected rows.
     */
    static int delete(final TaskID taskID)
        throws TaskPersistLayerException
    {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskPropertyRecord.delete(TaskID)");
        try
        {
            return TaskPersistLayer.getInstance().execute(SQL_DELETE_ALL, null,
                    new SQLObject[]{ taskID.getSqlValue() });
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * Removes only the rows with this property name, binding the name with type code 1, the same
     * code getSqlValue uses for the task id.
     */
    static public int delete(final TaskID taskID, final String propName)
        throws TaskPersistLayerException
    {

        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskPropertyRecord.delete(TaskID, propName)");
        try
        {
            return TaskPersistLayer
                    .getInstance()
                    .execute(
                            SQL_DELETE,
                            null,
                            new SQLObject[]{ taskID.getSqlValue(), new SQLObject(propName, 1) });
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    // Updates the named property setting it to the specified value.
    // If the property doesn't exist then a new property is added.
    //
    public static void setProperty(TaskID taskID, String name, Object value)
        throws TaskPersistLayerException
    {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskPropertyRecord.setProperty");
        try
        {
            SQLObject[] params = new SQLObject[] { new SQLObject (value, 1),
                                                   taskID.getSqlValue(),
                                                   new SQLObject (name, 1)};

            // Zero means no row had this task id and name, so the property is inserted. If two
            // rows matched, both get the new value and the count of 2 skips the insert.
            if (TaskPersistLayer.getInstance().execute(SQL_SET_PROP, null ,params) == 0)
                // no rows updated..property doesn't exist..add it
                addProperty(taskID,name, value);
        }
        finally
        {
            zipiTimer.stop();
        }
    }


    /**
     * Creates a new row through create without looking for an existing one; setProperty calls it
     * only after its update touched no rows.
     */
    public static void addProperty(TaskID taskID, String name, Object value)
        throws TaskPersistLayerException
    {
        TaskPropertyRecord prop = new TaskPropertyRecord();
        prop.taskID = taskID;
        prop.name = name;
        prop.value = value;
        prop.create();
    }

    // returns an array containing the values for
    // the specified property.
    public static Object[] getValues(final TaskID taskID, final String propName)
        throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute() {
            public Object execute() throws TaskPersistLayerException {
                PreparedStatement ps = null;
                ResultSet rs = null;
                // The list starts empty, so a task without this property yields a zero-length
                // array rather than null.
                ArrayList<String> values = new ArrayList<String>();
                
                try
                {
                    ps = TaskPersistLayer.prepareStatement(TaskPropertyRecord.SQL_GET_VALUES);
                    ps.setString(1, taskID.getID());
                    ps.setString(2, propName);
                    rs = ps.executeQuery();
                    while (rs.next())
                    {
                        String value = rs.getString(1);
                        // A NULL column becomes the empty string and other values are trimmed, so
                        // callers such as getParameterValues never see null elements.
                        values.add(value == null ? "" : value.trim());
                    }
                }
                catch (java.sql.SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    // Both the result set and the statement are closed here, whether the loop
                    // finished or an SQLException was thrown.
                    TaskPersistLayer.closeStatement(ps, rs);
                }
    
                return values.toArray();
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskPropertyRecord.getValues(taskID, propName)");
        try
        {
            // Passing true here, against false in create, is the only difference between the
            // handlers this class builds.
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (Object[])handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    // returns an array containing all property name/values
    // for the specified task
    public static ParameterValue[] getAllValues(final TaskID taskID)
        throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute() {
            public Object execute() throws TaskPersistLayerException {
                PreparedStatement ps = null;
                ResultSet rs = null;
                ArrayList<ParameterValue> values = new ArrayList<ParameterValue>();
                
                try
                {
                    ps = TaskPersistLayer.prepareStatement(TaskPropertyRecord.SQL_GET_ALL_VALUES);
                    ps.setString(1, taskID.getID());
                    rs = ps.executeQuery();
    
                    while (rs.next())
                    {
                        String name = rs.getString(2);
                        String value = rs.getString(1);
                        // Nulls in either column become empty strings and other text is trimmed
                        // before the ParameterValue is built. For example, a NULL name and a
                        // stored value of " x " give name "" and value "x".
                        ParameterValue item = ObjectModelUtil.makeParameterValue((name == null ? "" : name.trim()), (value == null ? ""
                                : value.trim()));
                        values.add(item);
                    }
                }
                catch (java.sql.SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, rs);
                }
    
                // Passing an empty typed array makes toArray return a ParameterValue[], so the
                // cast in the caller succeeds.
                return values.toArray(new ParameterValue[] { });
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskPropertyRecord.getValues(taskID)");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (ParameterValue[])handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    // Returns the number of properties stored for the specified task.
    public static int countValues(final TaskID taskID)
        throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute() {
            public Object execute() throws TaskPersistLayerException {
                PreparedStatement ps = null;
                ResultSet rs = null;
                // Stays 0 when no row comes back, so the method then reports zero instead of
                // failing.
                int count = 0;
                
                try
                {
                    ps = TaskPersistLayer.prepareStatement(TaskPropertyRecord.SQL_HAS_VALUES);
                    ps.setString(1, taskID.getID());
                    rs = ps.executeQuery();
    
                    if (rs.next())
                    {
                        count = rs.getInt(1);
                    }
                }
                catch (java.sql.SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, rs);
                }
    
                // Boxed because SQLExecute.execute returns Object; the caller unboxes it with
                // intValue().
                return new Integer(count);
            }
        };
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskPropertyRecord.countValues");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return ((Integer)handler.execute(sqlExecute)).intValue();
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * Pairs each value from getValues with the requested name. The element toString cannot hit
     * null because getValues stores "" for NULL columns, and an absent property gives an empty
     * array.
     */
    public static ParameterValue[] getParameterValues(TaskID taskID, String propName)
            throws TaskPersistLayerException
    {
        Object[] values = getValues(taskID, propName);
        ParameterValue[] paramValues = new ParameterValue[values.length];

        for (int i = 0; i != values.length; ++i)
        {
            paramValues[i] = ObjectModelUtil.makeParameterValue(propName, values[i].toString());
        }

        return paramValues;
    }
}
