/*
 * Holds one audit record as a Hashtable with four string entries (operation, object path, object
 * type and status) stored under the *_KEY names. It also carries the shared string constants that
 * callers use as operation and type values. Extra entries can be seeded from a Map; the four fixed
 * entries are written after it and override any entries with the same keys.
 */
package com.norbevia.jsmcommon.util;

import java.util.Hashtable;
import java.util.Map;

public class  AuditProperties extends Hashtable
{  
    /**
     * Keys under which the constructor stores the four audit fields.
     */
    public static final String OPERATION_KEY = "operation_key";
    public static final String OBJECT_PATH_KEY = "object_path_key";
    public static final String OBJECT_TYPE_KEY = "object_type_key";
    public static final String STATUS_KEY = "status_key";

    // object types
	public static final String AGENTSERVICE = "AgentService";
	public static final String DELIVERYSERVICE = "DeliveryService";
	public static final String EVENTSERVICE = "EventService";
	public static final String JOBSERVICE = "JobService";
	public static final String MONITORSERVICE = "MonitorService";

    // operations    
    public static final String ADD = "Add";
    public static final String DELETE = "Delete";
    public static final String STARTSERVICE = "StartService";
    public static final String STOPSERVICE  = "StopService";
    public static final String RUN = "Run";
    public static final String SUBMITJOB = "Submit";
    public static final String UPDATE = "Update";
    public static final String EXECUTE = "Execute";
    public static final String REQUEST = "Request";
    
    // common
    public static final String JOBDEFINITION = "JobDefinition";
    public static final String JOBSTEPDEFINITION = "JobStepDefinition";
    public static final String QUERY = "Query";
    public static final String REPORT = "Report";
    public static final String REPORTVIEW = "ReportView";
    public static final String RUNHISTORY = "RunHistory";

    public static final String SCHEDULE = "Schedule";
    public static final String AGENTDEFINITION = "AgentDefinition"; 
    public static final String AGENTDEFINITIONVIEW = "AgentDefinitionView";
    public static final String AGENTOUTPUTHOTLIST = "AgentOutputHotlist";
    public static final String AGENTTASKDEFINITION = "AgentTaskDefinition";
    public static final String MEMO = "Memo";
    public static final String WEBSERVICETASK = "WebServiceTask";        

    public static final String SUCCESS = "Success";
    public static final String FAILURE = "Failure";
        
    public AuditProperties(String operation, String path, String type, String status)
    {
        // Starts from an empty table with capacity 4, so the record holds exactly the four fixed
        // entries.
        this (operation, path, type, status, new Hashtable(4));
    }
    
    public AuditProperties(String operation, String path, String type, String status, Map props)
    {
        // Hashtable's Map constructor copies the given entries into this table.
        super(props);   
        
        // Nulls become empty strings because Hashtable rejects null values with a
        // NullPointerException.
        this.put(OPERATION_KEY, operation != null ? operation : "");
        this.put(OBJECT_PATH_KEY, path != null ? path : "");
        this.put(OBJECT_TYPE_KEY, type != null ? type : "");
        this.put(STATUS_KEY, status != null ? status : "");        
    }
    
    public void setStatus(String status)
    {
        this.remove(STATUS_KEY);
        // Uses the same null-to-empty rule as the constructor, so a null status leaves an empty
        // entry rather than throwing.
        this.put(STATUS_KEY, status != null ? status : "");
    }
}
