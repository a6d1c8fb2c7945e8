package com.norbevia.jsmcommon.serverinst;

import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;
import com.norbevia.jsmcommon.jdbc.util.SqlResourceCloser;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.objectid.GuidIdGenerator;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.sql.util.SQLExecute;
import com.norbevia.jsmcommon.sql.util.SQLExecuteHandler;
import com.norbevia.jsmcommon.sql.util.SQLTransactionExecuteHandler;
import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.tse.TaskPersistLayerException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps one row per running instance in NC_SDS_INSTANCE. The updater thread refreshes this
 * instance's LAST_UPDATE. The checker thread finds rows that stopped changing, pings them, claims
 * one for cleanup, tells listeners, and deletes the row if they allow it.
 */
public class SDSInstanceManager
{
    // set up a synchronized Set of event listeners to register when they want to be notified if the instance changes
    private Set<SDSInstanceListener> m_listeners;
    /**
     * The singleton is created when the class loads. The constructor reads properties and makes a
     * guid but does not touch the database.
     */
    private static SDSInstanceManager m_instance = new SDSInstanceManager();
    // interval at which to update the sds instance heartbeat, in milliseconds;
    // configured in seconds by the CRN property "sds.instance.interval"
    long m_sdsInstanceUpdateInterval = Long.MAX_VALUE;
    long m_sdsInstanceCheckInterval = Long.MAX_VALUE;
    /**
     * The wait before the first check; the later waits use m_sdsInstanceCheckInterval.
     */
    long m_sdsInstanceCheckFirstInterval ;
    private long m_sdsInstaceMaxAge;
    // list of the other active sds instances we know about
    private List<SDSInstance> m_otherInstancesHistory;
    private SDSInstance m_thisInstance;
    protected InstanceUpdaterThread m_instanceUpdater;
    private InstanceCheckerThread m_instanceChecker;
    private boolean m_started = false;
    private PingHandler pingHandler = new UrlPingHandler();
    
    /**
     * The number of other instances at the last notification decision; the next decision compares
     * against it.
     */
    private int liveInstances = 0;
    
    /**
     * Guid of the earlier instance found under this URL at start; it is null after a clean start
     * or restart.
     */
    private String m_recoveredFromCrash;

    /**
     * Set when a database read of the instance table fails; callers clear it before reading.
     */
    private volatile boolean m_dbReadFailed = false;

    private final static String TABLE_NAME = "NC_SDS_INSTANCE";
    private final static String F_INSTANCE_ID = "PK_INSTANCE_ID";
    private final static String F_INSTANCE_URL = "PK_INSTANCE_URL";
    private final static String F_LAST_UPDATE = "LAST_UPDATE";
    private final static String F_CLEANUP_ID = "CLEANUP_INSTANCE_ID";
    
    // a dispatcher URL on this host name gets the real machine host name instead
    private static final String LOCALHOST = "localhost";
    
    // the check interval is the update interval times this multiplier
    private static final int CHECK_INTERVAL_MULTIPLIER = 2;
    /** default interval for guid thread. */
    private static final String DEFAULT_INTERVAL = "30000"; // in milliseconds ie 30 seconds     
    
    public static SDSInstanceManager getInstance()
    {
        return m_instance;
    }

    
    public String getRecoveredFromCrash()
    {
        return m_recoveredFromCrash;
    }
    
