package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.jdbc.util.JDBCBlobUtil;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.serverinst.InstanceUtil;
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
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides method for accessing persistent Task.
 */
public class NCTaskQueueTable 
{
    /**
     * readRow reads these columns by position, so the order here is part of the row format.
     */
    static final String ALL_COLUMNS_NO_BLOBS = 	"TASK_ID,DATE_ENTERED,SERVER_GROUP,SERVICE_NAME,STATUS,PRIORITY," +
    											"HISTORY_STORE_ID,SDS_INSTANCE_ID,RESTART_ID,ACTUAL_EXECUTION_TIME," +
    											"DISPATCHER_ID,SCHEDULE_TRIGGER_NAME,SCHEDULE_TYPE,ACCOUNT_PATH, STOREID, OBJECT_CLASS, " +
    											"ACTUAL_COMPLETION_TIME, OWNER_STOREID, PROCESS_ID, TARGET_DISPATCHER_ID, TENANT_ID";	
    static final String ALL_COLUMNS =           ALL_COLUMNS_NO_BLOBS + ",TASK";

    static final String SQL_FIND_TASK = 				"SELECT " + ALL_COLUMNS + " FROM NC_TASK_QUEUE WHERE TASK_ID=?";
    static final String SQL_FIND_TASK_NO_BLOBS = 		"SELECT " + ALL_COLUMNS_NO_BLOBS + " FROM NC_TASK_QUEUE WHERE TASK_ID=?";
    static final String SQL_FIRST_TASK = 				"SELECT TASK_ID,DATE_ENTERED,PRIORITY FROM NC_TASK_QUEUE WHERE STATUS=?";
    /**
     * The caller appends an IN clause after "TASK_ID ". readPartialRow reads these seven columns
     * by position.
     */
    static final String SQL_FIND_TASKS_PARTIAL_COLUMNS =   "SELECT TASK_ID,DATE_ENTERED,SERVER_GROUP,SERVICE_NAME,STATUS,PRIORITY,TARGET_DISPATCHER_ID" + " FROM NC_TASK_QUEUE WHERE TASK_ID ";
    static final String TASK_BLOB_GET = 			"SELECT TASK FROM NC_TASK_QUEUE WHERE TASK_ID=? FOR UPDATE"; 

	/**
	 * There are 22 placeholders, one per column in ALL_COLUMNS: 21 plain columns plus TASK. create
	 * binds them in exactly this column order, so adding a column means changing this string,
	 * create and readRow together.
	 */
	static final String SQL_CREATE = 					"INSERT INTO NC_TASK_QUEUE ("
														+ ALL_COLUMNS
														+ ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	static final String SQL_CREATE_ANCESTORS = 			"INSERT INTO NC_TASK_ANCESTOR_STOREIDS (TASK_ID, ANCESTOR_STORE_ID) values (?,?)";
    static final String SQL_STAMP_SDS_INSTANCE_ID =      "UPDATE NC_TASK_QUEUE SET SDS_INSTANCE_ID=?, STATUS=? WHERE TASK_ID=? AND STATUS=? AND SDS_INSTANCE_ID IS NULL";
    static final String SQL_UPDATE = 					"UPDATE NC_TASK_QUEUE $$ WHERE TASK_ID=?";
    static final String SQL_UPDATE_MULTIPLE = 			"UPDATE NC_TASK_QUEUE $$ WHERE TASK_ID ";

    static final String SQL_RESET_INSTANCE_ID = 			"UPDATE NC_TASK_QUEUE SET SDS_INSTANCE_ID=NULL WHERE TASK_ID=? AND SDS_INSTANCE_ID=?";
    static final String SQL_RESET_RESTART = 				"UPDATE NC_TASK_QUEUE SET HISTORY_STORE_ID=NULL, RESTART_ID=?, STATUS=?,SDS_INSTANCE_ID=NULL WHERE TASK_ID=?";
    static final String SQL_SET_INSTANCE_ID = 			"UPDATE NC_TASK_QUEUE SET SDS_INSTANCE_ID=? WHERE TASK_ID=?";
    static final String SQL_GET_FIELD = 					"SELECT $$ FROM NC_TASK_QUEUE WHERE TASK_ID=?";
    static final String SQL_GET_FIELD_RESTART_ID = 		"SELECT $$ FROM NC_TASK_QUEUE WHERE RESTART_ID=?";
    static final String SQL_GET_SDS_INSTANCE_ID = 		"SELECT DISTINCT SDS_INSTANCE_ID FROM NC_TASK_QUEUE";
    /**
     * The $$ marker appears twice: once for the column being set and once for the column tested.
     * Callers pass one field name that fills both, which makes the update conditional on the old
     * value.
     */
    public static final String SQL_UPDATE_FIELD = 		"UPDATE NC_TASK_QUEUE SET $$=? WHERE TASK_ID=? AND $$=?";
    public static final String SQL_SET_READY = 			"UPDATE NC_TASK_QUEUE SET STATUS=?, PRIORITY=?, SDS_INSTANCE_ID=NULL WHERE TASK_ID=?";
    
    private static final String STATE_QUEUE_SIZE_SQL = "SELECT COUNT(*) FROM NC_TASK_QUEUE WHERE STATUS=?";
    private  static final String SQL_GET_SERVICE_NAME = "SELECT DISTINCT SERVICE_NAME FROM NC_TASK_QUEUE WHERE STATUS=?";
    
    /**
     * ConcurrentHashTable of task queues for a given service name and server group
     */
    protected ConcurrentHashMap <String, TaskPriorityQueue> m_idQueues = new ConcurrentHashMap <String, TaskPriorityQueue> ();

    /**
     * Stands between the service name and the server group in the keys of m_idQueues. No service
     * name holds it, so one service's keys never start with another service's name and it.
     */
    private static final String QUEUE_KEY_SEPARATOR = "\u0000";
    
    /**
     * Single shared instance. It holds the in-memory queues, so every caller of getInstance sees
     * the same cache.
     */
    private static NCTaskQueueTable m_instance = new NCTaskQueueTable();
    
    public static NCTaskQueueTable getInstance() { 
        return m_instance;
    }
    
