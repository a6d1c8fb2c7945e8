package com.norbevia.jsmcommon.jms.provider;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.util.JDBCBlobUtil;
import com.norbevia.jsmcommon.jdbc.util.SqlResourceCloser;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.objectid.NCObjectId;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.ZipUtils;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * The queue on Oracle, where QUEUE_ENTRY is a BLOB: a new row gets a placeholder that is then
 * overwritten through a locking select, and rows are read through the Blob.
 */
public class PersistedOracleJMSQueue extends PersistedJMSQueue
{
  private static final String INSERT_SQL =
    "INSERT INTO NC_JMSQUEUE (QUEUE_ENTRY_ID, QUEUE_NAME, QUEUE_ENTRY, DATE_ENTERED) " +
    " VALUES (?,?,?,?)";

  private static final String BLOB_SELECT_FOR_UPDATE = "SELECT QUEUE_ENTRY FROM NC_JMSQUEUE WHERE QUEUE_ENTRY_ID = ? FOR UPDATE";

  protected PersistedOracleJMSQueue(NCJMSQueue queue)
  {
    super(queue);
  }

  /**
   * Returns null for a null BLOB, which readRS treats as an unreadable row.
   */
  protected InputStream getQueueEntryInputStream(ResultSet rs)
    throws SQLException
  {
    Blob blob = rs.getBlob(F_QUEUE_ENTRY);
    return blob == null ? null : blob.getBinaryStream();
  }

  /**
   * As the base class, but the insert and the BLOB write run in one transaction, since Oracle
   * cannot fetch a row selected FOR UPDATE once it is committed.
   */
  protected void persistMessage(Message message) throws JMSException
  {
    JDBCConnection conn = null;
    PreparedStatement ps = null;
    PreparedStatement psBlob = null;
    boolean ownTransaction = false;
    try {
      conn = getConnection(false);
      // Auto-commit is on unless the thread has a transaction open.
      ownTransaction = conn.getAutoCommit();
      conn.setAutoCommit(false);
      ps = conn.prepareStatement(INSERT_SQL);

      NCObjectId id = NCObjectId.createNew();
      message.setStringProperty(ID_PROP_KEY, id.toString());
      NCObjectId.setIntoStatement(id, 1, ps);
      message.setStringProperty(QUEUE_PROP_KEY, getQueue().getQueueName());
      ps.setString(2, getQueue().getQueueName());

      byte[] bytes = ZipUtils.writeObjectToBytes(message);
      JDBCBlobUtil blobUtil = JDBCBlobUtil.getInstance("SDS");
      boolean shouldUpdateBlob = blobUtil.setBlob(ps, 3, bytes);
      ps.setLong(4, new Date().getTime());
      if ((ps.executeUpdate() > 0) && shouldUpdateBlob) {
        psBlob = conn.prepareStatement(BLOB_SELECT_FOR_UPDATE);
        NCObjectId.setIntoStatement(id, 1, psBlob);
        blobUtil.updateBlob(psBlob, bytes);
      }
      if (ownTransaction) {
        conn.commit();
      }
      if (getQueue().getMetrics().tideMetricsActive()) {
        getQueue().getMetrics().updateQueueLengthHighWaterMark(getCountPending());
      }
    }
    catch (Throwable e) {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO,
        (e instanceof SQLException) ? I18NCode.MSG_UNABLE_PERSIST_DB : I18NCode.MSG_UNABLE_PREPARE_MESSAGE);

      // Without a transaction of the thread's own, the half-written row is undone here.
      if (ownTransaction) {
        try {
          conn.rollback();
        } catch (SQLException ex) {
          SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
        }
      }
      checkTransactionError();
      if (e instanceof JMSException) {
        throw (JMSException)e;
      }
      throw new JMSException(e.getLocalizedMessage());
    }
    finally {
      closeStatement(psBlob);
      SqlResourceCloser.closeResources(null, ps);
      releaseConnection(conn);
    }
  }
}