    protected SDSInstanceManager()
    {
        // set up a synchronized Set of event listeners to register when they want to be notified if the instance changes
        m_listeners = Collections.synchronizedSet( new HashSet<SDSInstanceListener>() );
        
        // guid will uniquely identify this instance in the repository table
        String instanceGuid = GuidIdGenerator.createNew().toString();
        // instanceURL will be the actual location to external dispatcher component
        String instanceURL = null;
        try
        {
        	instanceURL = CRNProperties.getInstance().getProperty("internalDispatcher");    	
        }
        catch (PropertiesException e)
        {
            // There was some problem with CRN properties; continue with a placeholder URL
        	instanceURL = "CRNProperty error getting dispatcher url";
        }

        // set up the interval at which to update the sds guid heartbeat
        try
        {
            // On a property error the interval stays Long.MAX_VALUE, which means no heartbeat ever
            // runs.
            String updateIntervalString = CRNProperties.getInstance().getProperty("sds.instance.interval");
            m_sdsInstanceUpdateInterval = getUpdateInterval(updateIntervalString);
        }
        catch (PropertiesException e)
        {
            // keep the initial interval
        }
        // With the default 30000 ms update interval, the check interval is 60000 ms.
        m_sdsInstanceCheckInterval = m_sdsInstanceUpdateInterval * CHECK_INTERVAL_MULTIPLIER;
        
        // This is three heartbeats. An instance that misses this many updates is a stale
        // candidate, for example 3 × 30000 = 90000 ms.
        m_sdsInstaceMaxAge = m_sdsInstanceUpdateInterval * 3;
        
        // An unset or non-positive interval is Long.MAX_VALUE, and Long.MAX_VALUE × 2 wraps to -2.
        // The check interval is then pinned back to Long.MAX_VALUE, so checks effectively never
        // run.
        if ( m_sdsInstanceCheckInterval < m_sdsInstanceUpdateInterval ) 
        {//weired overflow
        	m_sdsInstanceCheckInterval = (Long.MAX_VALUE);
        }
        // This is the default; crashRecoveryStart may shorten it before the checker thread starts.
        m_sdsInstanceCheckFirstInterval = m_sdsInstanceCheckInterval;
        
        // If directed at localhost, try to use real machine name instead
        try
        {
        	URL dispatcherURL = new URL(instanceURL);
        	String host = dispatcherURL.getHost();
        	if ( host.equalsIgnoreCase(LOCALHOST))
        	{
        		String resolvedHost = InetAddress.getLocalHost().getHostName();
        		int startIndex = instanceURL.indexOf(host);
        		int endIndex = startIndex + host.length();	            
        		String newURLString = instanceURL.substring(0, startIndex) + resolvedHost + instanceURL.substring(endIndex);
        		instanceURL = newURLString; 
        	}
        }
        catch (UnknownHostException e)
        {
        	//just use the dispatcherURL
        }
        catch (MalformedURLException e)
        {
        	//just use the dispatcherURL
        }
        
        // for guid and dispatcher info...setup main SDS instance.
        m_thisInstance = new SDSInstance(instanceGuid, instanceURL);
        debugLog(this, "created sds instance with ID " + instanceGuid);
        m_otherInstancesHistory = Collections.synchronizedList(new ArrayList<SDSInstance>() );
        // Note, do not register instance here; it is registered when the manager starts
    }
    
    public synchronized void addInstanceListener(SDSInstanceListener listener)
    {
        if (!m_listeners.contains(listener))
        	m_listeners.add(listener);
        // start runs only on its first call, so every new listener can call it without harm.
        start();
    }
    
    public synchronized void clearInstanceListeners()
    {
        m_listeners.clear();
        stop();
    }
    
    public synchronized void removeInstanceListener(SDSInstanceListener listener)
    {
        m_listeners.remove(listener);
        // stop does nothing while any listener remains, so the threads stop only when the last
        // listener is removed.
        stop();
    }
       
    private synchronized void notifyInstancesChanged(List<SDSInstance> s)
    {
        for (SDSInstanceListener listener : m_listeners.toArray(new SDSInstanceListener[0]))
        {
            listener.otherInstanceCountChanged(s);
        }
    }
    
    /*
     * register an single sds instance to the repository table
     */
    private void registerInstance() 
    {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("SDSInstanceManager.registerInstance");
        try {
            insertIntoRepository(getThisInstance());
        } finally {
            zipiTimer.stop();
        }
    }
        
    public synchronized SDSInstance getSDSInstance(String id)
    {
        SDSInstance result=null;
        Iterator iter = m_otherInstancesHistory.iterator();
        while (iter.hasNext())
        {
            SDSInstance instance = (SDSInstance)iter.next();
            if ( instance.getGuid().equals(id))
            {
                result = instance;
                break;
            }
        }
        
        if (result==null && getThisInstance().getGuid().equals(id))
            result = getThisInstance();
        
        // as last attempt, check db for this issue
        if (result==null)
            result = getDbInstanceById(id);
        
        return result;
    }
        
    /**
     * checkIsFailedSDSInstance 
     * 
     * @param listener
     * @param instanceID
     */
    public synchronized void checkIsFailedSDSInstance (SDSInstanceListener listener, String instanceID)
    {
        m_dbReadFailed = false;
        SDSInstance sdsInstance = getSDSInstance (instanceID);
        // If we didn't find the instance, it must have been deleted... either because it shutdown or was recovered
        // in either case it *is* a failed instance at this point...
        // we need to notify the listener so that they can recover any items that need to be recovered...
        if (sdsInstance == null && !m_dbReadFailed)
        {
            // The id is not known anywhere, so the event carries an instance with a null URL.
            SDSInstance unknownInstance =  new SDSInstance(instanceID, null);
            listener.instanceFailed(new InstanceFailedEvent(this, unknownInstance));
        }
    }
    
