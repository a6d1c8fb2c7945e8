/*
 * Keeps a JMS queue's messages as serialized rows of the NC_JMSQUEUE table so that several server
 * instances can share one queue. Producers insert rows through add, and consumers take rows
 * through removeFirst. Inside a per-thread transaction, removeFirst reads an eligible unclaimed
 * row and claims it by writing this instance's guid into SDS_INSTANCE_ID, moving on to another row
 * when a different instance claimed it first. A claimed message is later either deleted or
 * released by recover with a redelivery time, and rows held by an instance that fails are released
 * through the instance-listener callback. The per-thread connection map makes every helper that
 * asks for a connection join the caller's open transaction, so beginTransaction must precede, and
 * endTransaction must follow, such work on the same thread.
 */
package com.norbevia.jsmcommon.jms.provider;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;
import com.norbevia.jsmcommon.jdbc.props.DatabaseType;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;
import com.norbevia.jsmcommon.jdbc.util.SqlResourceCloser;
import com.norbevia.jsmcommon.jms.resource.JMSProperties;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.objectid.NCObjectId;
import com.norbevia.jsmcommon.objectid.NCObjectIdUtil;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.serverinst.InstanceFailedEvent;
import com.norbevia.jsmcommon.serverinst.SDSInstance;
import com.norbevia.jsmcommon.serverinst.SDSInstanceListener;
import com.norbevia.jsmcommon.serverinst.SDSInstanceManager;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.ZipUtils;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class PersistedJMSQueue
  implements SDSInstanceListener
{
  /**
   * Redelivery delay in seconds (60 * 60 = 3600, one hour), used by recover when the configuration
   * has no value; recover multiplies it by 1000 to get milliseconds.
   */
  private static int DEFAULT_REDELIVER_DELAY = 60 * 60;
  /**
   * Guid of this server instance, written by every constructor; it is the claim marker stored in
   * SDS_INSTANCE_ID and is shared by all queues in the process.
   */
  private static String m_serverInst = null;
  protected static final String ID_PROP_KEY = "ObjectID";
  protected static final String QUEUE_PROP_KEY = "QueueName";
  /**
   * One PersistedJMSQueue per NCJMSQueue, filled by instance() and copied by instanceFailed, both
   * under the class lock.
   */
  private static Map m_queueMap = new HashMap();
  private NCJMSQueue m_queue = null;

  /**
   * Date columns hold epoch milliseconds written with setLong; SDS_INSTANCE_ID is null while a row
   * is pending and holds the claiming instance's guid once it is taken.
   */
  protected static final String JDBC_TABLE = "NC_JMSQUEUE";
  protected static final String F_QUEUE_ENTRY_ID = "QUEUE_ENTRY_ID";
  protected static final String F_QUEUE_NAME = "QUEUE_NAME";
  protected static final String F_QUEUE_ENTRY = "QUEUE_ENTRY";
  protected static final String F_INSTANCE = "SDS_INSTANCE_ID";
  protected static final String F_DATE = "DATE_ENTERED";
  private static final String F_REDELIVER_DATE = "REDELIVER_DATE";
  private static final String F_REDELIVER_COUNT = "REDELIVER_COUNT";

  /**
   * Selects the redelivery columns as well, because readRS reads them for every row.
   */
  protected static final String SELECT_QUEUE_ENTRY_SQL = "SELECT QUEUE_ENTRY_ID, QUEUE_NAME, QUEUE_ENTRY, SDS_INSTANCE_ID, DATE_ENTERED, REDELIVER_DATE, REDELIVER_COUNT FROM NC_JMSQUEUE WHERE QUEUE_ENTRY_ID = ? ";

  private static final String INSERT_SQL = 
    "INSERT INTO NC_JMSQUEUE (QUEUE_ENTRY_ID, QUEUE_NAME, QUEUE_ENTRY, DATE_ENTERED) " +
    " VALUES (?,?,?,?)";

  private static final String SELECT_NEXT_MESSAGE_SQL = 
    "SELECT QUEUE_ENTRY_ID, QUEUE_NAME,QUEUE_ENTRY,SDS_INSTANCE_ID,DATE_ENTERED FROM NC_JMSQUEUE WHERE QUEUE_NAME = ? AND DATE_ENTERED <= ? " +
    " AND SDS_INSTANCE_ID IS NULL";

  /**
   * The IS NULL condition makes the claim atomic between instances: if another instance set the
   * column first, the update touches no row and doUpdate reports false.
   */
  private static final String UPDATE_INSTANCE_SQL = 
    "UPDATE NC_JMSQUEUE SET SDS_INSTANCE_ID = ? " +
    " WHERE QUEUE_ENTRY_ID = ? " +
    "AND SDS_INSTANCE_ID IS NULL";

  private static final String SELECT_NEXT_INSTANCE_SQL = 
    "SELECT QUEUE_ENTRY_ID, QUEUE_NAME,QUEUE_ENTRY,SDS_INSTANCE_ID,DATE_ENTERED FROM NC_JMSQUEUE WHERE QUEUE_NAME = ? " +
    "AND SDS_INSTANCE_ID = ?";

  /**
   * Parameters are the queue name, then the current time twice. A row is eligible once its entry
   * time has passed and, if it was recovered, once its redelivery time has passed; rows already
   * claimed are excluded.
   */
  private static final String SELECT_NEXT_MESSAGE_ALL_SQL = 
    "SELECT QUEUE_ENTRY_ID, QUEUE_NAME, QUEUE_ENTRY, SDS_INSTANCE_ID, DATE_ENTERED, REDELIVER_DATE, REDELIVER_COUNT FROM NC_JMSQUEUE " +
    "WHERE QUEUE_NAME = ? " +
    "AND DATE_ENTERED <= ? " +
    "AND SDS_INSTANCE_ID IS NULL " +
    "AND (REDELIVER_DATE IS NULL " +
    "OR REDELIVER_DATE <= ? " +
    ")";

  /**
   * Unclaimed rows of the queue regardless of entry or redelivery time; used for browsing through
   * getEnumeration.
   */
  private static final String SELECT__MESSAGES_ALL_SQL = 
    "SELECT QUEUE_ENTRY_ID, QUEUE_NAME, QUEUE_ENTRY, SDS_INSTANCE_ID, DATE_ENTERED, REDELIVER_DATE, REDELIVER_COUNT FROM NC_JMSQUEUE " +
    "WHERE QUEUE_NAME = ? " +
    "AND SDS_INSTANCE_ID IS NULL";

  private static final String COUNT_SQL = "SELECT COUNT(*) FROM NC_JMSQUEUE WHERE QUEUE_NAME=? AND SDS_INSTANCE_ID IS NULL";

  private static final String DELETE_ENTRY_SQL = "DELETE FROM NC_JMSQUEUE WHERE QUEUE_ENTRY_ID = ?";

  /**
   * Releases a claimed row and postpones it: clears the claim, stores the redelivery time and adds
   * one to the redelivery count. Rows that are not claimed are left alone.
   */
  private static final String RECOVER_MESSAGE_SQL = 
    "UPDATE NC_JMSQUEUE SET SDS_INSTANCE_ID = NULL, REDELIVER_DATE = ?, REDELIVER_COUNT = REDELIVER_COUNT + 1 " +
    " WHERE QUEUE_ENTRY_ID = ? " +
    "AND SDS_INSTANCE_ID IS NOT NULL";

  /**
   * Releases every row claimed by the given instance guid, leaving redelivery date and count
   * unchanged.
   */
  private static final String CLEANUP_SQL = "UPDATE NC_JMSQUEUE SET SDS_INSTANCE_ID = NULL WHERE SDS_INSTANCE_ID = ?";

  /**
   * Open transaction per thread, keyed by Thread; getConnection, releaseConnection, persistMessage
   * and checkTransactionError consult it so that all work on one thread shares one connection.
   */
  private Map m_transactionConnections = new HashMap();

  /**
   * Milliseconds the polling thread sleeps between counts: 30000, which is 30 seconds.
   */
  private Long m_pollInterval = new Long(30000L);

  private static final String BLOB_SELECT = "SELECT QUEUE_ENTRY FROM NC_JMSQUEUE WHERE QUEUE_ENTRY_ID = ? ";

  private QueuePollingThread m_queuePollingThread = null;

  /**
   * Returns the cached queue for this NCJMSQueue, creating it on first use; for an Oracle database
   * type the PersistedOracleJMSQueue subclass is created instead. Synchronized on the class, which
   * instanceFailed also locks while copying the map keys.
   */
  public static synchronized PersistedJMSQueue instance(NCJMSQueue queue)
  {
    PersistedJMSQueue jmsQueue = (PersistedJMSQueue)m_queueMap.get(queue);

    if (jmsQueue == null) {
      DatabaseType dbType = JDBCConnectionProperties.instance("SDS").getDBType();

      if (DatabaseType.ORACLE.equals(dbType))
        jmsQueue = new PersistedOracleJMSQueue(queue);
      else {
        jmsQueue = new PersistedJMSQueue(queue);
      }
      m_queueMap.put(queue, jmsQueue);
    }
    return jmsQueue;
  }

  /**
   * Records this instance's guid in the shared static field and registers for instance-failure
   * events before storing the queue.
   */
  protected PersistedJMSQueue(NCJMSQueue queue)
  {
    m_serverInst = SDSInstanceManager.getInstance().getThisInstance().getGuid();
    SDSInstanceManager.getInstance().addInstanceListener(this);
    this.m_queue = queue;
  }

  /**
   * The polling thread is created only on the first call; later calls keep the first notify
   * object. It is marked daemon so it does not hold the JVM open.
   */
  public synchronized void start(Object notifyObject)
  {
    if (m_queuePollingThread == null) {
      String name = m_queue.getQueueName();
      m_queuePollingThread = new QueuePollingThread(name, notifyObject);
      m_queuePollingThread.setDaemon(true);
      m_queuePollingThread.start();
    }
    SDSInstanceManager.getInstance().addInstanceListener(this);
  }

  public void stop() {
    SDSInstanceManager.getInstance().removeInstanceListener(this);
  }

  /**
   * Falls back to 30000 ms if the field is null.
   */
  public Long getPollInterval() {
    if (m_pollInterval == null) {
      return new Long(30000L);
    }
    return m_pollInterval;
  }

  /**
   * Counts unclaimed rows of this queue, including ones whose entry or redelivery time has not yet
   * come. Returns -1 when the query fails or yields no row; the error is only logged.
   */
  public int getCountPending()
  {
    int size = -1;
    JDBCConnection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = getConnection(true);
      ps = conn.prepareStatement("SELECT COUNT(*) FROM NC_JMSQUEUE WHERE QUEUE_NAME=? AND SDS_INSTANCE_ID IS NULL");

      ps.setString(1, m_queue.getQueueName());
      rs = ps.executeQuery();
      if (rs.next())
        size = rs.getInt(1);
    }
    catch (SQLException e) {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
    } finally {
      SqlResourceCloser.closeResources(rs, ps);
      releaseConnection(conn);
    }

    return size;
  }

  public void add(Message message) throws JMSException
  {
    persistMessage(message);
  }

  /**
   * Releases a claimed message for later redelivery. The delay in seconds comes from the message
   * property named by RECOVER_DELAY_NAME if that parses as a number, otherwise from the
   * configuration, otherwise 3600. For example, a property of "90" gives a redelivery time of now
   * + 90000 ms, and a delay of zero or less makes the row eligible at once.
   */
  public void recover(Message message)
    throws JMSException
  {
    String idStr = message.getStringProperty("ObjectID");
    NCObjectId id = NCObjectId.valueOf(idStr);
    double delay = CRNProperties.getInstance().getIntProperty(
      JMSProperties.RECOVER_DELAY_NAME.getKey(), 
      DEFAULT_REDELIVER_DELAY);
    // Any failure to read or parse the message's own delay, including a missing property, leaves
    // the configured delay in place.
    try {
      delay = Double.valueOf(message.getStringProperty(JMSProperties.RECOVER_DELAY_NAME.getKey())).doubleValue();
    }
    catch (Throwable t)
    {
    }
    long redeliverDate = new Date().getTime();
    if (delay > 0.0D) {
      redeliverDate += delay * 1000.0D;
    }

    JDBCConnection conn = null;
    PreparedStatement ps = null;
    try {
      // Inside a transaction this joins its connection; a failed update is logged and flags that
      // transaction for rollback rather than being thrown.
      conn = getConnection(false);
      ps = conn.prepareStatement(RECOVER_MESSAGE_SQL);
      ps.setLong(1, redeliverDate);
      NCObjectId.setIntoStatement(id, 2, ps);
      ps.executeUpdate();
    } catch (SQLException e) {
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_UNABLE_RECOVER_DB);

      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      checkTransactionError();
    } finally {
      closeStatement(ps);
      releaseConnection(conn);
    }
  }

  /**
   * Uses the row id that persistMessage stored in the message's ObjectID property.
   */
  public void delete(Message message) throws JMSException {
    String idStr = message.getStringProperty("ObjectID");
    NCObjectId id = NCObjectId.valueOf(idStr);
    delete(id);
  }

  /**
   * Removes the row with this id; a null id is ignored. Errors are logged and mark any open
   * transaction for rollback, but are not thrown.
   */
  protected void delete(NCObjectId id) {
    if (id == null) {
      return;
    }
    JDBCConnection conn = null;
    PreparedStatement ps = null;
    try {
      conn = getConnection(false);
      ps = conn.prepareStatement(DELETE_ENTRY_SQL);
      NCObjectId.setIntoStatement(id, 1, ps);
      ps.executeUpdate();
    } catch (SQLException e) {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_UNABLE_DELETE_DB);

      checkTransactionError();
    } finally {
      closeStatement(ps);
      releaseConnection(conn);
    }
  }

  /**
   * Takes the next eligible message, or null if none. When metrics are active it also records the
   * queue length and the time since the message's JMS timestamp; a timestamp 2500 ms in the past,
   * for example, adds 2500 to the time-in-queue totals.
   */
  public Message removeFirst() throws JMSException
  {
    ZipiTimer zipiTimer = ZipiBridge.startTimer("PersistedJMSQueue.removeFirst");
    try {
      Message message = doRemoveFirst();

      if ((message != null) && (m_queue.getMetrics().tideMetricsActive())) {
        m_queue.getMetrics().updateQueueLengthLowWaterMark(getCountPending());

        long timeInQueue = new Date().getTime() - message.getJMSTimestamp();

        m_queue.getMetrics().updateTimeInQueueLowWaterMark(timeInQueue);
        m_queue.getMetrics().updateTimeInQueueHighWaterMark(timeInQueue);

        m_queue.getMetrics().incrementTimeInQueue(timeInQueue);
        m_queue.getMetrics().incrementNumberOfRequests(1L);
      }
      return message;
    } finally {
      zipiTimer.stop();
    }
  }

  /**
   * Lists up to 10000 unclaimed messages of the queue without claiming them. Rows that cannot be
   * deserialized are deleted by readRS as a side effect and left out of the list.
   */
  public Enumeration getEnumeration() throws JMSException {
    Vector messages = new Vector();
    PreparedStatement ps = null;
    ResultSet rs = null;
    JDBCConnection connection = null;
    JMSQueueEntry jmsQueueEntry = null;
    Message message = null;
    try {
      connection = getConnection(true);
      ps = connection.prepareStatement(SELECT__MESSAGES_ALL_SQL);
      ps.setString(1, m_queue.getQueueName());
      ps.setMaxRows(10000);
      rs = ps.executeQuery();
      // readRS advances the result set itself and returns null once no row is left
      jmsQueueEntry = readRS(connection, rs);
      while (jmsQueueEntry != null) {
        message = jmsQueueEntry.getMessage();
        if (message != null)
          messages.add(message);
        jmsQueueEntry = readRS(connection, rs);
      }

      return messages.elements();
    }
    catch (SQLException e)
    {
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR, new String[] { e.getMessage() });

      throw new JMSException(e.getMessage());
    } finally {
      SqlResourceCloser.closeResources(rs, ps);
      releaseConnection(connection);
    }
  }

  /**
   * On a thread with an open transaction, returns that transaction's connection whatever
   * readonlyIsRequired says. Otherwise it creates a new read-only or read-write connection, which
   * the caller must hand back through releaseConnection.
   */
  protected JDBCConnection getConnection(boolean readonlyIsRequired)
    throws SQLException
  {
    Object tcObj = m_transactionConnections.get(Thread.currentThread());
    JDBCConnection connection = null;
    if (tcObj == null)
    {
      if (readonlyIsRequired)
        connection = NCConnection.instance().getConnectionFactory().createReadOnlyConnection();
      else
        connection = NCConnection.instance().getConnectionFactory().createConnection();
    }
    else {
      connection = ((TransactionConnection)tcObj).getTransactionConnection();
    }
    // Applied to every connection handed out.
    connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    return connection;
  }

  /**
   * Inserts the message as a new pending row and commits. On a thread with an open transaction,
   * the row is left to that transaction's end.
   */
  protected void persistMessage(Message message) throws JMSException
  {
    JDBCConnection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = getConnection(false);
      ps = conn.prepareStatement("INSERT INTO NC_JMSQUEUE (QUEUE_ENTRY_ID, QUEUE_NAME, QUEUE_ENTRY, DATE_ENTERED) " +
        " VALUES (?,?,?,?)");

      // The new id and the queue name are set on the message before it is serialized, so the
      // stored blob carries the ObjectID that delete, recover and doUpdate later read back.
      NCObjectId id = NCObjectId.createNew();
      message.setStringProperty("ObjectID", id.toString());
      NCObjectId.setIntoStatement(id, 1, ps);
      message.setStringProperty("QueueName", m_queue.getQueueName());
      ps.setString(2, m_queue.getQueueName());

      byte[] bytes = ZipUtils.writeObjectToBytes(message);
      ps.setBinaryStream(3, new ByteArrayInputStream(bytes), bytes.length);
      // Entry time in epoch milliseconds; the row becomes eligible for removeFirst once the
      // current time reaches it.
      ps.setLong(4, new Date().getTime());
      ps.executeUpdate();
      if (m_transactionConnections.get(Thread.currentThread()) == null)
        conn.commit();
      if (m_queue.getMetrics().tideMetricsActive()) {
        // Counted after the insert; inside a transaction the count runs on the same connection and
        // so includes the uncommitted row.
        m_queue.getMetrics().updateQueueLengthHighWaterMark(getCountPending());
      }
    }
    catch (SQLException e) {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_UNABLE_PERSIST_DB);

      // Every failure path flags any open transaction for rollback and ends in a JMSException.
      checkTransactionError();
      throw new JMSException(e.getMessage());
    }
    catch (IOException e) {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_UNABLE_PREPARE_MESSAGE);

      checkTransactionError();
      throw new JMSException(e.getMessage());
    }
    catch (JMSException e) {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_UNABLE_PREPARE_MESSAGE);

      checkTransactionError();
      throw e;
    }
    catch (Throwable e)
    {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_UNABLE_PREPARE_MESSAGE);

      checkTransactionError();
      throw new JMSException(e.getLocalizedMessage());
    }
    finally {
      SqlResourceCloser.closeResources(rs, ps);
      releaseConnection(conn);
    }
  }

  /**
   * Looks up one row by id and returns its message, or null when the row is missing, cannot be
   * read, or the query fails.
   */
  protected Message getEntry(NCObjectId id)
  {
    Message message = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    JDBCConnection connection = null;
    JMSQueueEntry jmsQueueEntry = null;
    try {
      connection = getConnection(true);
      ps = connection.prepareStatement(SELECT_QUEUE_ENTRY_SQL);
      NCObjectIdUtil.instance().setIntoStatement(id, 1, ps);
      ps.setMaxRows(1);
      rs = ps.executeQuery();
      jmsQueueEntry = readRS(connection, rs);
      if (jmsQueueEntry != null) {
        message = jmsQueueEntry.getMessage();
      }
    }
    catch (SQLException e)
    {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR);

      return message;
    } finally {
      SqlResourceCloser.closeResources(rs, ps);
      releaseConnection(connection);
    }
    return message;
  }

  /**
   * Runs inside its own transaction: it reads one eligible row, tries to claim it, and reads again
   * whenever the claim fails, ending with a claimed entry or with null when nothing is left.
   * Entries whose message could not be read were already deleted by readRS on the same transaction
   * connection, so the next read moves past them. endTransaction commits the claim and deletions,
   * or rolls them back if any step flagged an error.
   */
  private Message doRemoveFirst() throws JMSException
  {
    JMSQueueEntry qEntry = null;
    boolean updated = false;
    beginTransaction();
    Connection connection = null;
    try {
      connection = getConnection(false);
      qEntry = doReadNext(connection);
      updated = false;
      while ((qEntry != null) && (!updated)) {
        if (qEntry.getMessage() == null) {
          qEntry = doReadNext(connection);
          continue;
        }
        updated = doUpdate(connection, qEntry.getMessage());
        if (!updated)
          qEntry = doReadNext(connection);
      }
    }
    catch (SQLException e)
    {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_UNABLE_LOAD_DQ_MESSAGE);

      throw new JMSException(I18NUtil.getMessage(
        I18NCode.MSG_UNABLE_LOAD_DQ_MESSAGE, 
        Locale.getDefault()));
    }
    finally {
      // Runs even when the read fails, so the thread's map entry and connection are released on
      // every path.
      endTransaction();
    }
    return qEntry == null ? null : qEntry.getMessage();
  }

  /**
   * Selects at most one eligible row, using the current time for both date checks. On a database
   * error it logs, flags the transaction for rollback and returns null.
   */
  private JMSQueueEntry doReadNext(Connection connection)
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Exception exception = null;

    JMSQueueEntry qEntry = null;
    Date now = new Date();
    try {
      ps = connection.prepareStatement(SELECT_NEXT_MESSAGE_ALL_SQL);
      ps.setString(1, m_queue.getQueueName());
      ps.setLong(2, now.getTime());
      ps.setLong(3, now.getTime());
      ps.setMaxRows(1);
      rs = ps.executeQuery();
      qEntry = readRS(connection, rs);
    }
    catch (SQLException e) {
      exception = e;
    }
    finally
    {
      if (exception != null) {
        SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(exception);
        SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR, new String[] { exception.getMessage() });

        checkTransactionError();
      }
      SqlResourceCloser.closeResources(rs, ps);
    }
    return qEntry;
  }

  /**
   * True only when this instance's guid was written into exactly one row. A database error is
   * logged, flags the open transaction for rollback and is rethrown; other errors give false.
   */
  private boolean doUpdate(Connection conn, Message message)
    throws SQLException
  {
    boolean updated = false;
    PreparedStatement ps = null;
    try {
      String idStr = message.getStringProperty("ObjectID");
      NCObjectId id = NCObjectId.valueOf(idStr);

      ps = conn.prepareStatement(UPDATE_INSTANCE_SQL);
      // The claim value is this process's guid, which cleanUp on another instance matches if this
      // instance fails.
      ps.setString(1, m_serverInst);
      NCObjectIdUtil.instance().setIntoStatement(id, 2, ps);
      int result = ps.executeUpdate();
      updated = result == 1;
    }
    catch (JMSException e)
    {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_UPDATE_SQL_ERROR, new String[] { e.getMessage() });
    }
    catch (SQLException e) {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_UPDATE_SQL_ERROR, new String[] { e.getMessage() });
      checkTransactionError();
      throw e;
    }
    finally {
      closeStatement(ps);
    }
    return updated;
  }

  /**
   * Opens a read-write connection with auto-commit off and makes it the current thread's
   * transaction connection. When that fails it waits 500 ms and then throws.
   */
  protected void beginTransaction() throws JMSException {
    try {
      Thread currentThread = Thread.currentThread();
      TransactionConnection connection = new TransactionConnection();
      m_transactionConnections.put(currentThread, connection);
    }
    catch (SQLException ex)
    {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_COULD_NOT_INIT_CONNECTIONS, new Object[] { "JMS SQL" });
      try
      {
        Thread.sleep(500L);
      }
      catch (InterruptedException localInterruptedException) {
      }
      throw new JMSException(ex.getMessage());
    }
  }

  /**
   * Must be called on the thread that began the transaction. Commits, or rolls back if
   * checkTransactionError was called, then releases the connection; throws if the thread has no
   * open transaction.
   */
  public void endTransaction()
    throws JMSException
  {
    try
    {
      Thread currentThread = Thread.currentThread();
      Object tcObj = m_transactionConnections.remove(currentThread);
      if (tcObj == null)
        throw new JMSException("Unable to release transacted connection.");
      ((TransactionConnection)tcObj).endTransaction();
    }
    catch (SQLException ex)
    {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
      throw new JMSException("SQL Error when releasing transaction connection: " + ex.getMessage());
    }
  }

  /**
   * Marks the current thread's transaction for rollback at endTransaction. Without an open
   * transaction it does nothing, so errors outside transactions are only logged.
   */
  protected void checkTransactionError() {
    Thread currentThread = Thread.currentThread();
    Object tcObj = m_transactionConnections.get(currentThread);
    if (tcObj != null)
      ((TransactionConnection)tcObj).transactionError();
  }

  /**
   * Closes a statement if one is given; close errors are logged and never thrown, so callers can
   * use it in finally blocks.
   */
  protected void closeStatement(Statement statement)
  {
    try {
      if (statement != null) {
        statement.close();
      }
    }
    catch (SQLException ex)
    {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_CLOSE_SQL_ERROR, new Object[] { ex.getMessage() });
    }
  }

  /**
   * Inside a transaction the connection is kept for endTransaction; only connections obtained
   * outside a transaction are released here.
   */
  protected void releaseConnection(JDBCConnection conn)
  {
    Thread currentThread = Thread.currentThread();
    Object tcObj = m_transactionConnections.get(currentThread);
    if (tcObj == null)
      SqlResourceCloser.releaseConnection(conn);
  }

  /**
   * Builds the entry from the row's columns with no message yet, reading DATE_ENTERED as epoch
   * milliseconds. It is protected so that a subclass can read the columns differently.
   */
  protected JMSQueueEntry buildQueueEntry(ResultSet rs, Message message)
    throws SQLException
  {
    NCObjectId currentId = NCObjectIdUtil.instance().createObjectId(rs, "QUEUE_ENTRY_ID");
    String sQueueName = rs.getString("QUEUE_NAME");
    String sSdsInstanceId = rs.getString("SDS_INSTANCE_ID");
    long lDateEntered = rs.getLong("DATE_ENTERED");
    Date dDateEntered = new Date(lDateEntered);

    return new JMSQueueEntry(message, currentId, sSdsInstanceId, dDateEntered, sQueueName);
  }

  /**
   * Hook for how the blob column is read; returns the stream for the current row.
   */
  protected InputStream getQueueEntryInputStream(ResultSet rs)
    throws SQLException
  {
    return rs.getBinaryStream("QUEUE_ENTRY");
  }

  /**
   * Advances the result set by one row and turns it into a queue entry, or returns null when no
   * row is left or the advance fails. A redelivery date sets the JMS redelivered flag, and the
   * count is copied to the redelivered.count property, giving 0 when the column is SQL NULL.
   */
  protected JMSQueueEntry readRS(Connection conn, ResultSet rs)
  {
    Message message = null;
    JMSQueueEntry jmsQueueEntry = null;
    boolean errorOccurred = false;
    NCObjectId currentId = null;
    try
    {
      if ((rs != null) && (rs.next()))
        try {
          currentId = null;
          currentId = NCObjectIdUtil.instance().createObjectId(rs, "QUEUE_ENTRY_ID");
          jmsQueueEntry = buildQueueEntry(rs, null);
          InputStream is = getQueueEntryInputStream(rs);
          // A missing blob is handled like a deserialization failure.
          if (is == null) {
            errorOccurred = true;
          }
          else {
            ObjectInputStream ois = new ObjectInputStream(is);
            message = (Message)ois.readObject();
            ois.close();
            // The value is read only so that wasNull can tell whether a redelivery date is set.
            rs.getLong("REDELIVER_DATE");
            if (!rs.wasNull())
              message.setJMSRedelivered(true);

            int redeliveredCount = rs.getInt("REDELIVER_COUNT");
            message.setIntProperty("redelivered.count", redeliveredCount);

            message.setJMSDestination(m_queue);
            jmsQueueEntry.setMessage(message);
          }
        }
        catch (StreamCorruptedException e)
        {
          SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
          SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
            SDSLevel.INFO, 
            I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR, 
            new String[] { e.getClass().getName() + e.getMessage() });

          errorOccurred = true;
        } catch (OptionalDataException e) {
          SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
          SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
            SDSLevel.INFO, 
            I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR, 
            new String[] { e.getClass().getName() + e.getMessage() });

          errorOccurred = true;
        } catch (InvalidClassException e) {
          SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
          SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
            SDSLevel.INFO, 
            I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR, 
            new String[] { e.getClass().getName() + e.getMessage() });

          errorOccurred = true;
        } catch (ClassNotFoundException e) {
          SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
          SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
            SDSLevel.INFO, 
            I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR, 
            new String[] { e.getClass().getName() + e.getMessage() });

          errorOccurred = true;
        } catch (ClassCastException e) {
          SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
          SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
            SDSLevel.INFO, 
            I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR, 
            new String[] { e.getClass().getName() + e.getMessage() });

          errorOccurred = true;
        } catch (Throwable e) {
          SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
          SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
            SDSLevel.INFO, 
            I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR, 
            new String[] { e.getClass().getName() + e.getMessage() });

          errorOccurred = true;
        }
    }
    catch (SQLException e) {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR, new String[] { e.getMessage() });
    }

    // A row that could not be turned into a message is deleted by id and returned with a null
    // message, so callers skip it. If the id itself could not be read, delete ignores the null id.
    if (errorOccurred)
    {
      if (jmsQueueEntry != null) {
        jmsQueueEntry.logEmptyQueueEntry();
      }
      delete(currentId);
    }

    return jmsQueueEntry;
  }

  /**
   * Before start has created the polling thread, this and addWaitingThread do nothing.
   */
  protected void removeWaitingThread()
  {
    if (m_queuePollingThread != null)
      m_queuePollingThread.removeWaitingThread();
  }

  protected void addWaitingThread() {
    if (m_queuePollingThread != null)
      m_queuePollingThread.addWaitingThread();
  }

  /**
   * Changes in the number of other instances need no action here.
   */
  public void otherInstanceCountChanged(List<SDSInstance> instances)
  {
  }

  /**
   * Idles while no consumer waits. While at least one thread is registered, it wakes every poll
   * interval, counts pending rows and, if any exist, notifies all threads waiting on the shared
   * notify object.
   */
  private class QueuePollingThread extends Thread
  {
    private boolean m_isEnabled;
    private List m_waitingThreads;
    private Object m_waitOn;

    QueuePollingThread(String queueName, Object notifyObject)
    {
      super("JSM." + queueName + ".Polling");
      this.m_isEnabled = true; this.m_waitingThreads = new ArrayList();

      m_waitOn = notifyObject;
    }

    /**
     * Registers the caller as a waiting consumer and wakes the polling thread from its idle wait.
     */
    synchronized void addWaitingThread()
    {
      if (!m_isEnabled) {
        return;
      }
      m_waitingThreads.add(Thread.currentThread());

      notify();
    }

    /**
     * Unregisters the caller; the notify lets the loop recheck the count and go back to waiting
     * once it reaches zero.
     */
    synchronized void removeWaitingThread() {
      if (!m_isEnabled) {
        return;
      }
      m_waitingThreads.remove(Thread.currentThread());

      notify();
    }

    synchronized int getWaitingThreadsCount() {
      return m_waitingThreads.size();
    }

    /**
     * Stops the loop: clears the flag, interrupts a sleep and wakes a wait so that run sees the
     * cleared flag.
     */
    synchronized void terminate() {
      m_isEnabled = false;
      interrupt();
      notifyAll();
    }

    public void run()
    {
      // An interruption or error ends only the current pass; the loop continues until terminate
      // clears the flag.
      while (m_isEnabled) {
        try {
          if (getWaitingThreadsCount() > 0) {
            Thread.sleep(getPollInterval().longValue());
            // The count and notifyAll run under the notify object's monitor, as Object.notifyAll
            // requires.
            synchronized (m_waitOn) {
              ZipiTimer zipiTimer = ZipiBridge.startTimer("PersistedJMSQueue.run.getCountPending");
              int size;
              try {
                size = getCountPending();
              } finally {
                zipiTimer.stopAndClear();
              }
              if (size > 0)
                m_waitOn.notifyAll();
            }
          }
          else {
            synchronized (this) {
              // The count is checked again while holding this monitor, so a registration made
              // after the first check is not missed before wait.
              if (getWaitingThreadsCount() == 0)
                wait();
            }
          }
        }
        catch (InterruptedException localInterruptedException) {
        } catch (Throwable t) {
        }
      }
    }
  }

  /**
   * Holds one thread's transactional connection and a flag that chooses between commit and
   * rollback at the end.
   */
  private class TransactionConnection
  {
    private JDBCConnection m_transactionConnection;
    private boolean m_transactionError;

    public TransactionConnection()
      throws SQLException
    {
      // Called before the thread has a map entry, so getConnection creates a fresh read-write
      // connection rather than reusing one.
      this.m_transactionConnection = PersistedJMSQueue.this.getConnection(false);
      m_transactionConnection.setAutoCommit(false);
    }

    public void transactionError()
    {
      m_transactionError = true;
    }

    public JDBCConnection getTransactionConnection()
    {
      return this.m_transactionConnection;
    }

    public void endTransaction()
      throws SQLException
    {
      try
      {
        if (m_transactionError)
          this.m_transactionConnection.rollback();
        else {
          this.m_transactionConnection.commit();
        }
      }
      finally
      {
        // Released even if commit or rollback throws.
        SqlResourceCloser.releaseConnection(this.m_transactionConnection);

        this.m_transactionConnection = null;
      }
    }
  }

  /**
   * Called when another instance fails: its claimed rows go back to pending, then one waiter is
   * woken on each registered NCJMSQueue so the pending messages can be taken. The keys are copied
   * under the class lock used by instance() and notified outside it.
   */
  public void instanceFailed(InstanceFailedEvent event)
  {
    cleanUp(event.getFailedInstance().getGuid());

    Iterator queueItr;
    synchronized (PersistedJMSQueue.class) {
      queueItr = new ArrayList(m_queueMap.keySet()).iterator();
    }
    while (queueItr.hasNext()) {
      Object queue = queueItr.next();
      synchronized (queue) {
        queue.notify();
      }
    }
  }

  /**
   * Holds the queue's monitor while releasing rows; returns the number released, or 0 on a
   * database error.
   */
  private int cleanUp(String guid)
  {
    int count = 0;
    synchronized (m_queue) {
      JDBCConnection conn = null;
      PreparedStatement ps = null;
      try {
        conn = getConnection(false);
        ps = conn.prepareStatement(CLEANUP_SQL);
        ps.setString(1, guid);
        count = ps.executeUpdate();
      }
      catch (SQLException e) {
        SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
        SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, I18NCode.MSG_PERSISTABLE_SCHEDULER_QUEUE_UPDATE_SQL_ERROR, new String[] { e.getMessage() });
      }
      finally {
        closeStatement(ps);
        releaseConnection(conn);
      }
    }
    return count;
  }

  protected NCJMSQueue getQueue() {
    return m_queue;
  }

  protected static String getServerInst() {
    return m_serverInst;
  }

  public int hashCode() {
    return m_serverInst.hashCode();
  }

  public boolean equals(Object other)
  {
    return other instanceof PersistedJMSQueue;
  }

  /**
   * Builds an empty object message for the check in main.
   */
  private static Message getMessage() throws Exception
  {
    NCJMSObjectMessage jms = new NCJMSObjectMessage();
    byte[] bytes = new byte[4012];
    Arrays.fill(bytes, (byte)1);
    return jms;
  }

  /**
   * Points the process at a fixed local test database and returns a read-write connection.
   */
  private static JDBCConnection getTestConnection() throws Exception
  {
    getConnectionDetails("Microsoft", "test", "localhost", "nc_user2", "<password>");

    return NCConnection.instance().getConnectionFactory().createConnection();
  }

  /**
   * Writes the given connection settings into the shared CMProperties, resets the NCConnection and
   * JDBCConnectionProperties singletons and builds fresh ones from those settings, so every later
   * connection in the process uses them.
   */
  public static JDBCConnectionProperties getConnectionDetails(String db, String name, String server, String user, String pwd) throws Exception
  {
    CMProperties cmProps = CMProperties.getInstance();
    cmProps.setProperty("databaseType", db);
    cmProps.setProperty("name", name);
    cmProps.setProperty("servicename", name);
    cmProps.setProperty("server", server);
    cmProps.setProperty("username", user);
    cmProps.setProperty("password", pwd);

    NCConnection.resetInstance();
    JDBCConnectionProperties.resetInstance();
    JDBCConnectionProperties jdbcProps = JDBCConnectionProperties.testInstance(cmProps);
    NCConnection.enforcedInstance();
    return jdbcProps;
  }

  /**
   * Checks that a row with a three-byte QUEUE_ENTRY blob can be inserted and read back at that
   * length, then commits; any failure is printed.
   */
  public static void main(String[] args) {
    JDBCConnection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      Message message = getMessage();
      conn = getTestConnection();
      ps = conn.prepareStatement("INSERT INTO NC_JMSQUEUE (QUEUE_ENTRY_ID, QUEUE_NAME, QUEUE_ENTRY, DATE_ENTERED) " +
        " VALUES (?,?,?,?)");

      NCObjectId id = NCObjectId.createNew();
      message.setStringProperty("ObjectID", id.toString());
      NCObjectId.setIntoStatement(id, 1, ps);
      message.setStringProperty("QueueName", "test");
      ps.setString(2, "test");
      ps.setBinaryStream(3, new ByteArrayInputStream(new byte[] { 0, 0, 0 }), 3);
      ps.setLong(4, new Date().getTime());
      ps.executeUpdate();
      SqlResourceCloser.closeResources(null, ps);
      ps = conn.prepareStatement("SELECT QUEUE_ENTRY FROM NC_JMSQUEUE WHERE QUEUE_ENTRY_ID = ?");
      NCObjectId.setIntoStatement(id, 1, ps);
      rs = ps.executeQuery();
      rs.next();
      Blob blob = rs.getBlob("QUEUE_ENTRY");
      if (blob.length() != 3L) {
        throw new Exception("rubbish");
      }
      conn.commit();
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      SqlResourceCloser.closeResources(rs, ps);
      SqlResourceCloser.releaseConnection(conn);
    }
  }
}
