/*
 * Hands out increasing long ids in blocks of MAXCLASSID reserved in the NC_OBJECTID table. Under
 * the lock of getNewId, staticInit first seeds mLongId from the larger of MAX(PK_OID) in
 * NC_OBJECTCATALOGUE and the stored counter. getIdFromDatabase then raises the stored counter past
 * that seed by one block in a single transaction. Ids inside a block come from memory with no
 * database access. Database failures surface as IllegalStateException, and a failed reservation
 * resets mLongId to 0 so the next call starts over.
 */
package com.norbevia.jsmcommon.objectid;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;
import com.norbevia.jsmcommon.jdbc.ObjectIdConnection;
import com.norbevia.jsmcommon.jdbc.util.SqlResourceCloser;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.AuditPropUtil;
import com.norbevia.jsmcommon.util.AuditProperties;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC factory for an Object Id.  A block of ObjectId values are retrieved from the
 * database. They are then used locally until an additional block is required. The database table is
 * updated by a block of values after the existing block is exhausted.
 *
 */

public final class JDBCIdGenerator extends IdGenerator {

    /**
     * Synchronized on this instance, the only guard for the static mLongId shared with both
     * private helpers; IdGenerator.getIdGenerator hands out a single instance.
     */
    public synchronized INCId getNewId() {
        // On the first call, after an earlier seeding or reservation failed, or when the local
        // block is used up (a multiple of MAXCLASSID): re-read the high-water mark, then reserve
        // the next block.
        if (mLongId < 1 || mLongId % MAXCLASSID == 0) {
            // staticInit must run first: getIdFromDatabase uses mLongId as the floor for the lift,
            // and without a fresh seed that floor would be 0 or a stale block value.
            staticInit();
            getIdFromDatabase();
        }

        // Example: a seed of 4321 reserves 4322 through 5321, but the refresh test fires once 5000
        // has been returned, because it checks for a multiple of MAXCLASSID rather than the block
        // end.
        mLongId++;

        return new LongNCIdImpl(mLongId);
    }