    /**
     * Replaces the shared instance for every later getInstance caller.
     */
    protected static void mock_setInstance(NCTaskQueueTable instance)
    	{ m_instance = instance; }
    
   
    public TaskRecord find(final TaskID taskID, final boolean getBlobs) throws TaskPersistLayerException{    
        // A null id returns null without touching the database.
        if (taskID == null) {
        	return null;
        }

        SQLExecute sqlExecute =
            new SQLExecute() {

                public Object execute() throws TaskPersistLayerException {
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    try {
                        ps =
                            TaskPersistLayer.prepareStatement(getBlobs
                                    ? SQL_FIND_TASK : SQL_FIND_TASK_NO_BLOBS);
                        ps.setString(1, taskID.toString());

                        rs = ps.executeQuery();
                        if (rs.next()) {
                            TaskRecord result = new TaskRecord();
                            readRow(rs, getBlobs, result);
                            return result;
                        } else {
                            return null;
                        }
                    } catch (SQLException e) {
                        throw new TaskPersistLayerException(e);
                    } catch (IOException e) {
                        throw new TaskPersistLayerException(e);
                    } catch (ClassNotFoundException e) {
                        throw new TaskPersistLayerException(e);
                    } finally {
                        TaskPersistLayer.closeStatement(ps, rs); 
                    }
                }
            };
		ZipiTimer zipiTimer = ZipiBridge
							.startTimer("NCTaskQueueTable.find"); 
		try {
			// Pass sqlExecute to the SQLExecuteHandler for processing.
			SQLExecuteHandler handler = new SQLExecuteHandler(
					JSMCommonCategory.RUNTIME, true);
			return (TaskRecord) handler.execute(sqlExecute);
		}finally {
			zipiTimer.stop();
		}
    }
    
    /**
     * Read in a single row
     */
    void readRow(final ResultSet rs, final boolean getBlobs, final TaskRecord result)
            throws SQLException, IOException, ClassNotFoundException {
        int index = 1;
        result.setTaskId(new TaskID(rs.getString(index++)));
        // JDBC getLong and getInt return 0 for SQL NULL, so a missing time or process id reads as
        // 0.
        result.setTimeStamp(rs.getLong(index++));
        result.setServerGroup(trim(rs.getString(index++)));
        result.setServiceName(trim(rs.getString(index++)));
        result.setStatus(TaskQueueStatus.fromId(rs.getByte(index++)));

        result.setPriority(rs.getByte(index++));
        result.setHistoryStoreId(trim(rs.getString(index++)));
        result.setSdsInstanceId(rs.getString(index++));
        // The index has already moved past RESTART_ID, so index - 1 reads the same column again to
        // build the TaskID. A null column gives a null restart id instead of a TaskID.
        result.setRestartId(rs.getString(index++) == null ? null : new TaskID(rs
                .getString(index - 1)));
        result.setActualExecutionTime(rs.getLong(index++));
        result.setDispatcherId(trim(rs.getString(index++)));
        result.setScheduleTriggerName(rs.getString(index++));
        result.setScheduleType(TaskRecordScheduleTypePersistMapper.mapFromPersistedValue(trim(rs.getString(index++))));
        result.setAccountPath(rs.getString(index++));
        result.setTaskStoreId(trim(rs.getString(index++)));
        result.setObjectClass(trim(rs.getString(index++)));
        result.setActualCompletionTime(rs.getLong(index++));
        result.setOwnerStoreId(rs.getString(index++));
        result.setProcessId(rs.getInt(index++));
        result.setTargetDispatcherId(trim(rs.getString(index++)));
        result.setTenantId(trim(rs.getString(index++)));

        if (getBlobs) {
            // runSpec is cleared first so that a null TASK column leaves it null. The blob is read
            // by name because it is only in the select list when getBlobs is true.
            result.setRunSpec(null);
            InputStream is = rs.getBinaryStream("TASK");
            if (is != null) {
                result.setRunSpec((TaskRunSpec) ZipUtils.gunzip(is));
            }
        }
    }
    
	void readPartialRow(ResultSet rs, TaskRecord result) throws SQLException 
	{
		int index = 1;
		result.setTaskId(new TaskID(rs.getString(index++)));
		result.setTimeStamp(rs.getLong(index++));
		result.setServerGroup(trim(rs.getString(index++)));
		result.setServiceName(trim(rs.getString(index++)));
		result.setStatus(TaskQueueStatus.fromId(rs.getByte(index++)));
		result.setPriority(rs.getByte(index++));
		result.setTargetDispatcherId(trim(rs.getString(index++)));
	}
    /**
     * Null stays null. Otherwise leading and trailing blanks, such as padding from a fixed-width
     * column, are dropped before values are compared or used as map keys.
     */
    private String trim(String s) {
        return s == null ? null : s.trim();
    }

