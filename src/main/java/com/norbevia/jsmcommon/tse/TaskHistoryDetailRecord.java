/*
 * Stores and reads the history details of one task in the NC_TASK_HISTORY_DETAIL table, where each
 * row is keyed by task id and sub index. Each detail is gzipped into the TASK blob, next to a
 * numeric severity code, the detail's runtime class name and a status byte. Reads select the blobs
 * for the task, optionally filtered by severity and class, gunzip them back into objects and sort
 * them if a comparator was given. Every operation wraps its JDBC work in an SQLExecute, hands it
 * to a handler and times it with a ZipiTimer that is stopped in a finally block. Store uses the
 * transaction handler and assigns consecutive sub indexes, starting from the value
 * NCTaskHistorySubIndexTable returns.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.developer.schemas.bibus._3.BaseHistoryDetail;
import com.norbevia.developer.schemas.bibus._3.SeverityEnum;
import com.norbevia.developer.schemas.bibus._3.SeverityEnumProp;
import com.norbevia.jsmcommon.jdbc.util.JDBCBlobUtil;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.sql.util.SQLExecute;
import com.norbevia.jsmcommon.sql.util.SQLExecuteHandler;
import com.norbevia.jsmcommon.sql.util.SQLTransactionExecuteHandler;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.SQLParserUtils;
import com.norbevia.jsmcommon.util.ZipUtils;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TaskHistoryDetailRecord
{
    /**
     * Task whose rows this instance addresses; its toString() is bound as TASK_ID in every
     * statement, so two instances with equal ids see the same rows.
     */
    private TaskID _id;
    /**
     * Parameters are bound by position in StoreSQLExecute: 1 task id, 2 sub index, 3 severity
     * code, 4 class name, 5 gzipped blob, 6 status.
     */
    private static final String INSERT_DETAIL_SQL =
            "INSERT INTO NC_TASK_HISTORY_DETAIL(TASK_ID, SUB_INDEX, SEVERITY, CLASSTYPE, TASK, STATUS) VALUES (?,?,?,?,?,?)";
    /**
     * Locks and selects the blob of the row just inserted, so that JDBCBlobUtil can write the
     * bytes when they were not bound during the insert.
     */
    private static final String TASK_BLOB_GET =
            "SELECT TASK FROM NC_TASK_HISTORY_DETAIL WHERE TASK_ID=? AND SUB_INDEX=? FOR UPDATE";
    private static final String SELECT_ALL =
            "SELECT TASK FROM NC_TASK_HISTORY_DETAIL WHERE TASK_ID=?";
    /**
     * The filtered queries extend SELECT_ALL by appending clauses, so TASK_ID is always parameter
     * 1 and the added filters follow in the order they were appended.
     */
    private static final String SELECT_ALL_BY_CLASS = SELECT_ALL + " AND CLASSTYPE = ?";
    private static final String SELECT_ALL_BY_SEVERITY = SELECT_ALL + " AND SEVERITY = ?";
    /**
     * The resulting parameter order is TASK_ID, SEVERITY, CLASSTYPE, which the two-argument
     * readAll binds as 1, 2 and 3.
     */
    private static final String SELECT_ALL_BY_SEVERITY_BY_CLASS =
            SELECT_ALL_BY_SEVERITY + " AND CLASSTYPE = ?";
    private static final String COUNT_ALL_BY_STATUS =
            "SELECT COUNT(*) FROM NC_TASK_HISTORY_DETAIL WHERE TASK_ID=? AND STATUS = ?";
    protected static final String DELETE_SQL =
            "DELETE FROM NC_TASK_HISTORY_DETAIL WHERE TASK_ID=?";
    private static final String DELETE_RECORD =
            "DELETE FROM NC_TASK_HISTORY_DETAIL WHERE TASK_ID=? AND SUB_INDEX=?";
    /**
     * Ends at the column name and is only usable once an IN clause is appended; deleteAll
     * concatenates each clause from SQLParserUtils.createInClauses onto it.
     */
    private static final String DELETE_IN_SQL =
            "DELETE FROM NC_TASK_HISTORY_DETAIL WHERE TASK_ID ";
    private static final String COUNT_SQL =
            "SELECT COUNT(*) FROM NC_TASK_HISTORY_DETAIL WHERE TASK_ID = ?";
    /**
     * Sets the status of one row; parameter 1 is the new status, followed by the task id and the
     * sub index.
     */
    final static String UPDATE_SQL =
            "UPDATE NC_TASK_HISTORY_DETAIL SET STATUS=? WHERE TASK_ID=? AND SUB_INDEX=?";
    /**
     * Severity codes stored in the SEVERITY column; getSeverityInt maps an enum to one of these
     * values and getSeverityEnum maps it back.
     */
    private static final int DEBUG = 1;
    private static final int INFO = 2;
    private static final int WARN = 3;
    private static final int ERROR = 4;
    private static final int FATAL = 5;

    // Optional comparator used to sort the details read from the database
    private Comparator<BaseHistoryDetail> m_detailComparator;

    /**
     * Without a comparator, readRS returns details in whatever order the database yields them.
     */
    public TaskHistoryDetailRecord(TaskID id)
    {
        _id = id;
    }

    /**
     * The comparator, for example a DetailTimeSorter, is applied in readRS to every array that a
     * read method returns.
     */
    public TaskHistoryDetailRecord(TaskID id, Comparator<BaseHistoryDetail> detailComparator)
    {
        _id = id;
        m_detailComparator = detailComparator;
    }

    /**
     * Inverse of getSeverityInt; for example 3 gives SeverityEnum.warn. Any value outside 1 to 5,
     * including the -1 written for a missing severity, gives null.
     */
    public static SeverityEnum getSeverityEnum(int value)
    {
        switch (value)
        {
            case DEBUG:
                return SeverityEnum.debug;
            case INFO:
                return SeverityEnum.info;
            case WARN:
                return SeverityEnum.warn;
            case ERROR:
                return SeverityEnum.error;
            case FATAL:
                return SeverityEnum.fatal;
            default:
                return null;
        }
    }

    /**
     * Returns -1 when the prop is null, when its value is null, or when the value matches none of
     * the five constants. That -1 is still bound into inserts and queries, so a query for an
     * unmatched severity finds only rows that were stored with -1.
     */
    private int getSeverityInt(SeverityEnumProp enumProp)
    {
        int val = -1;
        if (enumProp == null)
        {
            return val;
        }
        SeverityEnum enumVal = enumProp.getValue();
        if (enumVal != null)
        {
            if (SeverityEnum.debug.equals(enumVal))
            {
                val = DEBUG;
            }
            else if (SeverityEnum.info.equals(enumVal))
            {
                val = INFO;
            }
            else if (SeverityEnum.warn.equals(enumVal))
            {
                val = WARN;
            }
            else if (SeverityEnum.error.equals(enumVal))
            {
                val = ERROR;
            }
            else if (SeverityEnum.fatal.equals(enumVal))
            {
                val = FATAL;
            }
        }
        return val;
    }

    /**
     * This stores a full history detail.
     */
    public Integer[] store(final BaseHistoryDetail[] detail) throws TaskPersistLayerException
    {
        // Delegates with status 0, so details stored this way are counted by countByStatus(0).
        byte status = 0;
        return store(detail, status);
    }

    /**
     * Returns the sub index assigned to each detail, in array order; the handler's own return
     * value is ignored because StoreSQLExecute.execute returns null and the indexes are read from
     * the object afterwards.
     */
    public Integer[] store(final BaseHistoryDetail[] detail, final byte status)
            throws TaskPersistLayerException
    {
        // The timer is stopped in finally, so the measurement ends even when the handler throws.
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskHistoryDetailRecord.store");
        try
        {
            StoreSQLExecute storeSQLExecute = new StoreSQLExecute(detail, status);
            SQLTransactionExecuteHandler handler =
                    new SQLTransactionExecuteHandler(JSMCommonCategory.RUNTIME);
            handler.execute(storeSQLExecute);
            return storeSQLExecute.getIndexes();
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * Null arguments drop to a narrower overload. For example, a null objectClass with a severity
     * of warn goes to readAll(enumProp), and two nulls go to readAll().
     */
    public BaseHistoryDetail[] readAll(final SeverityEnumProp enumProp,
            final Class<? extends BaseHistoryDetail> objectClass) throws TaskPersistLayerException
    {
        if (objectClass == null && enumProp == null)
        {
            return readAll();
        }
        if (objectClass == null)
        {
            return readAll(enumProp);
        }
        if (enumProp == null)
        {
            return readAll(objectClass);
        }

        SQLExecute sqlExecute = new SQLExecute()
        {
            @Override
            public Object execute() throws TaskPersistLayerException
            {
                // Starts as an empty array so the method returns an array rather than null
                // whenever readRS does not run to completion without throwing.
                BaseHistoryDetail[] details = new BaseHistoryDetail[0];
                PreparedStatement ps = null;
                ResultSet detailRS = null;
                try
                {
                    ps = TaskPersistLayer.prepareStatement(SELECT_ALL_BY_SEVERITY_BY_CLASS);
                    ps.setString(1, _id.toString());
                    ps.setInt(2, getSeverityInt(enumProp));
                    // CLASSTYPE holds getClass().getName() of each stored detail and is compared
                    // for equality, so only rows of exactly this runtime class match, not rows of
                    // its subclasses.
                    ps.setString(3, objectClass.getName());
                    detailRS = ps.executeQuery();
                    details = readRS(detailRS);
                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    // Closes both the statement and the result set whether the query succeeded or
                    // threw.
                    TaskPersistLayer.closeStatement(ps, detailRS);
                }
                return details;
            }
        };
        ZipiTimer zipiTimer =
                ZipiBridge.startTimer("TaskHistoryDetailRecord.readAll(enumProp,objectClass)");
        try
        {
            // Every read and count method in this class passes true to the handler, and every
            // delete and update passes false.
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (BaseHistoryDetail[]) handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * This reads all History records that are associated with the task id and have the given
     * severity.
     */
    public BaseHistoryDetail[] readAll(final SeverityEnumProp enumProp)
            throws TaskPersistLayerException
    {
        // A null severity means no filter, so all of the task's details are returned.
        if (enumProp == null)
        {
            return readAll();
        }
        SQLExecute sqlExecute = new SQLExecute()
        {
            @Override
            public Object execute() throws TaskPersistLayerException
            {
                BaseHistoryDetail[] details = new BaseHistoryDetail[0];
                PreparedStatement ps = null;
                ResultSet detailRS = null;
                try
                {
                    ps = TaskPersistLayer.prepareStatement(SELECT_ALL_BY_SEVERITY);
                    ps.setString(1, _id.toString());
                    // The same mapping that store used when writing the column, so a severity that
                    // did not map to 1 to 5 searches for -1.
                    ps.setInt(2, getSeverityInt(enumProp));
                    detailRS = ps.executeQuery();
                    details = readRS(detailRS);
                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, detailRS);
                }
                return details;
            }
        };
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskHistoryDetailRecord.readAll(enumProp)");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (BaseHistoryDetail[]) handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * This reads all History records that are associated with the task id and have the given
     * class type.
     */
    public BaseHistoryDetail[] readAll(final Class<? extends BaseHistoryDetail> objectClass)
            throws TaskPersistLayerException
    {
        // A null class means no filter, so all of the task's details are returned.
        if (objectClass == null)
        {
            return readAll();
        }
        SQLExecute sqlExecute = new SQLExecute()
        {
            @Override
            public Object execute() throws TaskPersistLayerException
            {
                BaseHistoryDetail[] details = new BaseHistoryDetail[0];
                PreparedStatement ps = null;
                ResultSet detailRS = null;
                try
                {
                    ps = TaskPersistLayer.prepareStatement(SELECT_ALL_BY_CLASS);
                    ps.setString(1, _id.toString());
                    // The fully qualified name is matched against the CLASSTYPE column that store
                    // wrote.
                    ps.setString(2, objectClass.getName());
                    detailRS = ps.executeQuery();
                    details = readRS(detailRS);
                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, detailRS);
                }
                return details;
            }
        };
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskHistoryDetailRecord.readAll(objectClass)");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (BaseHistoryDetail[]) handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * This reads all History records that are associated with the task id.
     */
    public BaseHistoryDetail[] readAll() throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute()
        {
            @Override
            public Object execute() throws TaskPersistLayerException
            {
                // The result stays empty if the task has no rows; readRS then produces a
                // zero-length array.
                BaseHistoryDetail[] details = new BaseHistoryDetail[0];
                PreparedStatement ps = null;
                ResultSet detailRS = null;
                try
                {
                    // Only the task id is bound, so rows of every severity, class and status are
                    // returned.
                    ps = TaskPersistLayer.prepareStatement(SELECT_ALL);
                    ps.setString(1, _id.toString());
                    detailRS = ps.executeQuery();
                    details = readRS(detailRS);

                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, detailRS);
                }
                return details;
            }
        };
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskHistoryDetailRecord.readAll");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (BaseHistoryDetail[]) handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * Counts every row of the task regardless of severity, class or status; if the query yields no
     * row, the initial 0 is returned.
     */
    public int count() throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute()
        {
            @Override
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ResultSet countRS = null;
                int count = 0;
                try
                {
                    ps = TaskPersistLayer.prepareStatement(COUNT_SQL);
                    ps.setString(1, _id.toString());
                    countRS = ps.executeQuery();
                    if (countRS.next())
                    {
                        count = countRS.getInt(1);
                    }
                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, countRS);
                }
                return count;
            }
        };
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskHistoryDetailRecord.count");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            // execute returns the int boxed as an Integer, which the cast unboxes.
            return (Integer) handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * The status byte is widened to int for binding and is compared with the STATUS value written
     * by store or setStatus.
     */
    public int countByStatus(final byte status) throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute()
        {
            @Override
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                ResultSet countRS = null;
                int count = 0;
                try
                {
                    ps = TaskPersistLayer.prepareStatement(COUNT_ALL_BY_STATUS);
                    ps.setString(1, _id.toString());
                    ps.setInt(2, status);
                    countRS = ps.executeQuery();
                    if (countRS.next())
                    {
                        count = countRS.getInt(1);
                    }
                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps, countRS);
                }
                return count;
            }
        };
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskHistoryDetailRecord.countByStatus");
        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (Integer) handler.execute(sqlExecute);
        }
        finally
        {
            zipiTimer.stop();
        }
    }

    /**
     * This returns an array of objects from a result set
     */
    private BaseHistoryDetail[] readRS(ResultSet detailRS) throws TaskPersistLayerException
    {
        // Reads column 1 of each row as a binary stream, gunzips it into an object and casts it to
        // BaseHistoryDetail. A row whose blob is null is skipped, so the array can be shorter than
        // the row count, and a null result set yields an empty array.
        List<BaseHistoryDetail> detailList = new ArrayList<BaseHistoryDetail>();
        InputStream is;
        try
        {
            while (detailRS != null && detailRS.next())
            {
                is = detailRS.getBinaryStream(1);
                if (is != null)
                {
                    // ZipUtils.gunzip returns an Object; a blob that decodes to another type fails
                    // here with a ClassCastException, which is not one of the three exceptions
                    // wrapped below.
                    BaseHistoryDetail detail = (BaseHistoryDetail) ZipUtils.gunzip(is);
                    detailList.add(detail);
                    is.close();
                }
            }
        }
        catch (SQLException ex)
        {
            throw new TaskPersistLayerException(ex);
        }
        catch (IOException ex)
        {
            throw new TaskPersistLayerException(ex);
        }
        catch (ClassNotFoundException ex)
        {
            throw new TaskPersistLayerException(ex);
        }

        // Sorting happens only after every row is collected. Arrays.sort on objects is stable, so
        // details the comparator treats as equal keep their result-set order.
        BaseHistoryDetail[] details = detailList.toArray(new BaseHistoryDetail[detailList.size()]);
        if (m_detailComparator != null)
        {
            Arrays.sort(details, m_detailComparator);
        }
        return details;
    }

    /**
     * Removes every detail row of this task, whatever its sub index or status.
     */
    public void delete() throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute()
        {
            @Override
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                try
                {
                    ps = TaskPersistLayer.prepareStatement(DELETE_SQL);
                    ps.setString(1, _id.toString());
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
                return null;
            }
        };
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskHistoryDetailRecord.delete");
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
     * Removes a single row; subIndex is one of the values store returned for this task.
     */
    public void deleteRecord(final int subIndex) throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute()
        {
            @Override
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                try
                {
                    ps = TaskPersistLayer.prepareStatement(DELETE_RECORD);
                    ps.setString(1, _id.toString());
                    ps.setInt(2, subIndex);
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
                return null;
            }
        };

        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskHistoryDetailRecord.deleteRecord");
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
     * Static because it takes task id strings rather than this instance's id. A null or empty
     * array returns before any statement is prepared.
     */
    public static void deleteAll(final String[] tasks) throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute()
        {
            @Override
            public Object execute() throws TaskPersistLayerException
            {
                if (tasks == null || tasks.length == 0)
                {
                    return null;
                }
                PreparedStatement ps = null;
                try
                {
                    // The ids may be split into several IN clauses, and each clause runs as its
                    // own DELETE statement inside the same SQLExecute.
                    String[] inClauses = SQLParserUtils.createInClauses(tasks, true);
                    for (int i = 0; i < inClauses.length; i++)
                    {
                        ps = TaskPersistLayer.prepareStatement(DELETE_IN_SQL + inClauses[i]);
                        ps.executeUpdate();
                        // Each statement is closed and the variable cleared inside the loop, so
                        // finally only closes a statement whose executeUpdate threw, and never
                        // closes one twice.
                        TaskPersistLayer.closeStatement(ps);
                        ps = null;
                    }
                }
                catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                }
                finally
                {
                    TaskPersistLayer.closeStatement(ps);
                }
                return null;
            }
        };
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskHistoryDetailRecord.deleteAll");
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
     * Changes only the STATUS column of the row with this sub index; the blob, severity and class
     * are left as stored.
     */
    public void setStatus(final int index, final byte status) throws TaskPersistLayerException
    {
        SQLExecute sqlExecute = new SQLExecute()
        {
            @Override
            public Object execute() throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                try
                {
                    ps = TaskPersistLayer.prepareStatement(UPDATE_SQL);
                    ps.setInt(1, status);
                    ps.setString(2, _id.toString());
                    ps.setInt(3, index);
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
                return null;
            }
        };
        ZipiTimer zipiTimer = ZipiBridge.startTimer("TaskHistoryDetailRecord.setStatus");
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
     * Comparator that orders the BaseHistoryDetails by the time (getDetailTime)
     */
    public static class DetailTimeSorter implements Comparator<BaseHistoryDetail>
    {
        /**
         * Defaults to ascending, but the constructor always overwrites it.
         */
        private boolean m_ascending = true;

        public DetailTimeSorter(boolean isAscending)
        {
            m_ascending = isAscending;
        }

        @Override
        public int compare(BaseHistoryDetail bhd0, BaseHistoryDetail bhd1)
        {
            // Descending order comes from swapping the arguments, which also flips the null
            // handling. When ascending, details without a time sort first, and when descending
            // they sort last.
            if (!m_ascending)
            {
                BaseHistoryDetail tmp = bhd0;
                bhd0 = bhd1;
                bhd1 = tmp;
            }
            Date bhd0detailTime = null;
            Date bhd1detailTime = null;

            // Detail time may be missing -- provide some error handling
            if (bhd0.getDetailTime() != null && bhd0.getDetailTime().getValue() != null)
            {
                // Only the Date from getValue().getTime() is compared.
                bhd0detailTime = bhd0.getDetailTime().getValue().getTime();
            }

            if (bhd1.getDetailTime() != null && bhd1.getDetailTime().getValue() != null)
            {
                bhd1detailTime = bhd1.getDetailTime().getValue().getTime();
            }

            int result = 0;

            // Both have time - compare times
            if (bhd0detailTime != null && bhd1detailTime != null)
            {
                // Plain Date ordering, for example an earlier time gives a negative result, which
                // places that detail first when ascending.
                result = bhd0detailTime.compareTo(bhd1detailTime);
            }
            else
            {
                // One or both have no time - positive and negative depend on sorting direction
                if (bhd0detailTime != null && bhd1detailTime == null)
                {
                    // A detail with a time ranks after one without, so in ascending order the
                    // timeless details come first.
                    result = 1;
                }
                else if (bhd0detailTime == null && bhd1detailTime != null)
                {
                    result = -1;
                }
                // else: both are null = result already 0;
            }
            return result;
        }
    }

    /**
     * Inner class, so it uses the enclosing record's _id and getSeverityInt. It keeps the assigned
     * indexes so that store can return them after the handler finishes.
     */
    private class StoreSQLExecute implements SQLExecute
    {
        private BaseHistoryDetail[] detail;
        private byte status;
        private Integer[] theIndexes;

        public StoreSQLExecute(BaseHistoryDetail[] detail, byte status)
        {
            this.detail = detail;
            this.status = status;
            // One slot per detail; each slot is filled in array order as its row is inserted.
            theIndexes = new Integer[detail.length];
        }

        public Integer[] getIndexes()
        {
            return theIndexes;
        }

        @Override
        public Object execute() throws TaskPersistLayerException
        {
            PreparedStatement ps = null;
            int index = 0;
            int counter = 0;
            // A null array inserts nothing and leaves theIndexes as allocated.
            if (detail == null)
            {
                return null;
            }
            PreparedStatement blobPs = null;
            try
            {
                // Get the next sub index
                NCTaskHistorySubIndexTable thsiTable = new NCTaskHistorySubIndexTable();
                // Only the first sub index is fetched, and the following details take consecutive
                // values. For example, if it returns 7 and three details are stored, the rows get
                // 7, 8 and 9, and theIndexes becomes [7, 8, 9].
                index = thsiTable.getNextSubIndex(_id);
                // Both statements are prepared once and rebound on each iteration, and every
                // parameter is set again for each detail.
                ps = TaskPersistLayer.prepareStatement(INSERT_DETAIL_SQL);
                // Used to write the blob when it could not be set on insert
                blobPs = TaskPersistLayer.prepareStatement(TASK_BLOB_GET);
                for (int i = 0; i < detail.length; i++)
                {
                    ps.setString(1, _id.toString());
                    ps.setInt(2, index);
                    // A detail whose severity maps to nothing is stored with severity -1.
                    ps.setInt(3, getSeverityInt(detail[i].getSeverity()));
                    Class<? extends BaseHistoryDetail> clazz = detail[i].getClass();
                    String fullClass = clazz.getName();
                    ps.setString(4, fullClass);
                    // Parameters may be set in any order; parameter 5 is filled by setBlob just
                    // below.
                    ps.setInt(6, status);
                    byte[] bytes = ZipUtils.gzip(detail[i]);
                    boolean shouldUpdateBlob = true;
                    // The initial true is replaced by setBlob's answer. When it returns true, the
                    // bytes were not fully bound and are written after the insert through blobPs,
                    // which is keyed by the same task id and sub index.
                    shouldUpdateBlob = JDBCBlobUtil.getInstance("SDS").setBlob(ps, 5, bytes);
                    int insertedRows = ps.executeUpdate();
                    // The blob write needs the inserted row, because TASK_BLOB_GET selects it FOR
                    // UPDATE; it is skipped when the insert reports no rows.
                    if (insertedRows > 0)
                    {
                        // Update blob
                        if (shouldUpdateBlob)
                        {
                            blobPs.setString(1, _id.toString());
                            blobPs.setInt(2, index);
                            JDBCBlobUtil.getInstance("SDS").updateBlob(blobPs, bytes);
                        }
                    }
                    // The index is recorded and advanced for every element, even when the insert
                    // reported zero rows.
                    theIndexes[counter] = new Integer(index);
                    // Increment the sub index for the next set in the array
                    index++;
                    counter++;
                }
            }
            catch (SQLException e)
            {
                // The failure is logged to the audit category at debug level and rethrown wrapped,
                // so store's caller receives the TaskPersistLayerException.
                SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(
                        "SQL Error storing history detail:" + e.getMessage());
                throw new TaskPersistLayerException(e);
            }
            catch (IOException e)
            {
                SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(
                        "IO Error storing history detail:" + e.getMessage());
                throw new TaskPersistLayerException(e);
            }
            finally
            {
                // Both prepared statements are closed whether the loop finishes or throws.
                TaskPersistLayer.closeStatement(ps);
                TaskPersistLayer.closeStatement(blobPs);
                blobPs = null;
            }
            return null;
        }
    }
}