    SDSInstance getDbInstanceById(final String id)
    {
        return getDbInstance(SELECT_INSTANCE_BY_ID_SQL, id);
    }
    private SDSInstance getDbInstanceByUrl(final String id)
    {
        return getDbInstance(SELECT_INSTANCE_BY_URL_SQL, id);
    }
    
    private SDSInstance getDbInstance( final String sql, final String id)
    {
        SQLExecute<SDSInstance> retriever = new SQLExecute<SDSInstance>() {

            @Override
            public SDSInstance execute()
                    throws TaskPersistLayerException
            {
                SDSInstance result = null;

                PreparedStatement ps = null;
                ResultSet rs = null;

                try
                {
                    ps = TaskPersistLayer.prepareStatement(sql);
                    ps.setString(1, id);
                    rs = ps.executeQuery();
                    // The id and URL queries use only the first matching row.
                    if(rs.next()){
                        String returnedId = rs.getString(1);
                        String returnedUrl = rs.getString(2);
                        long lastUpdate = rs.getLong(3);
                        result = new SDSInstance(returnedId, returnedUrl, lastUpdate);
                    }
                } catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                } finally
                {
                    TaskPersistLayer.closeStatement(ps, rs);
                }

                return result;
            }
        };

        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(
                    JSMCommonCategory.RUNTIME, false);
            return handler.execute(retriever);
        } catch (TaskPersistLayerException tple)
        {
            debugLog(this, tple);
            // A database error returns null, the same as a missing row, but marks the read as
            // failed so checkIsFailedSDSInstance does not report the instance as failed.
            m_dbReadFailed = true;
            return null;
        }
    }
    
    /**
     * insert sds instance into database
     * 
     * @param instance
     */
    public synchronized void insertIntoRepository(final SDSInstance instance)
    {
        SQLExecute<Integer> inserter = new SQLExecute<Integer>() {

            @Override
            public Integer execute()
                    throws TaskPersistLayerException
            {
                PreparedStatement ps = null;
                try
                {
                    ps = TaskPersistLayer.prepareStatement(INSERT_INSTANCE_SQL);
                    ps.setString(1, instance.getGuid());
                    ps.setString(2, instance.getUrl());
                    ps.setLong(3, instance.getLastUpdate());
                    return ps.executeUpdate();
                } catch (SQLException e)
                {
                    throw new TaskPersistLayerException(e);
                } finally
                {
                    TaskPersistLayer.closeStatement(ps);
                }
            }

        };

        try
        {
            SQLExecuteHandler handler = new SQLExecuteHandler(
                    JSMCommonCategory.RUNTIME, false);
            handler.execute(inserter);
        } catch (TaskPersistLayerException tple)
        {
            debugLog(this, tple);
        }
    }
    
    synchronized boolean deleteFromRepository(final SDSInstance instance)
    {
        boolean result = false;

        SQLExecute<Boolean> deleter = new SQLExecute<Boolean>() {

            @Override
            public Boolean execute()
                    throws TaskPersistLayerException
            {
             boolean deleteSuccessful = false;
             PreparedStatement ps = null;
             try
             {
              ps = TaskPersistLayer
                .prepareStatement(DELETE_INSTANCE_BY_ID_SQL);
              ps.setString(1, instance.getGuid());
              int numDeleted = ps.executeUpdate();
              if (numDeleted > 0)
               deleteSuccessful = true;
             } catch (SQLException e)
             {
              throw new TaskPersistLayerException(e);
             } finally
             {
              TaskPersistLayer.closeStatement(ps);
             }

             return deleteSuccessful;
            }
           };

           try
           {
        SQLExecuteHandler handler = new SQLExecuteHandler(
          JSMCommonCategory.RUNTIME, false);
        // This returns false both when no row was deleted and when the delete failed.
        result = handler.execute(deleter).booleanValue();
           } catch (TaskPersistLayerException tple)
           {
        debugLog(this, tple);
           }

           return result;
    }
    
    private synchronized void updateRepositoryInstance(final SDSInstance instance, final boolean attemptReinsert)
    {
        // do a database update of the lastupdate time, so that the instance keeps being seen as alive;
        // if the row is missing and attemptReinsert is set, the instance is inserted again
        
        SQLExecute<Integer> updater = new SQLExecute<Integer>() {
            
            @Override
            public Integer execute() throws TaskPersistLayerException {
                boolean canAttemptedReinsertOnFail = attemptReinsert;
                boolean attemptReInsert = false;
                Integer updateCount = 0;
                ZipiTimer zipiTimer = ZipiBridge.startTimer("InstanceUpdaterThread.updateRepositoryInstance");
                try {
                    PreparedStatement ps = null;
                    try{
                        // The in-memory instance takes the new time first, so the object and the
                        // row carry the same LAST_UPDATE.
                        instance.setLastUpdate(new Date().getTime());

                        ps = TaskPersistLayer.prepareStatement(UPDATE_INSTANCE_DATE_SQL);
                        ps.setLong(1, instance.getLastUpdate());
                        ps.setString(2, instance.getGuid());

                        updateCount = ps.executeUpdate();
                        // Exactly one row is expected. Zero rows, meaning the row was deleted, or
                        // more than one row, triggers a reinsert.
                        attemptReInsert = (updateCount != 1);
                    }catch(SQLException e){
                        attemptReInsert = true;
                        throw new TaskPersistLayerException(e);   
                    } finally{
                        TaskPersistLayer.closeStatement(ps);
                    }
                }finally{
                    zipiTimer.stopAndClear();
                }
                

                // The reinsert happens at most once per update call, and only for an updater
                // created with attemptReinsert set.
                if(attemptReInsert && canAttemptedReinsertOnFail){
                    debugLog(this, "attempting to restart the monitor heartbeat");
                    canAttemptedReinsertOnFail = false;
                    // the update did not hit exactly one row, so insert the instance again
                    insertIntoRepository(instance);
                }
                return updateCount;
            }
        };
        
        try{
            // The heartbeat update runs through a transaction handler, while the other statements
            // use SQLExecuteHandler.
            SQLTransactionExecuteHandler handler = new SQLTransactionExecuteHandler(JSMCommonCategory.RUNTIME);
            handler.execute(updater);
        }catch (TaskPersistLayerException tple){
            debugLog(this, tple);                
        }
    }
    
    /**
     * System must ensure that when two server instance failure events are fired
     * for the same failed instance, only one of them returns true when this 
     * method is called with that failed instance...
     * 
     * owner of said instance can then decide whether to cleanup the instance
     * 
     * @param failedInstance the instance to claim for cleanup
     * 
     * @return boolean
     */
    private boolean updateRepositoryForCleanup(SDSInstance failedInstance) 
    {
        boolean weAreGameOnForTheCleanup = false;
                
        // update the date to current here so that we don't try and check this instance too soon
        this.getThisInstance().setLastUpdate(new Date().getTime());
        
        JDBCConnection conn = null;
        PreparedStatement ps = null;
        try
        {            
            conn = getConnection();
            
            ps = conn.prepareStatement(UPDATE_INSTANCE_FOR_CLEANUP_SQL);
            ps.setLong(1, new Date().getTime());
            ps.setString(2, this.getThisInstance().getGuid());
            ps.setString(3, failedInstance.getGuid());
            // This is the LAST_UPDATE seen by the stale check, not the current time. If another
            // manager already claimed the row, the column has moved and the count here is 0.
            ps.setLong(4, failedInstance.getLastUpdate());
            
            int updateCount = ps.executeUpdate();
            // More than zero rows means this manager owns the cleanup. An SQL error leaves it
            // false, so the instance is left for a later check or another manager.
            weAreGameOnForTheCleanup = (updateCount > 0);
        }
        catch (SQLException e)
        {
            debugLog(this, e);
        }
        finally 
        {
            SqlResourceCloser.closeResources(null, ps);
            if (conn != null) { try{releaseConnection(conn);}catch (SQLException e2) {debugLog(this, e2);}}
        }
        
        return weAreGameOnForTheCleanup;
    }
    
    public int getOtherInstanceCount()
    {
        return (m_otherInstancesHistory == null ? 1 : m_otherInstancesHistory.size());
    }
    
    public synchronized SDSInstance getThisInstance()
    {
        return m_thisInstance;
    }
    
    public List<SDSInstance> getRepositoryInstances()
    {
        List<SDSInstance> otherInstances = new ArrayList<SDSInstance>();
        JDBCConnection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        ZipiTimer zipiTimer = ZipiBridge.startTimer("SDSInstanceManager.getRepositoryInstances");
        try
        {
            conn = getConnection();
            
            ps = conn.prepareStatement(SELECT_ALL_INSTANCES_SQL);
            
            rs = ps.executeQuery();
            while (rs.next())
            {
                String id = rs.getString(1);
                String url = rs.getString(2);
                long lastUpdate = rs.getLong(3);
                // avoid adding this instance to the list
                if (!id.equals(this.getThisInstance().getGuid()))
                	otherInstances.add(new SDSInstance(id, url, lastUpdate));
            }
        }
        catch (SQLException e)
        {
        	debugLog(this, e);
        	m_dbReadFailed = true;
        	// After an error the list may be empty or partial, and it is still returned.
        	try { Thread.sleep(500); } catch (InterruptedException e1) {} // brief pause after a database error
        }
        finally 
        {
            SqlResourceCloser.closeResources(rs, ps);
            if (conn != null){try{releaseConnection(conn);} catch (SQLException e2){debugLog(this, e2);}}
            zipiTimer.stop();
        }
        return otherInstances;
    }
    
    /**
     * Returns the other instances whose last update has not changed since the previous check
     * and is older than the maximum age, or null if there are none. 
     * The history is then replaced by the instances currently in the repository.
     * @return the stale instances, or null
     */
    public synchronized List<SDSInstance> doStaleInstanceChecks()
    {
        List<SDSInstance> staleInstances = null;
        
        m_dbReadFailed = false;
        List<SDSInstance> dbInstances = getRepositoryInstances();
        if (m_dbReadFailed)
            return null;
        Iterator<SDSInstance> historyIter = m_otherInstancesHistory.iterator();
        while (historyIter.hasNext())
        {
            SDSInstance historyInstance = historyIter.next();
            Iterator<SDSInstance> dbInstancesIter = dbInstances.iterator();
            while (dbInstancesIter.hasNext())
            {
                SDSInstance dbInstance = dbInstancesIter.next();
                if (historyInstance.getGuid().equals(dbInstance.getGuid()))
                {
                    // An instance counts as stale only if its LAST_UPDATE is unchanged between two
                    // consecutive checks and is also older than the maximum age. A row seen for
                    // the first time is never stale, because it has no history entry yet.
                    if (historyInstance.getLastUpdate() == dbInstance.getLastUpdate()){
                        // With the default 30000 ms update interval, the maximum age is 90000 ms
                        // and checks run every 60000 ms. A dead row is therefore reported about
                        // two checks after its last heartbeat.
                        long entryAge = (new Date().getTime() - dbInstance.getLastUpdate());
                        if ( entryAge > m_sdsInstaceMaxAge)
                        { 
                            if (staleInstances == null)
                                staleInstances = new ArrayList<SDSInstance>(); 
                            staleInstances.add(dbInstance);
                        }
                    }
                    // The guid is the primary key, so at most one database row can match.
                    break;
                }
                    
            }
        }
        // The history is replaced by the current query result. If the query failed, the method
        // returned earlier and the history is kept.
        m_otherInstancesHistory.clear();
        m_otherInstancesHistory.addAll(dbInstances );
        
        return staleInstances;
    }
        
    /** pings this stale instance.  if ping succeeds, its not stale. */
    public boolean ping(SDSInstance staleInstance)
    {
        return pingHandler.ping(staleInstance);
    }
    
    private JDBCConnection getConnection() throws SQLException
    {
        JDBCConnection connection = null;
        connection = NCConnection.instance().getConnectionFactory().createConnection();
        return connection;
    }
    
    //close or release the connection ...
    private void releaseConnection(JDBCConnection conn) throws SQLException
    {
        NCConnection.instance().getConnectionFactory().releaseConnection(conn);
    }
    
    private synchronized void start ()
    {
        
        if (m_started)
            return;
        
        m_started = true;
        
        debugLog (this, "starting sds instance manager");
        
        // A row with this URL and this guid means this manager object registered before and was
        // stopped, so it restarts. A different guid means an earlier process at this URL left a
        // row behind, so crash recovery runs. No row means a clean start.
        SDSInstance inst = getDbInstanceByUrl(m_thisInstance.getUrl());
        
        if (inst != null) 
        {
            if (inst.getGuid().equals(m_thisInstance.getGuid()))
            {
                this.restart();
            }
            else 
            {
                // we have a crash recovery situation... attempt a recover..
                this.crashRecoveryStart(inst);
            }
        }
        else
        {
            // inst is always null on this path.
            this.cleanStart(inst);
        }
                
        // now that we have done a thorough check, finally set up the threads to
        // check for updates and other instances, on different intervals if needed
        m_instanceUpdater = new InstanceUpdaterThread (this.getThisInstance(), true);
        m_instanceChecker = new InstanceCheckerThread ();
        m_instanceUpdater.setDaemon(true);
        m_instanceChecker.setDaemon(true);
        m_instanceUpdater.start();
        m_instanceChecker.start();
        
        debugLog (this, "started sds instance manager");
    }

    private void restart()
    {
        m_sdsInstanceCheckFirstInterval = m_sdsInstanceCheckInterval;
        m_recoveredFromCrash = null;
        // Just let things go along normally...
        // don't change anything, just go back to normal checking procedures
    }

    private void cleanStart(SDSInstance inst)
    {
        m_sdsInstanceCheckFirstInterval = m_sdsInstanceCheckInterval;
        m_recoveredFromCrash = null;
        // if we didn't find it, then register this instance to the repository table
        registerInstance();
    }

    private void crashRecoveryStart(SDSInstance inst)
    {
        // at this point make sure we soon start checking for this
        // guy (so that by the time we call doStaleCheck, we won't be updateable)
        m_sdsInstanceCheckFirstInterval = Math.min(20000,m_sdsInstanceCheckInterval);
        m_otherInstancesHistory.add(inst);
        m_recoveredFromCrash = inst.getGuid();
        // still register
        registerInstance();
    }
    
    protected synchronized void stop ()
    {
        if (!m_started)
            return;
        
        // if there are listeners registered, then stop should not do anything
        if (m_listeners.size() > 0)
            return;
        
        // disable and interrupt the updater and checker threads
        m_instanceUpdater.setEnabled(false);
        m_instanceChecker.setEnabled(false);
        m_instanceUpdater.interrupt();
        m_instanceChecker.interrupt();
        m_instanceChecker = null;
        m_instanceUpdater = null;
        
        m_started = false;
    }
    
    /**
     * Unlike stop, this ignores the listener count and does not require a prior start. The row in
     * the table is kept.
     */
    public synchronized void testStop ()
    {
    	 m_listeners.clear();
        if (m_instanceUpdater != null){
            m_instanceUpdater.setEnabled(false);
            m_instanceUpdater.interrupt();
            m_instanceUpdater = null;
        }
        if (m_instanceChecker != null){
            m_instanceChecker.setEnabled(false);
            m_instanceChecker.interrupt();
            m_instanceChecker = null;
        }
        m_started = false;
    }
    
    public synchronized void clear()
    {
        m_listeners.clear();
        if (m_instanceUpdater != null){
            m_instanceUpdater.setEnabled(false);
            m_instanceUpdater.interrupt();
            m_instanceUpdater = null;
        }
        if (m_instanceChecker != null){
            m_instanceChecker.setEnabled(false);
            m_instanceChecker.interrupt();
            m_instanceChecker = null;
        }
        m_started = false;
        
        // The row is deleted so other managers do not treat this instance as crashed.
        deleteFromRepository(m_thisInstance);
        
        // replace the singleton with a new instance
        m_instance =  new SDSInstanceManager();
    }
    
    class InstanceUpdaterThread extends Thread
    {
        private SDSInstance m_sdsInstance;
        private boolean m_isEnabled = true;
        private boolean m_attemptReinsert;
        InstanceUpdaterThread(SDSInstance sdsInstance, boolean attemptReinsert)
        {
            super("JSM.Instance.Updater");
            m_sdsInstance = sdsInstance;
            m_attemptReinsert = attemptReinsert;
        }
        
        public void setEnabled(boolean enable)
        {
            m_isEnabled = enable;
        }
        
        public void run()
        {
            boolean sleep = true;
            while (m_isEnabled)
            {
                try
                {
                    if(sleep)
                        Thread.sleep(m_sdsInstanceUpdateInterval);
                    updateRepositoryInstance(m_sdsInstance, m_attemptReinsert);
                    sleep = true;
                }
                catch ( InterruptedException e ) {
                   // Toggling sleep means an interrupt or a failed update is followed by one
                   // immediate update attempt without sleeping. A second consecutive failure goes
                   // back to sleeping. An interrupt from stop also clears m_isEnabled, so the loop
                   // ends instead.
                   sleep = !sleep;
                   debugLog (this, e);
                }
                catch (Throwable e)
                {//make sure thread never ends
                    debugLog (this, e);
                    sleep = !sleep;
                }
            }
        }
    }
    
    class InstanceCheckerThread extends Thread
    {
        private boolean m_isEnabled = true;
        
        InstanceCheckerThread()
        {
            super("JSM.Instance.Checker");
        }
        
        public void setEnabled(boolean enable)
        {
            m_isEnabled = enable;
        }
        
        public void run()
        {
            boolean firstRun = true;
            
            while (m_isEnabled)
            {//NEVER let the thread end.
                try
                {
                    if (firstRun)
                    {
                        firstRun = false;
                        // The first wait can be shorter than the regular check interval; in crash
                        // recovery it is at most 20000 ms.
                        Thread.sleep(m_sdsInstanceCheckFirstInterval);
                    }
                    else
                        Thread.sleep(m_sdsInstanceCheckInterval);

                    ZipiTimer zipiTimer =
                        ZipiBridge.startTimer("InstanceCheckerThread.doStaleChecksAndCleanUp");
                    try {
                        // do checks for crashed or stale instances
                        updateInstances( false );
                    } finally
                    {
                        zipiTimer.stopAndClear();
                    }
                }catch (InterruptedException e){
                    // The interrupt is swallowed. If the thread is still enabled, it simply waits
                    // a full check interval again.
                    debugLog (this, e);
                }
                catch (Throwable e)
                {//make sure thread never ends
                    debugLog (this, e);
                }
            }
        }
    }
    
    /**
     * Update a list of the instances and perform cleanup on any that are detected
     * as crashed. The exception is the server that this manager is attached to.
     * 
     * @param alwaysNotify if false then only notify if instances change list.
     */
    public void updateInstances( boolean alwaysNotify )
    {
        List<SDSInstance> staleInstances = doStaleInstanceChecks();
        
        if (staleInstances != null)
        {
            Iterator<SDSInstance> iter = staleInstances.iterator();
            while (iter.hasNext()) {
                SDSInstance staleInstance = iter.next();
            
                // the instance we recovered from at start is cleaned up without a ping,
                // any other stale instance only if it does not answer a ping
                if (staleInstance.getGuid().equals(m_recoveredFromCrash) || !ping(staleInstance) )
                {
                    if ( updateRepositoryForCleanup(staleInstance))
                    {
                        // While listeners recover the failed instance, this updater keeps
                        // refreshing its LAST_UPDATE so other managers do not find it stale and
                        // claim it again. It does not reinsert, so a deleted row stays deleted.
                        InstanceUpdaterThread iut = null;
                        try
                        {
                            // Start a special instance updater that does not
                            // attempt a reinsert if the update fails
                            iut = new InstanceUpdaterThread(staleInstance, false);
                            iut.start();

                            // Notify any listeners of this particular instance failure
                            
                            InstanceFailedEvent event = new InstanceFailedEvent(this, staleInstance);
                            
                            // Copying the listeners list prevents a deadlock condition in that the each synchronization block
                            // only has one lock instead of multiple
                            
                            SDSInstanceListener[] listeners = null;
                            synchronized(this)
                            {
                                // Listeners are copied under the lock and called outside it. A
                                // listener that calls back into this synchronized manager
                                // therefore cannot deadlock against this loop.
                                listeners = m_listeners.toArray(new SDSInstanceListener[0]);
                            }
                            
                            for(SDSInstanceListener listener : listeners)
                            {
                                // This should NOT be within the lock
                                listener.instanceFailed(event);
                            }
                            
                            // Must obtain lock on this object before deleting from repository and modifying m_otherInstancesHistory
                            synchronized (this)
                            {
                                // Only delete and remove from m_otherInstancesHistory if the listeners allow it
                                if (event.getCanDeleteFailedInstance())
                                {
                                    deleteFromRepository(staleInstance);
                                    m_otherInstancesHistory.remove(staleInstance);
                                }
                                else
                                {
                                    debugLog(this, "Unable to complete recovery of sdsInstance: " + staleInstance.getGuid());
                                }
                            }
                        }
                        finally
                        {
                            // The borrowed heartbeat is stopped even if a listener throws, so the
                            // failed row is not refreshed forever.
                            if (iut != null)
                            {
                                iut.setEnabled(false);
                                iut.interrupt();
                            }
                        }
                    }
                }
            }
        }

        // Do the recalculation and notification under the lock,
        // ie not in parallel with adding or removing listeners
        synchronized (this)
        {
            // Don't notify unless we're alwaysNotify or the size changed
            if (alwaysNotify || liveInstances != m_otherInstancesHistory.size())
            {
                notifyInstancesChanged(m_otherInstancesHistory);
            }
            
            liveInstances = m_otherInstancesHistory.size();
        }
    }
    
    public synchronized void notifyInstancesChanged()
    {
        notifyInstancesChanged(m_otherInstancesHistory);
    }
 
    /**
     * private method to return a valid update interval.
     * @param updateIntervalString value to check
     * @return update interval value
     */
    private long getUpdateInterval(String updateIntervalString)
    {
        // The configured value is in seconds, but the default string is already in milliseconds
        // and is not scaled. For example, "45" gives 45000, while null, "" or a non-number gives
        // 30000. Zero or a negative value gives Long.MAX_VALUE, which turns the heartbeat off.
        long updateInterval = 0;

        if ((updateIntervalString == null) || (updateIntervalString.equals("")))
        {
            updateInterval = Long.valueOf(DEFAULT_INTERVAL);
        }
        else
        {
            try
            {
                updateInterval = Long.parseLong(updateIntervalString);
                if (updateInterval <= 0)
                {
                    updateInterval = Long.MAX_VALUE;
                }
                else
                {
                	updateInterval = updateInterval*1000;//in second	
                }
            }
            catch (NumberFormatException ex)
            {
                debugLog(this, ex);
                // fall back to the default
                updateInterval = Long.valueOf(DEFAULT_INTERVAL);                
            }
        }
        
        return updateInterval;        
    }
    
    private void debugLog(Object o, Throwable e)
    {
        SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(e);
        debugLog(o, e.getMessage());
    }

    private void debugLog(Object o, String s)
    {
        SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(o, s);
    }
    
    
