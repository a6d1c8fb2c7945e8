package com.norbevia.jsmcommon.util;

import java.util.HashMap;
import java.util.Set;

/**
 * This class is for holding global properties specifically for a thread of execution.
 * Its based on ThreadLocal.  Simply call setProperty to store a value that you only want to 
 * maintain for this thread.  Then call getProperty to get it back.  
 * 
 */
public class ThreadProperties
{
    /**
     * Shared key names used with the per-thread map.
     */
    public static final String COMPONENT_ID_KEY = "componentID";
    public static final String REQUEST_OPERATION_KEY = "requestOperation";
    public static final String RESOURCE_LOCK_MANAGER = "resource.lock.manager";
    public static final String ASYNCH_EVENT_ID_KEY = "asynchDetailEventID";
    public static final String SESSION_KEY = "session_id_key";
    public static final String REQUEST_KEY = "request_id_key";
    public static final String SUBREQUEST_KEY = "subrequest_id_key";
    public static final String STEP_KEY = "step_id_key";
    public static final String HOP_KEY = "hop_id_key";
    
    /**
     * Per-thread property map
     */
    private static ThreadLocal m_thread_local_object = new ThreadLocal();
 
    /**
     * Set the value of a thread specific property.  This is kept in 
     * thread local storage using name as the key
     * 
     * @param name, key identifier of the attribute
     * @param value the value of the key
     */
    public static void setProperty(String name, String value)
    {
        // The map is created on first use even when the name or value is null and nothing gets
        // stored.
        HashMap props = (HashMap)m_thread_local_object.get();
        if (props == null)
        {
            props = new HashMap();
            m_thread_local_object.set(props);
        }
        // Null names and null values are ignored rather than stored. Use clear(key) to remove an
        // entry.
        if (name != null && value != null)
        {
            props.put(name,value);
        }
    }

    /**
     * Get the value of a thread specific property by name.
     * 
     * @param name key identifier used to look up the properties value
     * @return the value or null if not found
     */
    public static String getProperty(String name)
    {
        String value = null;
        HashMap props = (HashMap)m_thread_local_object.get();
        if (props != null && name != null)
        {
            Object obj = props.get(name);
            // Values stored through setObject come back as their toString result.
            value = (obj == null) ? null : obj.toString();
        }
        return value;
    }
    /**
     * Set the value of a thread specific property.  This is kept in 
     * thread local storage using name as the key
     * 
     * @param name, key identifier of the attribute
     * @param value the value of the key
     */
    public static void setObject(String name, Object value)
    {
        // setObject and setProperty share one map, so each can read the other's keys.
        HashMap props = (HashMap)m_thread_local_object.get();
        if (props == null)
        {
            props = new HashMap();
            m_thread_local_object.set(props);
        }
        if (name != null && value != null)
        {
            props.put(name,value);
        }
    }

    /**
     * Get the value of a thread specific property by name.
     * 
     * @param name key identifier used to look up the properties value
     * @return the value or null if not found
     */
    public static Object getObject(String name)
    {
        Object value = null;
        HashMap props = (HashMap)m_thread_local_object.get();
        if (props != null && name != null)
        {
            value = props.get(name);
        }
        return value;
    }
    
    /**
     * return the props HashMap, useful for storing and restoring props
     * the returned object is not cloned or synchronized but just returned
     * 
     * @return HashMap of all thread properties
     */
    public static HashMap getProperties()
    {
        // Returns null when nothing has been set on this thread. Otherwise it returns the live
        // map, so changes to it alter this thread's properties.
        return (HashMap)m_thread_local_object.get();
    }
 
    /**
     * Get the Thread specific properties keys..
     * 
     * @return Set of propterty Keys
     */
    public static Set propertyNames()
    {
        HashMap props = (HashMap)m_thread_local_object.get();
        // The key set is a live view of the map, and null when no map exists.
        return (props == null) ? null : props.keySet();
    }
         
    /**
     * remove all keys from the thread local, this method
     * is useful for reusable threads.  Once it is called all values
     * are cleared out and nonexistant   
     *
     */
    public static void clear()
    {
        HashMap props = (HashMap)m_thread_local_object.get();
        if (props != null)
        {
            // Empties the map but leaves it attached to the thread for later calls.
            props.clear();
        }
    }
    
    /**
     * Remove a single key from the thread local storage
     * 
     * @param key
     */
    public static void clear(String key)
    {
        HashMap props = (HashMap)m_thread_local_object.get();
        if (props != null)
        {
            props.remove(key);
        }
    }
}