    /**
     * Reserves the next block of ids in the database; called with the generator lock held.
     */
    private static void getIdFromDatabase() {
        JDBCConnection connection = null;
        Statement myStatement = null;
        PreparedStatement liftStatement = null;
        ResultSet resultSet = null;

        ObjectIdConnection idConn = new ObjectIdConnection() {
        };

        try {
            try {
                connection = NCConnection.instance().getConnectionFactory().createConnection(idConn);
                // Autocommit off, so the updates, the read-back and their commit or rollback form
                // one transaction.
                connection.setAutoCommit(false);
                myStatement = connection.createStatement();
                // Lift the counter to the seed first, so the reserved block lies above it.
                liftStatement = connection.prepareStatement(sLift);
                // Both placeholders take the seed, one as the new value and one as the comparison
                // bound.
                liftStatement.setLong(1, mLongId);
                liftStatement.setLong(2, mLongId);
                liftStatement.executeUpdate();
                // With no WHERE clause, every row in NC_OBJECTID gains MAXCLASSID. A count of 0
                // means the table is empty, and that is handled as a failure.
                int rowCount = myStatement.executeUpdate(sUpdate);

                if (rowCount < 1) {
                    throw (new SQLException("failed to update nc_objectid"));
                } else {
                    // Read back in the same transaction: the block ends at the value set here.
                    resultSet = myStatement.executeQuery(sQuery);
                    resultSet.next();
                    long blockEnd = resultSet.getLong(1);
                    // mLongId is assigned only after a successful commit; if the commit fails, the
                    // catch path leaves it at 0.
                    connection.commit();
                    // Example: a read-back of 6000 sets mLongId to 5000, so the increment in
                    // getNewId makes 5001 the first id and 6000 the last.
                    mLongId = blockEnd - MAXCLASSID;
                }
            } catch (SQLException ex) {
                try {
                    if (connection != null) {
                        // Rolls back the lift and the block update together. A failed rollback is
                        // only logged, and the original failure still ends in
                        // IllegalStateException below.
                        connection.rollback();
                    }
                } catch (SQLException e) {
                    e.printStackTrace(System.err);
                    AuditProperties ap = AuditPropUtil.doProps(JDBCIdGenerator.class, "Failure");
                    SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN,
                                                                     I18NCode.SQL_ROLLBACK_ERROR,
                                                                     ap);
                }

                AuditProperties ap = AuditPropUtil.doProps(JDBCIdGenerator.class, "Failure");
                SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR,
                                                                 I18NCode.MSG_ID_CREATE_EXCP, ap);
                // Callers see IllegalStateException, not SQLException; mLongId is cleared, so a
                // later call seeds and reserves again.
                mLongId = 0;
                throw new IllegalStateException(I18NUtil
                    .getMessage(I18NCode.MSG_ID_CREATE_EXCP, SDSLogger.getLocale()));
            }
        } finally {
            try {
                // Runs on success and on failure alike. An IllegalStateException thrown here
                // replaces any exception already leaving the try block.
                SqlResourceCloser.closeResources(resultSet, myStatement);
                SqlResourceCloser.closeResources(null, liftStatement);
                NCConnection.instance().getConnectionFactory().releaseConnection(connection);
            } catch (SQLException ex) {
                String errMsg = "could not close resources";
                SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
                AuditProperties ap = AuditPropUtil.doProps(JDBCIdGenerator.class, "Failure");
                SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN,
                                                                 I18NCode.MSG_FAILED_TO_CLOSE_RESOURCES,
                                                                 ap);
                throw new IllegalStateException(errMsg);
            }
        }
    }

    /**
     * Reads both sources over a read-only connection, outside the reservation transaction, and
     * keeps the larger value as the seed.
     */
    private static void staticInit() {
        
        JDBCConnection connection = null;
        Statement myStatement = null;
        ResultSet resultSet = null;

        try {
            // Both defaults keep the current mLongId when a query returns no row. An empty
            // NC_OBJECTCATALOGUE still returns one row, and its NULL maximum reads as 0 through
            // getLong.
            long maxId = mLongId;

            connection = NCConnection.instance().getConnectionFactory()
                .createReadOnlyConnection();
            myStatement = connection.createStatement();
            resultSet = myStatement.executeQuery(sInitQuery);

            if (resultSet.next()) {
                maxId = resultSet.getLong(1);
            }

            // Closed here because resultSet is reassigned, and the finally block only sees the
            // second result set.
            resultSet.close();
            resultSet = myStatement.executeQuery(sQuery);
            long theId = mLongId;

            if (resultSet.next()) {
                theId = resultSet.getLong(1);
            }

            // A second row in NC_OBJECTID is only logged; the value from the first row is used.
            if (resultSet.next()) {
                String warnMsg = "there are more than one " + "row in NC_OBJECTCATALOGUE";
                AuditProperties ap = AuditPropUtil.doProps(JDBCIdGenerator.class, "Warning");
                SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN,
                                                                 I18NCode.GEN_3RD_PARTY_FAULT,
                                                                 new String[]{warnMsg},
                                                                 ap);
            }

            // Example: a catalogue maximum of 4321 and a stored counter of 4000 give a seed of
            // 4321.
            mLongId = maxId > theId ? maxId : theId;
        } catch (Exception e) {
            String errMsg = "NC_ObjectIdSlave:init:  "
                + "could not close resources. ";
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
            AuditProperties ap = AuditPropUtil.doProps(JDBCIdGenerator.class, "Failure");
            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN,
                                                             I18NCode.MSG_FAILED_TO_CLOSE_RESOURCES,
                                                             ap);
            // Any exception from the queries ends here as IllegalStateException. mLongId is not
            // assigned on this path, so the next getNewId still refreshes.
            throw new IllegalStateException(errMsg);
        } finally {
            try {
                SqlResourceCloser.closeResources(resultSet, myStatement);
                NCConnection.instance().getConnectionFactory().releaseConnection(connection);
            } catch (SQLException ex) {
                String errMsg = "could not close resources. ";
                SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
                AuditProperties ap = AuditPropUtil.doProps(JDBCIdGenerator.class, "Failure");
                SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN,
                                                                 I18NCode.MSG_FAILED_TO_CLOSE_RESOURCES,
                                                                 ap);
                throw new IllegalStateException(errMsg);
            }
        }
    }

    /**
     * Block size: the amount added to NC_OBJECTID per reservation, and the modulus that triggers a
     * refresh in getNewId.
     */
    private static final long MAXCLASSID = 1000;
    /**
     * The last id returned, or the seed and block base during a refresh. Values below 1 mean no
     * block is held.
     */
    private static long mLongId = 0;

    private static final String sInitQuery =
        "SELECT MAX(NC_OBJECTCATALOGUE.PK_OID) FROM NC_OBJECTCATALOGUE";
    /**
     * Built from MAXCLASSID at class load, so changing the constant changes this SQL as well.
     */
    private static final String sUpdate =
        "UPDATE NC_OBJECTID SET OBJECTID = OBJECTID + "
            + Long.toString(MAXCLASSID);
    /**
     * Touches only rows below the bound, so it never lowers the counter.
     */
    private static final String sLift =
        "UPDATE NC_OBJECTID SET OBJECTID = ? WHERE OBJECTID < ?";
    private static final String sQuery =
        "SELECT NC_OBJECTID.OBJECTID FROM NC_OBJECTID";
}