private final static String INSERT_INSTANCE_SQL = 
    new StringBuffer(
            "INSERT INTO ").append(TABLE_NAME).
            append(" (").append(F_INSTANCE_ID).
            append(", ").append(F_INSTANCE_URL).
            append(", ").append(F_LAST_UPDATE).
            append(")  VALUES (?,?,?)").toString();

/** Sql statement to delete with a certain instance id */
private final String DELETE_INSTANCE_BY_ID_SQL =
 new StringBuffer(
   "DELETE FROM ").append(TABLE_NAME).
   append(" WHERE ").append(F_INSTANCE_ID).
   append(" = ?").toString();

private final static String SELECT_ALL_INSTANCES_SQL = new StringBuffer("").
    append("SELECT ").append(F_INSTANCE_ID).
    append(", ").append(F_INSTANCE_URL).
    append(", ").append(F_LAST_UPDATE).
    append(" FROM ").append(TABLE_NAME).toString();

private final static String SELECT_INSTANCE_BY_ID_SQL = new StringBuffer("").
    append("SELECT ").append(F_INSTANCE_ID).
    append(", ").append(F_INSTANCE_URL).
    append(", ").append(F_LAST_UPDATE).
    append(" FROM ").append(TABLE_NAME).
    append(" WHERE ").append(F_INSTANCE_ID).
    append(" = ?").toString();

