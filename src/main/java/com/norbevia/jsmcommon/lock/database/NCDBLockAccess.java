/*
 * Keeps resource locks as rows of a database table, one row per locked resource holding the
 * resource key, the owner name and a millisecond timestamp. The read, owner-wide delete, single
 * unlock and list operations each put their SQL in an anonymous SQLExecute, run it through a new
 * SQLExecuteHandler, time the call with a ZipiTimer and turn a TaskPersistLayerException into a
 * ResourceLockException. Locking works differently: it opens one connection through
 * TaskPersistLayer, inserts one row per requested resource on it, and closes the connection
 * afterwards. Resource and owner strings pass through trimCheck before reaching any statement, so
 * null or over-long values fail before the database is touched.
 */
package com.norbevia.jsmcommon.lock.database;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.lock.LockAccess;
import com.norbevia.jsmcommon.lock.LockProperties;
import com.norbevia.jsmcommon.lock.ResourceLock;
import com.norbevia.jsmcommon.lock.ResourceLockException;
import com.norbevia.jsmcommon.sql.util.SQLExecute;
import com.norbevia.jsmcommon.sql.util.SQLExecuteHandler;
import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.tse.TaskPersistLayerException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores/retrieves locks for various resources.
 */
public class NCDBLockAccess implements LockAccess
{
   private static final String SELECT_ALL = "SELECT LOCK_RESOURCE, OWNER, TIMESTAMP FROM NC_RESOURCE_LOCK";
   private static final String DELETE_WHERE_OWNER = "DELETE FROM NC_RESOURCE_LOCK WHERE OWNER = ?";
   private static final String SELECT_WHERE_RESOURCE = "SELECT LOCK_RESOURCE, OWNER, TIMESTAMP FROM NC_RESOURCE_LOCK WHERE LOCK_RESOURCE = ?";

   private static final String DELETE_WHERE_RESOURCE_AND_OWNER = "DELETE FROM NC_RESOURCE_LOCK WHERE LOCK_RESOURCE = ? AND OWNER = ?";
   private static final String INSERT_INTO = "INSERT INTO NC_RESOURCE_LOCK (LOCK_RESOURCE, OWNER, TIMESTAMP) VALUES (?, ?, ?) ";
   /**
    * Largest raw length trimCheck accepts for resource and owner strings, measured before
    * trimming.
    */
   public static final int TEXT_COL_LENGTH = 50;