    public void insertRecord(TaskRecord record) throws TaskPersistLayerException {
    	ArrayList<TaskRecord> L = new ArrayList<TaskRecord>();
    	L.add(record);
    	insertRecords(L,false);
    }
    /**
     * Insert records into the table
     */
	public void insertRecords(final Collection<TaskRecord> records, final boolean batchRequested)
			throws TaskPersistLayerException {
		SQLExecute sqlExecute = new SQLExecute() {
			public Object execute() throws TaskPersistLayerException {
				PreparedStatement ps1 = null;
				PreparedStatement ps2 = null;
				int batchCount = 0;
				int batchMax = 100;
				boolean batch = batchRequested;
	            try {
	            	// When the blob util needs a separate write after the insert, batching is
	            	// turned off. In batch mode the insert count stays 0, and create would then
	            	// skip that second write.
	            	if  (JDBCBlobUtil.getInstance("SDS").mustUpdateBlob()) { 
                    	batch = false; // blob updates are a split update and can not be batched
	            	}
					ps1 = TaskPersistLayer.prepareStatement(SQL_CREATE);
					// Each record binds one insert on ps1. Records with ancestor store ids also
					// add one row per ancestor on ps2, which is prepared only the first time it is
					// needed.
					for (TaskRecord record : records) {
						create(
								record,
								ps1,
								batch,
								TASK_BLOB_GET);
						batchCount++;
						if (record.getAncestorStoreIds() != null && record.getAncestorStoreIds().length>0 ) {
							// Lazy creation of ps2 if the record has ancestors
							if (ps2 == null) {
								ps2 = TaskPersistLayer
										.prepareStatement(SQL_CREATE_ANCESTORS);
							}
							createAncestors(record,ps2,batch);
							batchCount++;
						} 
				         // Both statements are flushed together, so ancestor rows are sent in the
				         // same round as the task rows they refer to.
				         if (batch && batchCount == batchMax) {	                         	
		                     ps1.executeBatch();
		                     if (ps2 != null) {		                    
		                         ps2.executeBatch();
	                        }
		                     batchCount = 0;
				        }
					} // for TaskRecords
						
			        if (batch && batchCount > 0) {		                         	
			                     ps1.executeBatch();
				    }
					TaskPersistLayer.closeStatement(ps1);
					ps1 = null;
					// At this point, ps2 is lazily initialized and may or may not
					// be initialized
					if (ps2 != null) {
				        if (batch && batchCount > 0) {		                         	
				                     ps2.executeBatch();
					    }
						TaskPersistLayer.closeStatement(ps2);
						ps2 = null;
					}
					return null;
                } catch (SQLException e) {
                    throw new TaskPersistLayerException(e);
                } catch (IOException e) {
                    throw new TaskPersistLayerException(e);
				} finally {
					if (ps1 != null) {
						TaskPersistLayer.closeStatement(ps1);
					}
					if (ps2 != null) {
						TaskPersistLayer.closeStatement(ps2);
					}
				}
			}
		};
		ZipiTimer zipiTimer = ZipiBridge
				.startTimer("NCTaskQueueTable.insertRecords");
		try {
			// Pass sqlExecute to the SQLExecuteTransactionHandler for processing.
			SQLTransactionExecuteHandler handler = new SQLTransactionExecuteHandler(
					JSMCommonCategory.RUNTIME);
			// All records go through the transaction handler as one unit of work. The
			// single-record insertRecord path uses this too, with batching off.
			handler.execute(sqlExecute);
		} finally {
			zipiTimer.stop();
		}
	}
    /**
     * Insert a single record into the table
     */
    void create(TaskRecord record, PreparedStatement ps,boolean batch, String blobSql)
            throws SQLException, IOException, TaskPersistLayerException {
        PreparedStatement psBlob = null;
        // The run spec is gzipped before any binding, and the same bytes are used both for the
        // insert and for any follow-up blob write.
        byte[] bytes = ZipUtils.gzip(record.getRunSpec());
      
        try {
            int p=1;
	          
	          ps.setString(p++, record.getTaskId().toString());
	          ps.setLong(p++, record.getTimeStamp());
	          
	          ps.setString(p++, record.getServerGroup());
	          ps.setString(p++, record.getServiceName());
	          ps.setByte(p++, record.getStatus().getId());
	          ps.setByte(p++, record.getPriority());
	          
	          ps.setString(p++, record.getHistoryStoreId());
	          ps.setString(p++, record.getSdsInstanceId());
	          // A null restart or owner id is bound with an explicit VARCHAR null type, not passed
	          // to setString.
	          if (record.getRestartId() == null) {
	          ps.setNull(p++, java.sql.Types.VARCHAR);
	          } else {
	          ps.setString(p++, record.getRestartId().toString());
	          }
	          ps.setLong(p++, record.getActualExecutionTime());
	          
	          ps.setString(p++, record.getDispatcherId());
	          
	          ps.setString(p++, record.getScheduleTriggerName());
	          ps.setString(p++, TaskRecordScheduleTypePersistMapper.mapToPersistedValue(record.getScheduleType()));
			  ps.setString(p++, record.getAccountPath());
			  ps.setString(p++, record.getTaskStoreId());
			  ps.setString(p++, record.getObjectClass());
	
			  ps.setLong(p++, record.getActualCompletionTime());
			  if (record.getOwnerStoreId() == null) {
				ps.setNull(p++, java.sql.Types.VARCHAR);
	          } else {
	          	ps.setString(p++, record.getOwnerStoreId());
	          }
	          
	          ps.setInt(p++, record.getProcessId());
	          ps.setString(p++, record.getTargetDispatcherId());
	          SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:getNextTaskIdFromQueue: create: TargetDispatcherId:'" + record.getTargetDispatcherId() + "'");

	          ps.setString(p++, record.getTenantId());

	          boolean shouldUpdateBlob = true;
	          // This is the 22nd and last placeholder. setBlob reports whether the value still has
	          // to be written afterwards through a SELECT ... FOR UPDATE on the new row.
	          shouldUpdateBlob = JDBCBlobUtil.getInstance("SDS").setBlob(ps, p++, bytes);
	        
	          

            int insertedRows = 0;
	        if(batch) { 
				ps.addBatch();
		    } else {
			    // only modify the LOB for actual updates  
			    
			    insertedRows = ps.executeUpdate();
		    }
            
			// The follow-up blob write needs the row to exist already. It runs only after a
			// non-batched insert that reported at least one row.
			if ((insertedRows > 0) && (shouldUpdateBlob)) {
					psBlob = TaskPersistLayer.prepareStatement(blobSql);
					psBlob.setString(1, record.getTaskId().toString());
					
					JDBCBlobUtil.getInstance("SDS").updateBlob(psBlob, bytes);
					
	        }
        } catch (java.sql.SQLException sqlex) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(sqlex.getMessage());
			throw sqlex;
        } finally{
            TaskPersistLayer.closeStatement(psBlob);
            psBlob = null;
        }
     
    }
   
	void createAncestors(TaskRecord record, PreparedStatement ps, boolean batch)
			throws SQLException, TaskPersistLayerException {
		int insertedRows = 0;
		try {
			// One ANCESTOR_STORE_IDS row is written per entry, each paired with the same TASK_ID.
			// In non-batch mode the inserted counts are summed into insertedRows.
			for (int i = 0; i < record.getAncestorStoreIds().length; i++) {
				ps.setString(1, record.getTaskId().toString());
				ps.setString(2, record.getAncestorStoreIds()[i]);
				if (batch) {
					ps.addBatch();
				} else {
					insertedRows += ps.executeUpdate();
				}
			}
		} catch (java.sql.SQLException sqlex) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
					sqlex.getMessage());
			throw sqlex;
		}
	}

    /**
     * fetches a TaskID from the given task queue, refilling the queue from the table
     * for the given serviceName and serverGroup when it is empty or the cache is disabled
     *
     * @param idQueue
     * @param serviceName
     * @param serverGroup
     * @return the next queue entry, or null if there is none
     * @throws TaskPersistLayerException
     */
    protected TaskRecord.IDDateStruct getNextTaskIdFromQueue(
    				final TaskPriorityQueue idQueue,
    				final String serviceName,
    				final String serverGroup) 
    throws TaskPersistLayerException
    {
    	SQLExecute<TaskRecord.IDDateStruct> sqlExecute =
        new SQLExecute<TaskRecord.IDDateStruct>() {
            public TaskRecord.IDDateStruct execute() throws TaskPersistLayerException {
                PreparedStatement ps = null;
                ResultSet rs = null;
                TaskRecord.IDDateStruct result = null;
                try {
                	String sql = SQL_FIRST_TASK;
                    if (serviceName != null)
                    	sql += " AND SERVICE_NAME=?";
                    
                    // This condition must stay identical to the one guarding the serverGroup
                    // binding further down. Both decide whether the SERVER_GROUP placeholder
                    // exists, and if they disagree the placeholder count and the bound values fall
                    // out of step.
                    if ((serverGroup != null) && (!("taskLoadFailed".equals(serviceName)))) {
                    	// normal case, firstly check the target dispatcher, then the server group
                    	sql += " AND ((TARGET_DISPATCHER_ID=?) OR (TARGET_DISPATCHER_ID IS NULL"
                    	+ " AND (SERVER_GROUP=? OR SERVER_GROUP IS NULL)))";
                    }
                    else {
                    	// no server group, or the task failed in task loss processing
                    	sql += " AND (TARGET_DISPATCHER_ID=? OR TARGET_DISPATCHER_ID IS NULL)";
                    }
                    
                    // Only rows with no SDS instance stamped are candidates. Every matching row is
                    // pushed into idQueue in this order, not just the first one, so one query can
                    // feed several later polls.
                    sql += " AND SDS_INSTANCE_ID IS NULL ORDER BY PRIORITY DESC, DATE_ENTERED DESC";
                    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:getNextTaskIdFromQueue: SQL: " + sql);
                    String currentDispatcherID = InstanceUtil.getLocalDispatcherNodeIDGuid();
                    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:getNextTaskIdFromQueue: currentDispatcherID: '" + currentDispatcherID + "'");

                    // With no usable local dispatcher id no query runs, and the caller gets
                    // whatever idQueue already holds, or null.
                    if ((currentDispatcherID != null) && (!currentDispatcherID.trim().equals(""))) {
                    	int i = 1;
                    	ps = TaskPersistLayer.prepareStatement(sql);
                        // Bind order follows the SQL as built above: status, then the optional
                        // service name, then the dispatcher id, then the optional server group.
                        // With both names given, that is status=1, service=2, dispatcher=3,
                        // group=4. With neither, it is status=1, dispatcher=2.
                        ps.setLong(i++, TaskQueueStatus.READY.getId());
                        if (serviceName != null)
                            ps.setString(i++, serviceName);
                        
                        ps.setString(i++, currentDispatcherID.trim()); 
                        SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:getNextTaskIdFromQueue: setting in sql : currentDispatcherID: '" + currentDispatcherID.trim() + "'");

                        // The server group is always the last placeholder when present, so i is
                        // not advanced after it.
                        if ((serverGroup != null) && (!("taskLoadFailed".equals(serviceName)))) 
                            ps.setString(i, serverGroup);
                        
                        
                        rs = ps.executeQuery();
                        if (rs.next() == false) {
                        	SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:getNextTaskIdFromQueue: result set is empty !");
                        }
                        else {
                        	SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:getNextTaskIdFromQueue: result set is Not empty. ");
                            do {
                            	String taskid = rs.getString(1);
                            	result = new TaskRecord.IDDateStruct(new TaskID(taskid), rs.getLong(2), rs.getInt(3));
                            	SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:getNextTaskIdFromQueue: (in loop) taskid: " + taskid);
                            	idQueue.add(result);
                            } while(rs.next());
                        }
                    } else {
                    	SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:Unexpected behaviour while getting the next task from the Task Queue, the dispatcher id is null.");
                    }
                } catch (SQLException e) {
                    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:TaskPersistLayer.getNextTaskFromQueue: " + e.getLocalizedMessage());
                    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e, true);
                    throw new TaskPersistLayerException(e);
                } finally {
                    TaskPersistLayer.closeStatement(ps, rs);
                }
                return result;
            }
        };
        
		boolean taskQueueCacheDisabled = CRNProperties.getProperty("event.taskqueue.cache.disabled", false);
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("taskQueueCacheDisabled " + taskQueueCacheDisabled);
    	
    	// With the cache on, the table is read only when this queue is empty. Until then, new
    	// READY rows reach the queue only through addTaskToQueue. With the cache off, every call
    	// queries again and adds all matches to whatever is already queued.
    	if (taskQueueCacheDisabled || idQueue.isEmpty()) {
			//	Pass sqlExecute to the SQLExecuteHandler for processing. Bypass the transaction handler for SQL SELECTs
			SQLExecuteHandler handler = new SQLExecuteHandler(
			JSMCommonCategory.RUNTIME, true);
			handler.execute(sqlExecute);

        }
    	// The queued entry is only a candidate. The caller still has to win the conditional stamp
    	// before the task is its own.
    	return idQueue.pollFirst();
	}
	
    /**
     * Gets the next task ID from the queue
     */
    public TaskID getNextTaskFromQueue(final String serviceName, final String serverGroup) 
    throws TaskPersistLayerException
    {
    	TaskRecord.IDDateStruct result = null;
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTaskQueueTable.getNextTaskFromQueue");
        try {
        	TaskPriorityQueue idQueue = getQueue(serviceName, serverGroup, true);

    	    for (;;) {
    	    	// poll the task queue for the next task ID
    	    	result = getNextTaskIdFromQueue(idQueue,
								    		    serviceName,
								    		    serverGroup);
    	    	
    	    	// if the result is null, return the null result
    	        if (result == null)
    	        	return null;
    	        
    	        SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("next item " + result.id.getID() + "  priority:" + result.priority);
    	    	
    	        // try to stamp the result with this instance's ID
    	    	if (stampSdsInstance(result.id,TaskQueueStatus.ALLOCATED, TaskQueueStatus.READY))
    	    		break;
    	    	
    	    	// failed to stamp our instance ID, get the next item from the queue
    	    }
    	    
    	    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:removed " + result + " from the task queue");
    	    
    	    if (TaskQueueMetrics.getInstance().tideMetricsActive()) {
        		int count = TaskPersistLayer.getInstance().getCountReadyTasks();
        		TaskQueueMetrics.getInstance().updateQueueLengthLowWaterMark(count);
        		// Time in queue is now minus DATE_ENTERED in milliseconds. For example, a task
        		// entered 5000 ms before this point records 5000.
        		long timeInQueue = new Date().getTime() - result.dateEntered;
        		TaskQueueMetrics.getInstance().updateTimeInQueueLowWaterMark(timeInQueue);
        		TaskQueueMetrics.getInstance().updateTimeInQueueHighWaterMark(timeInQueue);
        		TaskQueueMetrics.getInstance().incrementTimeInQueue(timeInQueue);
        		TaskQueueMetrics.getInstance().incrementNumberOfRequests(1);
        	}
        } catch (Exception e) {
            TaskPersistLayer.throwException(e);
        } finally {
            zipiTimer.stop();
        }
        return result != null ? result.id : null;
    }
    
	public TaskRecord[] findTasks(final String[] taskIDs)
			throws TaskPersistLayerException {
		SQLExecute sqlExecute = new SQLExecute() {
			public Object execute() throws TaskPersistLayerException {
				PreparedStatement ps = null;
				ResultSet rs = null;
				ArrayList<TaskRecord> taskRecords = new ArrayList<TaskRecord>();

				try {
					// An empty id array returns an empty array. Each IN clause chunk runs as its
					// own query, and the results are merged in order.
					if (taskIDs.length > 0) {
						String[] inClauses = SQLParserUtils.createInClauses(
								taskIDs, true);
						for (int i = 0; i < inClauses.length; i++) {
							ps = TaskPersistLayer.prepareStatement(
									SQL_FIND_TASKS_PARTIAL_COLUMNS
											+ inClauses[i]);
							rs = ps.executeQuery();

							while (rs.next()) {
								TaskRecord result = new TaskRecord();
								readPartialRow(rs, result);
								taskRecords.add(result);
							}
							TaskPersistLayer.closeStatement(ps, rs);
							ps = null;
							rs = null;
						}
					}
				} catch (SQLException e) {
					SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(
							"TaskPersistLayer.findTasks: "
									+ e.getLocalizedMessage());
					SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e,
							true);
					throw new TaskPersistLayerException(e);
				} finally {
					TaskPersistLayer.closeStatement(ps, rs);
				}

				return taskRecords
						.toArray(new TaskRecord[taskRecords.size()]);
			}
		};

		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTaskQueueTable.findTasks"); 
		try {
			//	Pass sqlExecute to the SQLExecuteHandler for processing. Bypass the transaction handler for SQL SELECTs
			SQLExecuteHandler handler = new SQLExecuteHandler(
			JSMCommonCategory.RUNTIME, true);
			return (TaskRecord[]) handler
					.execute(sqlExecute);
		} finally {
			zipiTimer.stop();
		}
	}
	
    public int updateTasks(final String[] taskIDs, final String field, final SQLObject value) 
    throws TaskPersistLayerException {
        SQLExecute sqlExecute = new SQLExecute() {
            public Object execute() throws TaskPersistLayerException {
                int totalUpdated = 0;
                // Null or empty input returns 0 without running any SQL. Large id lists are split
                // into several IN clauses, and the row counts are summed.
                if (taskIDs != null && taskIDs.length > 0) {
                    SqlUpdateVerb update = new SqlUpdateVerb();
                    SQLObject[] values = new SQLObject[1];
                    values[0] = value;

                    String[] inClauses = SQLParserUtils.createInClauses(taskIDs, true);
                    for (int i = 0; i < inClauses.length; i++) {
                        String sql = SQL_UPDATE_MULTIPLE + inClauses[i];
                        totalUpdated += update.execute(sql, new String[] {field}, values);
                    }
                    
                } 

                return totalUpdated;
            }
        };

        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTaskQueueTable.updateTasks"); 
        try {
            // Pass sqlExecute to the SQLExecuteHandler for processing.
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, false);
            return ((Integer)handler.execute(sqlExecute)).intValue();
        } finally {
            zipiTimer.stop();
        }
    }

	protected TaskPriorityQueue getQueue(String serviceName,
			String serverGroup, boolean allowQueueCreation) {
		// A null server group is keyed as "". The key is the service name, the separator and the
		// group, so service "svc" with no group and service "svc2" never share a key or a prefix.
		serverGroup = (serverGroup == null ? "" : serverGroup);
		String key = serviceName + QUEUE_KEY_SEPARATOR + serverGroup;
		TaskPriorityQueue queue = m_idQueues.get(key);
		if ((null == queue) && allowQueueCreation) {
			// There isn't one for this Service, and ServerGroup
			// Note that the serverGroup String may be an empty string (""), but never null.
			queue = new TaskPriorityQueue();
			// putIfAbsent followed by get makes concurrent callers end up with the same queue
			// instance, even when they each built one.
			m_idQueues.putIfAbsent(key, queue);
			queue = m_idQueues.get(key);
		}
		return queue;
	}
    private TaskPriorityQueue getExistingQueueFromAnyServerGroup(String serviceName) {
    	// This is called when a serverGroup isn't specified
    	TaskPriorityQueue queue = null;
    	String prefix = serviceName + QUEUE_KEY_SEPARATOR;
    	for (String key : m_idQueues.keySet()) {
    		// This is a prefix match on the service name and the separator. ConcurrentHashMap has
    		// no defined iteration order, so when several server groups exist for the service,
    		// which queue is picked is not fixed.
    		if (key.startsWith(prefix)) {
				// take the first existing queue of this serviceName, whatever its serverGroup
				queue = m_idQueues.get(key);
				break;
			}
		}
    	return queue;
    }
    /**
     * Add the task record to the task queue
     */
    public void addTaskToQueue(TaskRecord taskRecord) {
    	boolean taskQueueCacheDisabled = CRNProperties.getProperty("event.taskqueue.cache.disabled", false);
	    // The only reason to add a task to the task queue is if it's ready! Also, the cache might be disabled.
	    if (!taskQueueCacheDisabled && taskRecord.getStatus()==TaskQueueStatus.READY) {
			String serviceName = taskRecord.getServiceName(), serverGroup = taskRecord.getServerGroup();
			TaskPriorityQueue queue = null;
			if ( serverGroup != null && !serverGroup.equals("")) {
				queue = getQueue(serviceName, serverGroup, false); 
			} else {
				queue = getExistingQueueFromAnyServerGroup(serviceName);
			}
			if (queue != null) {
				String currentDispatcherID = InstanceUtil.getLocalDispatcherNodeIDGuid();
				String targetDispatcherID = taskRecord.getTargetDispatcherId();
				// A task pinned to another dispatcher is not cached here. The dispatcher id
				// comparison ignores case.
				if (targetDispatcherID == null || targetDispatcherID.equalsIgnoreCase(currentDispatcherID)) {
					TaskRecord.IDDateStruct newStruct = new TaskRecord.IDDateStruct(taskRecord.getTaskId(),taskRecord.getTimeStamp(),taskRecord.getPriority());
					queue.add(newStruct);
				}
			}
        }

    }

    /**
     * Update the status and stamp our SDS instance if the status matches
     */
    public boolean stampSdsInstance(final TaskID taskID,final TaskQueueStatus newStatus, TaskQueueStatus curStatus) 
    throws TaskPersistLayerException
    {
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTaskQueueTable.stampSdsInstance"); 
		try {
	        SQLObject[] values = new SQLObject[4];
	        values[0] = new SQLObject(TaskPersistLayer.getSdsInstance(),java.sql.Types.CHAR);
			Byte me = Byte.valueOf(newStatus.getId());
			values[1] = new SQLObject(me,java.sql.Types.INTEGER);
			values[2] = taskID.getSqlValue();   
			values[3] = new SQLObject(new Byte(curStatus.getId()),java.sql.Types.INTEGER);

			// Values follow SQL_STAMP_SDS_INSTANCE_ID: new SDS_INSTANCE_ID, new STATUS, TASK_ID,
			// expected current STATUS. The STATUS and SDS_INSTANCE_ID IS NULL tests make this a
			// compare-and-set, so of several instances racing for one task only one gets a
			// non-zero count.
			int count = TaskPersistLayer.getInstance().execute(SQL_STAMP_SDS_INSTANCE_ID, null, values);

			return (count == 0 ? false : true);
		} finally {
			zipiTimer.stop();
		}
    }
    
    /**
     * Runs the column update and then, only when the TASK value asks for it, rewrites the blob on
     * the same row with a locking select. It returns the row count from the column update.
     */
    static private class UpdateTaskRecordSQL implements SQLExecute {

        private String sql;
        private String[] fields;
        private SQLObject[] values;
        private SQLObject blobObject;
        private TaskRecord record;

        public UpdateTaskRecordSQL(TaskRecord record, String sql, String[] fields, SQLObject[] values, SQLObject blobObject) {
            this.sql = sql;
            this.fields = fields;
            this.values = values;
            this.blobObject = blobObject;
            this.record = record;
        }
        
        public Object execute() throws TaskPersistLayerException {
            PreparedStatement blobPs = null;
            int cols = 0;
            try {
                SqlUpdateVerb update = new SqlUpdateVerb();
                cols = update.execute(sql, fields, values);
                if (blobObject != null && blobObject.shouldUpdateBlob()) {
                    // The locking select yields the TASK column for JDBCBlobUtil to overwrite with
                    // the freshly gzipped run spec.
                    blobPs = TaskPersistLayer.prepareStatement("SELECT TASK FROM NC_TASK_QUEUE WHERE TASK_ID=? FOR UPDATE");
                    blobPs.setString(1, record.getTaskId().toString());
                    JDBCBlobUtil.getInstance("SDS").updateBlob(blobPs, ZipUtils.gzip(record.getRunSpec()));
                }
            } catch (Exception e) {
                TaskPersistLayer.throwException(e);
            } finally {
                TaskPersistLayer.closeStatement(blobPs);
            }
            return cols;
        }
        
    } 
    
	public int update(final TaskRecord record, final String[] fields)
			throws TaskPersistLayerException {
		ZipiTimer zipiTimer = ZipiBridge
				.startTimer("NCTaskQueueTable.update");
		try {
			return update(record, SQL_UPDATE, fields);
		} finally {
			zipiTimer.stop();
		}
	}
    
    int update(TaskRecord record, String sql, String[] fields) throws TaskPersistLayerException {
        String field;
       
        SQLObject blobObject = null;
        ArrayList<SQLObject> valueList = new ArrayList<SQLObject>();
        // A value is appended for each recognised field name, in the same order as fields. A name
        // not listed here adds no value, so the values would no longer line up with fields.
        for (int i=0; i<fields.length; i++) {
            field = fields[i];
            if (field.equals("SERVER_GROUP")) {
            	valueList.add(new SQLObject(record.getServerGroup(),java.sql.Types.CHAR));
            } else if (field.equals("SERVICE_NAME")) {
            	valueList.add(new SQLObject(record.getServiceName(),java.sql.Types.VARCHAR));
            } else if (field.equals("HISTORY_STORE_ID")) {
            	valueList.add(new SQLObject(record.getHistoryStoreId(),java.sql.Types.CHAR));
            } else if (field.equals("STATUS")) {
            	valueList.add(new SQLObject(Byte.valueOf(record.getStatus().getId()),java.sql.Types.INTEGER));
            } else if (field.equals("SDS_INSTANCE_ID")) {
            	valueList.add(new SQLObject(record.getSdsInstanceId(),java.sql.Types.CHAR));
            } else if (field.equals("TASK")) {
            	// The TASK value is kept as blobObject so that UpdateTaskRecordSQL can do the
            	// separate blob write after the main update.
            	valueList.add((blobObject = new SQLObject(record.getRunSpec(),java.sql.Types.BINARY)));
            } else if (field.equals("RESTART_ID")) {
            	// RESTART_ID can only be listed when the record has a non-null restart id.
            	valueList.add(new SQLObject(record.getRestartId().getID(),java.sql.Types.CHAR));
            } else if (field.equals("DISPATCHER_ID")) {
            	valueList.add(new SQLObject(record.getDispatcherId(),java.sql.Types.CHAR));
            } else if (field.equals("ACTUAL_EXECUTION_TIME")) {
            	valueList.add(new SQLObject(Long.valueOf(record.getActualExecutionTime()),java.sql.Types.INTEGER));
            } else if (field.equals("ACTUAL_COMPLETION_TIME")) {
            	valueList.add(new SQLObject(Long.valueOf(record.getActualCompletionTime()),java.sql.Types.INTEGER));
            } else if (field.equals("DATE_ENTERED")) {
            	valueList.add(new SQLObject(Long.valueOf(record.getTimeStamp()),java.sql.Types.INTEGER));
            } else if (field.equals("PROCESS_ID")) {
            	valueList.add(new SQLObject(Integer.valueOf(record.getProcessId()),java.sql.Types.INTEGER));
            } else if (field.equals("TARGET_DISPATCHER_ID")) {
            	valueList.add(new SQLObject(record.getTargetDispatcherId(),java.sql.Types.CHAR));
            } else if (field.equals("TENANT_ID")) { 
            	valueList.add(new SQLObject(record.getTenantId(),java.sql.Types.VARCHAR));
            } 
        }

        // TASK_ID is always the last value, matching the WHERE TASK_ID=? at the end of the update
        // SQL.
        valueList.add(new SQLObject(record.getTaskId().getID()));
        SQLObject[] values = valueList.toArray(new SQLObject[0]);
		UpdateTaskRecordSQL sqlExecute = new UpdateTaskRecordSQL(record,
				sql, fields, values, blobObject);
		// Pass sqlExecute to the SQLExecuteTransactionHandler for processing.
		SQLTransactionExecuteHandler handler = new SQLTransactionExecuteHandler(
				JSMCommonCategory.RUNTIME);
		return ((Integer) handler.execute(sqlExecute)).intValue();
    }

    public void setPriority(String[] taskIDs, int priority)
			throws TaskPersistLayerException {
        // call a set priority from the priority queue here for performance
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTaskQueueTable.setPriority");
		try {
		    if (taskIDs.length > 0) {
			    SQLObject priorityValue = new SQLObject(Integer.valueOf(priority), java.sql.Types.INTEGER);
			    // The table is updated first. In-memory queues are touched only when at least one
			    // row changed.
			    int updated = updateTasks(taskIDs, "PRIORITY", priorityValue);
			    if (updated > 0) 
			    	updateQueue(taskIDs, priority);
			    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:setPriority: taskID count : " + taskIDs.length + ", updated count : " + updated);
		    }
		} finally {
			zipiTimer.stop();
		}
    }

	private void updateQueue(String[]taskIDs, int priority) throws TaskPersistLayerException {
		int updated = 0;
	    // The records are read back to find each task's service and server group, and so its
	    // queue. Queues are not created, so tasks that are not cached are skipped.
	    TaskRecord[] taskRecords = findTasks(taskIDs);
	    for (int i=0; i<taskRecords.length; i++) {
	       TaskPriorityQueue queue = getQueue(taskRecords[i].getServiceName(), taskRecords[i].getServerGroup(), false);
	       if (queue != null) {
	           TaskID taskId = taskRecords[i].getTaskId();
	           if (queue.updatePriority(taskId, priority))
	               updated++;
	       }
	    }
       SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("NCTaskQueueTable:updatePriorityQueue: taskID count : " + taskIDs.length + ", updated count : " + updated);
	}

    /**
     * The values are bound as the new value first, then the task id, to match SQL_UPDATE's SET
     * placeholder followed by WHERE TASK_ID=?.
     */
    protected int setValue(final TaskID taskID, final String sql, final String field, final SQLObject val)
    	throws TaskPersistLayerException {
        SQLExecute sqlExecute = 
            new SQLExecute() {
                public Object execute() throws TaskPersistLayerException {
                    SqlUpdateVerb update = new SqlUpdateVerb();
                    SQLObject[] values = new SQLObject[2];
                    values[0] = val;
                    values[1] = taskID.getSqlValue();
                    return Integer.valueOf(update.execute(sql, new String[] { field }, values));
                }
            };
        // Pass sqlExecute to the SQLExecuteHandler for processing.
        SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, false);
        return ((Integer)handler.execute(sqlExecute)).intValue();
    }
    
    public void setStatus(TaskID taskID, TaskQueueStatus status) throws TaskPersistLayerException {
		ZipiTimer zipiTimer = ZipiBridge
				.startTimer("NCTaskQueueTable.setStatus"); 
		try {
			SQLObject value = new SQLObject(Byte.valueOf(status.getId()), java.sql.Types.INTEGER);
			setValue(taskID, SQL_UPDATE, "STATUS", value);
		} finally {
			zipiTimer.stop();
		}
    }
    
	public int setRestartId(TaskID taskID, TaskID restartHistoryID)
			throws TaskPersistLayerException {
		ZipiTimer zipiTimer = ZipiBridge
				.startTimer("NCTaskQueueTable.setRestartId"); 
		try {

			SQLObject[] values = new SQLObject[2];
			// A null restartHistoryID writes NULL into RESTART_ID.
			values[0] = new SQLObject(restartHistoryID == null ? null
					: restartHistoryID.getID(), java.sql.Types.CHAR);
			values[1] = taskID.getSqlValue();
			return TaskPersistLayer.getInstance().execute(
					"UPDATE NC_TASK_QUEUE SET $$=? WHERE TASK_ID=?", "RESTART_ID", values);
		} finally {
			zipiTimer.stop();
		}
	}

	public int updateStatus(TaskID taskID, TaskQueueStatus newStatus,
			TaskQueueStatus oldStatus) throws TaskPersistLayerException {
		ZipiTimer zipiTimer = ZipiBridge
				.startTimer("NCTaskQueueTable.updateStatus"); 
		try {
			SQLObject[] values = new SQLObject[3];
			// The update happens only while STATUS still equals oldStatus. A return of 0 means the
			// task was in some other status.
			values[0] = new SQLObject(Byte.valueOf(newStatus.getId()),
					java.sql.Types.INTEGER);
			values[1] = taskID.getSqlValue();
			values[2] = new SQLObject(Byte.valueOf(oldStatus.getId()),
					java.sql.Types.INTEGER);

			return TaskPersistLayer.getInstance().execute(
					SQL_UPDATE_FIELD, "STATUS", values);
		} finally {
			zipiTimer.stop();
		}
	}
	
	/**
	 * This clears SDS_INSTANCE_ID along with setting READY, which makes the task eligible again
	 * for the IS NULL filter in getNextTaskIdFromQueue. It does not add the task to any in-memory
	 * queue.
	 */
	public int setReady(TaskID taskID, byte priority) throws TaskPersistLayerException {
		ZipiTimer zipiTimer = ZipiBridge
				.startTimer("NCTaskQueueTable.setReady"); 
		try {
			SQLObject[] values = new SQLObject[3];
			values[0] = new SQLObject(Byte.valueOf(TaskQueueStatus.READY.getId()), java.sql.Types.INTEGER);
			values[1] = new SQLObject(Integer.valueOf(priority),java.sql.Types.INTEGER);
			values[2] = taskID.getSqlValue();
			return TaskPersistLayer.getInstance().execute(SQL_SET_READY, null, values);
		} finally {
			zipiTimer.stop();
		}
	}

    public int clearSdsInstance(TaskID taskID) throws TaskPersistLayerException {
		ZipiTimer zipiTimer = ZipiBridge
				.startTimer("NCTaskQueueTable.clearSdsInstance"); 
		try {
			SQLObject[] values = new SQLObject[2];
			// This clears the instance stamp unconditionally, whatever instance set it.
			values[0] = new SQLObject(null,java.sql.Types.CHAR);
			values[1] = taskID.getSqlValue();
			return TaskPersistLayer.getInstance().execute(SQL_SET_INSTANCE_ID, null, values);
		} finally {
			zipiTimer.stop();
		}
    }
    
    public int setSdsInstance(TaskID taskID) throws TaskPersistLayerException {
		ZipiTimer zipiTimer = ZipiBridge
				.startTimer("NCTaskQueueTable.setSdsInstance(TaskID)"); 
		try {
			SQLObject[] values = new SQLObject[2];
			values[0] = new SQLObject(TaskPersistLayer.getSdsInstance(),java.sql.Types.CHAR);
			values[1] = taskID.getSqlValue();
			return TaskPersistLayer.getInstance().execute(SQL_SET_INSTANCE_ID, null, values);
		} finally {
			zipiTimer.stop();
		}
    } 
    
    public int setSdsInstance(TaskRecord record) throws TaskPersistLayerException {
		ZipiTimer zipiTimer = ZipiBridge
				.startTimer("NCTaskQueueTable.setSdsInstance(TaskRecord)"); 
		try {
			SQLObject[] values = new SQLObject[2];
			values[0] = new SQLObject(TaskPersistLayer.getSdsInstance(), java.sql.Types.CHAR);
			values[1] = record.getTaskId().getSqlValue();
			return TaskPersistLayer.getInstance().execute(SQL_SET_INSTANCE_ID, null, values);
		} finally {
			zipiTimer.stop();
		}
    }

	public String getSdsInstance(final TaskID taskID)
			throws TaskPersistLayerException {
		SQLExecute sqlExecute = new SQLExecute() {
			public Object execute() throws TaskPersistLayerException {
				SqlUpdateVerb update = new SqlUpdateVerb();
				Object result = update.query(SQL_GET_FIELD, "SDS_INSTANCE_ID",
						new SQLObject[] { taskID.getSqlValue() },
						new SqlUpdateVerb.ProcessResultSet() {
							public Object process(ResultSet rs)
									throws SQLException {
								return rs.next() ? rs.getString(1) : null;
							}
						});
				// Null covers both "no row with this TASK_ID" and "row with no instance stamped".
				// Either case falls back to looking up a row whose RESTART_ID matches the event id
				// form of taskID.
				if (result == null) {
					update = new SqlUpdateVerb();
					result = update.query(
							SQL_GET_FIELD_RESTART_ID, "SDS_INSTANCE_ID",
							new SQLObject[] { new SQLObject(taskID
									.toEventId(), java.sql.Types.CHAR) },
							new SqlUpdateVerb.ProcessResultSet() {
								public Object process(ResultSet rs)
										throws SQLException {
									return rs.next() ? rs.getString(1) : null;
								}
							});
				}
				return (String) result;
			}
		};
		ZipiTimer zipiTimer = ZipiBridge
				.startTimer("NCTaskQueueTable.getSdsInstance"); 
		try {
			//	Pass sqlExecute to the SQLExecuteHandler for processing. Bypass the transaction handler for SQL SELECTs
			SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
			return (String) handler.execute(sqlExecute);
		} finally {
			zipiTimer.stop(); 
		}
	}
	
	public TaskID findTaskID(final TaskID possibleRestartId) throws TaskPersistLayerException {
	    SQLExecute sqlExecute =
            new SQLExecute() {
	            public Object execute() throws TaskPersistLayerException {
	                TaskID validatedTaskID = null;
	               
	                SqlUpdateVerb check = new SqlUpdateVerb();
	                // Determine if restartID is in the task queue
	                validatedTaskID = (TaskID)check.query(
							            SQL_GET_FIELD_RESTART_ID,
							            "TASK_ID",
							            new SQLObject[] {new SQLObject(possibleRestartId.toString(),java.sql.Types.CHAR)},
							            new SqlUpdateVerb.ProcessResultSet() {
	                	                				public Object process(ResultSet rs) throws SQLException {
	                	                					String tid = null;
	                							            if (rs.next())
	                									    	tid = rs.getString(1);
	                	                					return tid == null ? null : new TaskID(tid);
	                								    }
	                							    }
						                );
	                
	                // If no row has this id as its RESTART_ID, the input id is returned unchanged.
	                return validatedTaskID == null ? possibleRestartId : validatedTaskID;
	            }
	        };
	    
		ZipiTimer zipiTimer = ZipiBridge
				.startTimer("NCTaskQueueTable.findTaskID"); 
		try {
			// Pass sqlExecute to the SQLExecuteHandler for processing. Bypass
			// the transaction handler for SQL SELECTs
			SQLExecuteHandler handler = new SQLExecuteHandler(
					JSMCommonCategory.RUNTIME, true);
			return (TaskID) handler.execute(sqlExecute);
		} finally {
			zipiTimer.stop();
		}
	 }

    public TaskID findRestartID(final TaskID taskID) 
    throws TaskPersistLayerException
    {
        SQLExecute sqlExecute =
            new SQLExecute() {
                public Object execute() throws TaskPersistLayerException {
                    TaskID restartEventID = null;
                    SqlUpdateVerb check = new SqlUpdateVerb();
                    // From the taskID, get this task's child's taskID (restartID)
                    restartEventID = (TaskID)check.query(
                        SQL_GET_FIELD,
                            "RESTART_ID",
                            new SQLObject[] {taskID.getSqlValue()},
                            new SqlUpdateVerb.ProcessResultSet() {
                                public Object process(ResultSet rs)
                                        throws SQLException {
                                    String eid = null;
                                    if (rs.next())
                                        eid = rs.getString(1);
                                    return eid == null ? null : new TaskID(eid);
                                }
                            }
                        );

                    // If the row has no RESTART_ID, or does not exist, the given taskID is
                    // returned itself.
                    return restartEventID == null ? taskID : restartEventID;
                }
            };
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTaskQueueTable.findRestartID"); 
        try {
            //  Pass sqlExecute to the SQLExecuteHandler for processing. Bypass the transaction handler for SQL SELECTs
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (TaskID)handler.execute(sqlExecute);
        } finally {
            zipiTimer.stop();
        }
    }
    
    public String[] getSdsInstanceGuids() throws TaskPersistLayerException {
        SQLExecute sqlExecute =
            new SQLExecute() {
                public Object execute() throws TaskPersistLayerException {
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    ArrayList<String> guidList = new ArrayList<String>();
                    try {
                        ps = TaskPersistLayer.prepareStatement(SQL_GET_SDS_INSTANCE_ID);
                        rs = ps.executeQuery();
        
                        while (rs.next()) {
                            // Null instance ids are skipped and the rest are trimmed.
                            String guid = rs.getString(1) != null ? rs.getString(1).trim() : null;
                            if (guid != null)
                                guidList.add(guid);
                        }
                    } catch (SQLException e) {
                        throw new TaskPersistLayerException(e);
                    } finally {
                        TaskPersistLayer.closeStatement(ps, rs);
                    }
                    
                    return guidList.toArray(new String[0]);
                }
            };
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTaskQueueTable.getSdsInstanceGuids"); 
        try {
            //  Pass sqlExecute to the SQLExecuteHandler for processing. Bypass the transaction handler for SQL SELECTs
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return (String[])handler.execute(sqlExecute);
        } finally {
            zipiTimer.stop();   
        }
    }
    
    public int getCountTasks(TaskQueueStatus status) throws TaskPersistLayerException 
    {
        return getCountTasks(new TaskQueueStatus [] {status});
    }
    
    public int getCountTasks(final TaskQueueStatus [] statii) throws TaskPersistLayerException 
    {
        SQLExecute sqlExecute =
            new SQLExecute() {
                public Object execute() throws TaskPersistLayerException {
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    int count = 0;
                    StringBuffer sql = new StringBuffer(STATE_QUEUE_SIZE_SQL);
                    // Each status after the first adds another STATUS test. Two statuses give
                    // "WHERE STATUS=? OR STATUS=?" with bindings 1 and 2.
                    for (int i=1; i<statii.length; i++)
                        sql.append(" OR STATUS=?");
                    
                    try {
                        ps = TaskPersistLayer.prepareStatement(sql.toString());
                        for (int i=0; i<statii.length; i++)
                            ps.setLong(i+1, statii[i].getId());
                        
                        rs = ps.executeQuery();
                        if (rs.next())
                            count = rs.getInt(1);
                    } catch (SQLException e) {
                        throw new TaskPersistLayerException(e);
                    } finally {
                        TaskPersistLayer.closeStatement(ps, rs);
                    }
                    
                    return Integer.valueOf(count);
                }
            };
        ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTaskQueueTable.getCountTasks"); 
        try {
            //  Pass sqlExecute to the SQLExecuteHandler for processing. Bypass the transaction handler for SQL SELECTs
            SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
            return ((Integer)handler.execute(sqlExecute)).intValue();
        } finally {
            zipiTimer.stop();
        }
    }
	public String[] getServicesForReadyTasks() throws TaskPersistLayerException {
		SQLExecute sqlExecute = new SQLExecute() {
			@Override
			public Object execute() throws TaskPersistLayerException {
				PreparedStatement ps = null;
				ResultSet rs = null;
				ArrayList<String> servicesList = new ArrayList<String>();
				try {
					ps = TaskPersistLayer.prepareStatement(SQL_GET_SERVICE_NAME);
					ps.setInt(1, TaskQueueStatus.READY.getId());
					rs = ps.executeQuery();

					while(rs.next()) {
						String service = rs.getString(1);
						// Null service names are skipped. The rest are trimmed, so the names can
						// be used with getQueue.
						if (null != service) {
							servicesList.add(service.trim());
						}
					}

				} catch (SQLException e) {
					throw new TaskPersistLayerException(e);
				} finally {
					TaskPersistLayer.closeStatement(ps, rs);
				}
				return servicesList.toArray(new String[servicesList.size()]);
			}
		};
		
		ZipiTimer zipiTimer = ZipiBridge.startTimer("NCTaskQueueTable.getServicesForReadyTasks"); 
		try {		
		 	SQLExecuteHandler handler = new SQLExecuteHandler (JSMCommonCategory.RUNTIME,true);
			return (String[]) handler.execute (sqlExecute);
		} finally {
			zipiTimer.stop();
		}
	}
}