private final static String SELECT_INSTANCE_BY_URL_SQL = new StringBuffer("").
    append("SELECT ").append(F_INSTANCE_ID).
    append(", ").append(F_INSTANCE_URL).
    append(", ").append(F_LAST_UPDATE).
    append(" FROM ").append(TABLE_NAME).
    append(" WHERE ").append(F_INSTANCE_URL).
    append(" = ?").toString();

private final String UPDATE_INSTANCE_DATE_SQL =  new StringBuffer("").  
    append("UPDATE ").append(TABLE_NAME).
    append(" SET ").append(F_LAST_UPDATE).append(" = ? ").
    append(" WHERE ").append(F_INSTANCE_ID).append(" = ?").toString();

/**
 * Conditional claim. The row changes only while LAST_UPDATE still holds the value this manager
 * read. The first manager to claim moves LAST_UPDATE, so any other manager racing on the same
 * failed row updates zero rows and backs off.
 */
private final String UPDATE_INSTANCE_FOR_CLEANUP_SQL =  new StringBuffer("").  
    append("UPDATE ").append(TABLE_NAME).
    append(" SET ").append(F_LAST_UPDATE).append(" = ?, ").
    append(F_CLEANUP_ID).append(" = ? ").
    append(" WHERE ").append(F_INSTANCE_ID).
    append(" = ? AND ").append(F_LAST_UPDATE).
    append(" = ?").toString();



    /**
     * @param pingHandler the pingHandler to set
     */
    public void setPingHandler(PingHandler pingHandler)
    {
        // UrlPingHandler is used unless another handler is set here.
        this.pingHandler = pingHandler;
    }
    
    /**
     * starts the manager
     */
    public static void main  (String args[])
    {   
        SDSInstanceManager sdsInstanceChecker = SDSInstanceManager.getInstance();

        sdsInstanceChecker.start();
    }
}