   @Override
   public LockProperties getLock(final String resource) throws ResourceLockException
   {
      // Validation runs before the SQLExecute is built, so bad input fails without any database
      // work. The trimmed value is captured by the anonymous class, which is why it is final.
      final String trimResource = NCDBLockAccess.this.trimCheck(resource);
      SQLExecute<LockProperties> sqlExecute = new SQLExecute<LockProperties>(){
         @Override
         public LockProperties execute() throws TaskPersistLayerException
            {
               PreparedStatement ps = null;
               ResultSet rs = null;
               LockProperties properties = null;
               try
               {
                  ps = TaskPersistLayer.prepareStatement(SELECT_WHERE_RESOURCE);
                  ps.setString(1, trimResource);
                  rs = ps.executeQuery();
                  // Only the first matching row is read. With no row, properties stays null, so a
                  // null result means no lock is recorded for the resource.
                  if (rs.next())
                  {
                     String resource = rs.getString(1).trim();
                     String owner = rs.getString(2).trim();
                     // The column holds epoch milliseconds, as written by lockResource, and is
                     // turned back into a Date.
                     long date = rs.getLong(3);
                     properties = new LockProperties(resource, owner, new Date(date));
                  }
               } catch (SQLException e)
               {
                  throw new TaskPersistLayerException(e);
               }
               finally
               {
                  TaskPersistLayer.closeStatement(ps, rs);
               }
               return properties;
            }
      };
      ZipiTimer zipiTimer = ZipiBridge.startTimer("NCDBLockAccess.getLock");
      try
      {
         SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
         return handler.execute(sqlExecute);
      }
      catch (TaskPersistLayerException tple)
      {
         // The exception reports the untrimmed resource argument, with the literal string "null"
         // in the owner slot.
         throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {resource, "null"}, tple);
      }
      finally
      {
         zipiTimer.stop();
      }
   }

   @Override
   public boolean isAvailable()
   {
      boolean accessOk = false;
      try
      {
         // Probes the store by reading an arbitrary key. A missing row still returns normally, so
         // only a failed query or connection marks the store unavailable.
         getLock("dummy");
         accessOk = true;
      }
      catch (Throwable e) //NOSONAR
      {
         //If this happens for any reason we can't communicate with the DB.
      }
      return accessOk;
   }

   @Override
   public int breakLocksForOwner(final String owner) throws ResourceLockException
   {
      final String trimOwner = NCDBLockAccess.this.trimCheck(owner);
      SQLExecute<Integer> sqlExecute = new SQLExecute<Integer>(){
         @Override
         public Integer execute() throws TaskPersistLayerException
            {
               PreparedStatement ps = null;
               int result = -1;
               try
               {
                  ps = TaskPersistLayer.prepareStatement(DELETE_WHERE_OWNER);
                  ps.setString(1, trimOwner);
                  // executeUpdate returns the number of rows deleted, so the initial -1 is never
                  // returned.
                  result = ps.executeUpdate();
               }
               catch (SQLException e)
               {
                  throw new TaskPersistLayerException(e);
               }
               finally
               {
                  TaskPersistLayer.closeStatement(ps,null);
               }
               return result;
            }
      };
      ZipiTimer zipiTimer = ZipiBridge.startTimer("NCDBLockAccess.breakLocksForOwner");
      try
      {
         SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
         // Returns how many locks the owner held, which is 0 when it held none.
         return handler.execute(sqlExecute);
      }
      catch (TaskPersistLayerException tple)
      {
         // The owner goes into the second message slot here, and the resource slot is null.
         throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {null, owner}, tple);
      }
      finally
      {
         zipiTimer.stop();
      }

   }
   
   /**
    * Rejects null, and any value longer than TEXT_COL_LENGTH before trimming, then returns the
    * trimmed value. For example, 48 characters plus 3 trailing spaces is 51 and is rejected, even
    * though it would trim to 48.
    */
   private String trimCheck(final String value) throws ResourceLockException
   {
      if(value == null) {
          
            throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {null, "null"});
      }
      if (value.length() > TEXT_COL_LENGTH)
      {
         throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {value, "null"});
      }
      return value.trim();
   }

   /**
    * Inserts one lock row on whatever connection TaskPersistLayer currently holds. It bypasses
    * SQLExecuteHandler, so it depends on lockResources opening and closing that connection around
    * it. It returns the stored properties when a row was inserted, and null otherwise.
    */
   private  LockProperties lockResource(final ResourceLock resource) throws ResourceLockException
   {
      PreparedStatement ps = null;
      int result = 0;
      LockProperties lockProperties = null;
      // A null lock or owner fails before any SQL, with no resource named in the message.
      if (resource == null || resource.getOwner() == null)
      {
         throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {null,"null"});
      }
      String resourceKey = trimCheck(resource.getResource());
      String owner = trimCheck(resource.getOwner().getName());
      try
      {
         ps = TaskPersistLayer.prepareStatement(INSERT_INTO);
         // The same Date goes into both the returned properties and the stored millisecond column,
         // so what the caller gets matches what getLock later reads.
         Date timestamp = new Date();
         lockProperties = new LockProperties(resourceKey, owner, timestamp);
         ps.setString(1,(trimCheck(resourceKey)));
         ps.setString(2,(trimCheck(owner)));
         ps.setLong(3, timestamp.getTime());
         result = ps.executeUpdate();
      }
      catch (SQLException e)
      {
         // When executeUpdate throws, result is still 0, so this check does not throw. The
         // SQLException is then absorbed and the method returns null, meaning this resource was
         // not locked.
         if (result != 0)
         {
            throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {null,"null"});
         }
      }
      catch (TaskPersistLayerException tple)
      {
         throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {null,"null"}, tple);
      }
      finally
      {
         TaskPersistLayer.closeStatement(ps,null);
      }
      // null signals that this resource was not locked. The caller keeps it as a list entry rather
      // than treating it as an error.
      return result > 0 ? lockProperties : null;
   }


   @Override
   public List<LockProperties> lockResources(final List<ResourceLock> resources) throws ResourceLockException
   {
      // Entries follow the input order, with null where a resource's insert did not go through.
      List<LockProperties> returnedLockProperties = new ArrayList<LockProperties>();
      ZipiTimer zipiTimer = ZipiBridge.startTimer("NCDBLockAccess.lockResources");
      try
      {
         // Lock all resources using one connection
         TaskPersistLayer.checkCreateConnection(false, Connection.TRANSACTION_READ_COMMITTED);
         for (ResourceLock resourceLock : resources)
         {
            // A ResourceLockException from lockResource, such as a failed trimCheck, is not caught
            // here. It propagates unchanged after the finally block closes the connection.
            returnedLockProperties.add(lockResource(resourceLock));
         }
      }
      catch (TaskPersistLayerException tple)
      {
         // Builds a list of the requested resource names for the message, each followed by a
         // comma, for example "a,b,".
         StringBuilder exLog = new StringBuilder();
         for (ResourceLock lock : resources)
         {  
            exLog.append(lock.getResource()).append(",");
         }
         throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {exLog,"null"}, tple);
      }
      finally
      {
         // The connection is closed on every path, including failures.
         TaskPersistLayer.checkCloseConnection();
         zipiTimer.stop();
      }
      return returnedLockProperties;
   }

   @Override
   public void unlockResource(final ResourceLock resource) throws ResourceLockException
   {
      final String trimResource = trimCheck(resource.getResource());
      // Unlike lockResource, there is no null check on the lock or its owner before they are
      // dereferenced.
      final String trimOwner = trimCheck(resource.getOwner().getName());
      SQLExecute<Integer> sqlExecute = new SQLExecute<Integer>(){
         @Override
         public Integer execute() throws TaskPersistLayerException
            {
               PreparedStatement ps = null;
               int result = -1;
               try
               {
                  ps = TaskPersistLayer.prepareStatement(DELETE_WHERE_RESOURCE_AND_OWNER);
                  ps.setString(1, trimResource);
                  ps.setString(2, trimOwner);
                  result = ps.executeUpdate();
               }
               catch (SQLException e)
               {
                  throw new TaskPersistLayerException(e);
               }
               finally
               {
                  TaskPersistLayer.closeStatement(ps,null);
               }
               return result;
            }
      };
      ZipiTimer zipiTimer = ZipiBridge.startTimer("NCDBLockAccess.unlockResource");
      try
      {
         SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
         int result =  handler.execute(sqlExecute);
         // Exactly one row must be removed. 0 means the lock is not held by this resource and
         // owner pair. This exception is not a TaskPersistLayerException, so it skips the catch
         // below and reaches the caller directly.
         if (result != 1) // should have deleted the resource
         {
            throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {
               resource, "null"});
         }
      }
      catch (TaskPersistLayerException tple)
      {
         throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {resource, "null"}, tple);
      }
      finally
      {
         zipiTimer.stop();
      }

   }

   @Override
   public List<LockProperties> listLocks() throws ResourceLockException
   {
      SQLExecute<List<LockProperties>> sqlExecute = new SQLExecute<List<LockProperties>>(){
         @Override
         public List<LockProperties>  execute() throws TaskPersistLayerException
            {
               PreparedStatement ps = null;
               ResultSet rs = null;
               // An empty table yields an empty list, not null.
               List<LockProperties> properties = new ArrayList<LockProperties>();
               try
               {
                  ps = TaskPersistLayer.prepareStatement(SELECT_ALL);
                  rs = ps.executeQuery();
                  while (rs.next())
                  {
                        String resource = rs.getString(1).trim();
                        String owner = rs.getString(2).trim();
                        long date = rs.getLong(3);
                        properties.add(new LockProperties(resource, owner, new Date(date)));
                  }
               }
               catch (SQLException e)
               {
                  throw new TaskPersistLayerException(e);
               }
               finally
               {
                  TaskPersistLayer.closeStatement(ps,rs);
               }
               return properties;
            }
      };
      ZipiTimer zipiTimer = ZipiBridge.startTimer("NCDBLockAccess.listLocks");
      try
      {
         SQLExecuteHandler handler = new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true);
         return handler.execute(sqlExecute);
      }
      catch (TaskPersistLayerException tple)
      {
         throw new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {null, "null"}, tple);
      }
      finally
      {
         zipiTimer.stop();
      }
   }

}
