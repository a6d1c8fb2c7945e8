/*
 * Static helpers that find this node's own dispatcher and look up dispatchers and their services
 * in the content manager. The local URL and guid come from NodeID.getSelf(). The remaining lookups
 * sign the next request as "JSM" on a content manager port, query dispatcher objects by search
 * path, and match them by ID or by a case-insensitive path prefix. getDispatcherPath works on a
 * port the caller owns and fills a shared path cache, while the other queries get their own port
 * from the given headers and close it in finally. Security and client errors are logged at debug
 * level and turned into null, false or the default code, so callers cannot tell a failed query
 * from "not found".
 */
package com.norbevia.jsmcommon.serverinst;

import com.norbevia.developer.schemas.bibus._3.AnyURIProp;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.Dispatcher_Type;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.RunningStateEnum;
import com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.EventManagementServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.p2plb.model.NodeID;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InstanceUtil 
{
  // used by tests to override the local dispatcher guid
  public static String TEST_LOCAL_DISPATCHER_GUID = null;
  /**
   * Builds this node's own URI as a URL with its host name replaced by localhost; a URI that
   * cannot form a URL throws to the caller.
   */
  public static URL getLocalDispatcherURL() throws Exception
  {
	  NodeID dispatcherNodeId = NodeID.getSelf();
	  String urlString = dispatcherNodeId.getURI();
	  String host = dispatcherNodeId.getHost();
	  // replace only the FIRST occurrence of host
	  urlString=replaceFirst(urlString, host, "localhost");
	  return new URL(urlString);
  }
	  
  /**
   * Replaces the first match of the second argument as literal text, unlike String.replaceFirst,
   * which takes a regular expression. For example, "h1:80/h1" with "h1" and "localhost" gives
   * "localhost:80/h1". A null input returns null, and input without a match comes back unchanged.
   */
  private static String replaceFirst(String str, String regex, String replacement) {
	  if (str == null) return str;
	  int index = str.indexOf(regex);
	  if (index >= 0) {
		  str = str.substring(0, index) + replacement + str.substring(index+regex.length());
	  }
	  return str;
  }
  
  /**
   * 
   * @return dispatcher guid
   */
  public static String getLocalDispatcherNodeIDGuid()
  {
    // A non-null test override is returned without consulting NodeID.
    if (TEST_LOCAL_DISPATCHER_GUID != null)
  	return TEST_LOCAL_DISPATCHER_GUID;
    String guid = null;
    NodeID dispatcherNodeId = NodeID.getSelf();
    // With no self NodeID the result is null.
    if(dispatcherNodeId!=null)
    {
      guid = dispatcherNodeId.getGuid();
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("InstanceUtil:getLocalDispatcherNodeIDGuid: guid='"+guid+"'");
    }
    return guid;
  }

	/**
	 * Get dispatcherPath given a dispatcherNodeID. 
	 * 
	 * @param cmPort A valid content manager port to use. This method does not close the port.
	 * @param dispatcherId the dispatcherID of a dispatcher.
	 * 
	 * @return String dispatcherPath, or null
	 */
	private static final Map<String, String> mapDispatchers = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Maps a dispatcher ID to its lowercased dispatcher path. It answers from the shared cache
	 * when the key matches exactly, and otherwise queries all dispatchers through the caller's
	 * port. The cache is keyed by each dispatcher's own ID, so a dispatcherId that only starts
	 * with a stored ID is never served from it.
	 */
	public static String getDispatcherPath(ContentManagerServiceClientPort cmPort, String dispatcherId) 
	{
	  String dispatcherPath = null;
	  BaseClass[] bcArray = null;
  	try 
    {
      String cachedPath = mapDispatchers.get(dispatcherId);
      if (cachedPath != null)
        return cachedPath;
      // A miss drops every cached entry before the refill, so dispatchers absent from the new
      // query result do not survive.
      mapDispatchers.clear();
      cmPort.signNextRequest("JSM");
      bcArray = cmPort.query(new SearchPathMultipleObject("//dispatcher"), 
                             new PropEnum[] { PropEnum.dispatcherPath, PropEnum.dispatcherID }, 
                             null, 
                             null);
      // A null query result returns null and leaves the cache empty.
      if(bcArray == null)
        return null;

      for (int i=0; i < bcArray.length; i++) 
      {
        if (bcArray[i] == null)
          continue;
        Dispatcher_Type dispatcher = (Dispatcher_Type) bcArray[i];
        String dispatcherNodeID = dispatcher.getDispatcherID().getValue().get_value();
        String path = dispatcher.getDispatcherPath().getValue().toLowerCase();
        // Every dispatcher returned is cached, not only the one that matches.
        mapDispatchers.put(dispatcherNodeID, path);
        // Matches when dispatcherId begins with this dispatcher's ID, e.g. a stored "d1" matches a
        // request "d1x"; when several match, the last one in the array wins.
        if (dispatcherId.indexOf(dispatcherNodeID) == 0)
        	dispatcherPath = path;
      }   
    } 
    catch (EMFSecurityException e) 
    {
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving dispatcher path");
    } 
    catch (SDKClientException e) 
    {
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving dispatcher path");
    }    
    // Null when nothing matched or the query failed with a logged error.
    return dispatcherPath;
	}		

  /**
   * Get NodeID given JobBibus headers (CAM)
   * 
   * @param headers The JobBibus headers for this dispatcher.
   * 
   * @return String NodeID, or null
   */
  public static String getNodeID(JobBiBusHeaders headers) 
  {
    // Finds the ID of the dispatcher whose path is a prefix of this SDS instance's URL, using a
    // port it opens from the headers.
    String dispatcherNodeID = null;

    ContentManagerServiceClientPort cmPort = null;
    EventManagementServiceClientPort crnPort = null;
    try 
    {
      // retrieve the dispatcherNodeID using the instance configuration of the executing instance
      cmPort = Client.instance().getContentManagerServiceClient(headers);
      cmPort.signNextRequest("JSM");
      BaseClass[] bcArray = cmPort.query(new SearchPathMultipleObject("//dispatcher"),
                                         new PropEnum[] { PropEnum.dispatcherPath, 
                                                          PropEnum.dispatcherID }, 
                                         null, 
                                         null);
      // Both sides are lowercased, so the prefix comparison ignores case.
      String sdsInstanceURL = SDSInstanceManager.getInstance().getThisInstance().getUrl().toLowerCase();              

      if(bcArray != null && bcArray.length > 0)
      {
        // Stops at the first match; e.g. path "a/b" matches instance URL "a/b/x" but not "x/a/b".
        for (int i=0; i < bcArray.length && dispatcherNodeID == null; i++) 
        {
          if (bcArray[i] == null)
            continue;
          Dispatcher_Type dispatcher = (Dispatcher_Type) bcArray[i];
          String dispatcherPath = dispatcher.getDispatcherPath().getValue().toLowerCase();                  
          if(sdsInstanceURL.indexOf(dispatcherPath)==0)
            dispatcherNodeID = dispatcher.getDispatcherID().getValue().get_value();
        }
      }            
    } 
    catch (EMFSecurityException e) 
    {
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving dispatcherNode");
    } 
    catch (SDKClientException e) 
    {
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving dispatcherNode");
    }
    finally
    {
    	if(crnPort != null)
    		crnPort.close();
    	// Closed in finally, so the port is released even when an exception other than the two
    	// caught ones propagates.
    	if(cmPort != null)
    		cmPort.close();
    }
    return dispatcherNodeID;
  }

  /**
   * Get the list of dispatchers registered in the CM
   * 
   * @param headers The JobBibus headers for this dispatcher.
   * 
   * @return the dispatchers, or null
   */
  public static BaseClass[] getListOfDispatchersFromCM(JobBiBusHeaders headers) 
  {
    // Also requests runningState, which the availability checks read. All dispatchers come back
    // unfiltered, and null means the query returned nothing or failed with a logged error.
    ContentManagerServiceClientPort cmPort = null;
    BaseClass[] bcArray = null;
    try
    {
      cmPort = Client.instance().getContentManagerServiceClient(headers);
      cmPort.signNextRequest("JSM");
      bcArray = cmPort.query(new SearchPathMultipleObject("//dispatcher"),
                             new PropEnum[] { PropEnum.dispatcherPath, 
                                              PropEnum.dispatcherID,
                                              PropEnum.runningState}, 
                             null, 
                             null);
    } 
    catch (EMFSecurityException e) 
    {
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving dispatcherNode");
    } 
    catch (SDKClientException e) 
    {
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving dispatcherNode");
    }
    finally
    {
      if(cmPort != null)
        cmPort.close();
    }
    return bcArray;
  }  
  
  /**
   * Get the dispatcher availability information given the dispatcherID
   * 
   * @param headers The JobBibus headers for this dispatcher.
   * @param dispatcherID dispatcherID of a dispatcher
   * 
   * @return Boolean whether the dispatcher is available or not
   */
  public static boolean isDispatcherAvailable(JobBiBusHeaders headers, String dispatcherID) 
  {
    // Each call runs a fresh content manager query; nothing is cached.
    boolean isDispatcherAvailable = false;
    // Null headers or a blank ID answer false without querying.
    if (headers == null || dispatcherID == null || "".equals(dispatcherID.trim()))
      return isDispatcherAvailable;
    BaseClass[] bcArray = null;
    bcArray = getListOfDispatchersFromCM(headers);
    if (bcArray == null)
      return isDispatcherAvailable;
    Dispatcher_Type dispatcher = null;
    String strDispatcherId = null;
    RunningStateEnum rse = null;    
    for(BaseClass bc : bcArray)
    {
      if(bc != null && bc instanceof Dispatcher_Type)
      {
        dispatcher = (Dispatcher_Type) bc;
        strDispatcherId = dispatcher.getDispatcherID().getValue().get_value();
        // Only the stored ID is trimmed, so the stored " d1 " matches "d1", but the stored "d1"
        // does not match " d1".
        if(strDispatcherId != null && dispatcherID.equals(strDispatcherId.trim()))
        {
          rse = dispatcher.getRunningState().getValue();
          if(rse.equals(RunningStateEnum.running))
          {
            isDispatcherAvailable = true;
          }
          // The first dispatcher with a matching ID decides, even when it is not running.
          break;
        }
      }
    }
    return isDispatcherAvailable;
  }     

  /**
   * Get the service availability information given the dispatcherID
   * 
   * @param headers The JobBibus headers for this dispatcher.
   * @param dispatcherID dispatcherID of a dispatcher
   * @param serviceName name of the service
   * 
   * @return 0 if the dispatcher and the service are running,
   * 1 if the dispatcher is not running or not found,
   * 2 if the dispatcher is running and the service is not running
   */
  public static int isServiceRunningOnDispatcher(JobBiBusHeaders headers, String dispatcherID, String serviceName) 
  {
    // Starts at 1, so blank input, a failed or null query and an unknown ID all report "not
    // running or not found".
    int isServiceAvailableOnDispatcher = 1;
    if (headers == null || dispatcherID == null || "".equals(dispatcherID.trim()))
        return isServiceAvailableOnDispatcher;
    BaseClass[] bcArray = null;
    bcArray = getListOfDispatchersFromCM(headers);
    if (bcArray == null)
        return isServiceAvailableOnDispatcher;
    Dispatcher_Type dispatcher = null;
    String strDispatcherId = null;
    RunningStateEnum rse = null;
    for(BaseClass bc : bcArray)
    {
      if(bc != null && bc instanceof Dispatcher_Type)
      {
        dispatcher = (Dispatcher_Type) bc;
        strDispatcherId = dispatcher.getDispatcherID().getValue().get_value();
        if(strDispatcherId != null && dispatcherID.equals(strDispatcherId.trim()))
        {
          rse = dispatcher.getRunningState().getValue();
          if(rse.equals(RunningStateEnum.running))
          {
            // Only a running dispatcher triggers the second query, made through the path-based
            // overload with this dispatcher's path.
            if(isServiceRunningOnDispatcher(headers, dispatcher.getDispatcherPath(), serviceName))
            {
            	isServiceAvailableOnDispatcher = 0;
            }
            else
            {
            	isServiceAvailableOnDispatcher = 2;
            }
          }
          else
          {
        	  isServiceAvailableOnDispatcher =1;
          }
          // Returns at the first dispatcher whose ID matches.
          return isServiceAvailableOnDispatcher;
        }
      }
    }
	  return isServiceAvailableOnDispatcher;
  }
  
  
  /**
   * Get the service availability information given the dispatcher path
   * 
   * @param headers The JobBibus headers for this dispatcher.
   * @param dispatcherURL dispatcher path of a dispatcher
   * @param serviceName name of the service
   * 
   * @return Boolean whether the service is running on the dispatcher or not
   */
  public static boolean isServiceRunningOnDispatcher(JobBiBusHeaders headers, AnyURIProp dispatcherURL, String serviceName) 
  {
    boolean isServiceRunningOnDispatcher = false;
    String strDispatcherURL = dispatcherURL != null ? dispatcherURL.getValue() : null;

    String strServicePath = null;
    // Null headers, a missing or blank dispatcher path, or a blank service name answer false
    // without querying.
    if (headers == null || strDispatcherURL == null || "".equals(strDispatcherURL.trim()))
      return isServiceRunningOnDispatcher;
    if (serviceName == null || "".equals(serviceName.trim()))
      return isServiceRunningOnDispatcher;

    ContentManagerServiceClientPort cmPort = null;
    // Selects the named child of the dispatcher with exactly this path; e.g. path P and service S
    // give /configuration//dispatcher[@dispatcherPath='P']/S.
    strServicePath = "/configuration//dispatcher[@dispatcherPath='" + strDispatcherURL + "']" + "/" + serviceName;
    try
    {
      cmPort = Client.instance().getContentManagerServiceClient(headers); 
      cmPort.signNextRequest("JSM");     
      BaseClass[] bcArray = cmPort.query(new SearchPathMultipleObject(strServicePath), 
                                         new PropEnum[] { PropEnum.defaultName, 
                                                          PropEnum.searchPath,
                                                          PropEnum.runningState }, 
                                         null, 
                                         null);     
      if (bcArray == null)
        return isServiceRunningOnDispatcher;
      RunningStateEnumProp serviceRunningState = null;       
      Method m = null;
      // Returns true at the first object whose running state is running. Objects with a null
      // state, another state or a reflection error are skipped, and a null or empty result gives
      // false.
      for(BaseClass bc : bcArray)
      {
        try
        {
          // the service classes share no common type exposing the running state
          m = bc.getClass().getMethod("getRunningState", (Class[])null);
          if(m != null)
          {
            serviceRunningState = (RunningStateEnumProp) m.invoke(bc, (Object[])null);                   
            if(serviceRunningState != null)
            {
              if(serviceRunningState.getValue() != null && serviceRunningState.getValue().equals(RunningStateEnum.running))
              {
                isServiceRunningOnDispatcher = true;
                return isServiceRunningOnDispatcher;
              }
            }                      
          }
        }
        catch (NoSuchMethodException nsme) 
        {
          // A reflection failure is logged and the loop moves on to the next object.
          SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(nsme);
          SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving the running state for the service " + strServicePath);            
        }
        catch (IllegalAccessException iae) 
        {
          SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(iae);
          SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving the running state for the service " + strServicePath);            
        }
        catch (InvocationTargetException ite) 
        {
          SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(ite);
          SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving the running state for the service " + strServicePath);            
        }
      }
    }
    catch (EMFSecurityException e) 
    {
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving service information");
    } 
    catch (SDKClientException e) 
    {
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving service information");
    }
    finally
    {
      // Closed in finally, so the early returns inside the try release the port too.
      if(cmPort != null)
        cmPort.close();
    }
    return isServiceRunningOnDispatcher;
  }  
  
}
