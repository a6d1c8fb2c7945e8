/*
 * Derives an audit operation and object type, either from a class's package or from substrings of
 * a class name. It then wraps them, with the caller's status, in a new AuditProperties whose
 * object path is left empty. Both methods start from the Submit operation and Schedule type and
 * replace a value only when their test matches. All values come from the AuditProperties
 * constants.
 */
package com.norbevia.jsmcommon.util;

import java.util.StringTokenizer;

public class  AuditPropUtil 
{      
    // some constants
	private static final String NOTICECAST = "noticecast";
    /**
     * Compared against the first two dot-separated segments of a package name.
     */
    private static final String COM = "com";
    private static final String NORBEVIA = "norbevia";
    
    /**
     * Markers searched for in a class name with case-sensitive substring tests.
     */
    private static final String JOB = "Job";
    private static final String SERVICE = "Service";
    private static final String STEP = "Step";
    private static final String HISTORY = "History";
    private static final String REPORT = "Report";    
    private static final String VIEW = "view";
    
    private static final String ADD = "Add";
    private static final String QUERY = "Query";
    private static final String UPDATE = "Update";
    private static final String DELETE = "Delete";
    
    
    
    /**
     * Operation is always Submit here. The type is JobService when the package name starts with
     * com.norbevia, and Schedule otherwise.
     */
    static public AuditProperties doProps(Class clazz, String ipfStatus)
    {                       
        AuditProperties ap = null;
        String operation = AuditProperties.SUBMITJOB;
        String objectType = AuditProperties.SCHEDULE;
        
        String sPackage = clazz.getPackage().getName();
        StringTokenizer st = new StringTokenizer(sPackage, ".");
        // The && short-circuits, so the second segment is read only when the first one is com.
        if (st.nextToken().equals(COM)
                && st.nextToken().equals(NORBEVIA))
                objectType = AuditProperties.JOBSERVICE;
        
        ap = new AuditProperties(operation, null, objectType, ipfStatus);
            
        return ap;
    }
         
    
    static public AuditProperties doProps(String  className, String ipfStatus)
    {                       
        AuditProperties ap = null;
        
        // default
        String operation         = AuditProperties.SUBMITJOB;
        String objectType        = AuditProperties.SCHEDULE;
        
        
        // Job wins over History and Report because it is tested first, and Step refines it. For
        // example, "AddJobStep" contains Job and then Step, giving JobStepDefinition.
        if ( className.indexOf(JOB) > -1 )
        {
            objectType = AuditProperties.JOBSERVICE;     
            if ( className.indexOf(STEP) > -1 )
            {
                objectType = AuditProperties.JOBSTEPDEFINITION;                              
            }
        }                                
        else if ( className.indexOf(HISTORY) > -1 )
        {            
            objectType = AuditProperties.RUNHISTORY; 
            
        }                                
        else if ( className.indexOf(REPORT) > -1 )
        {      
            objectType = AuditProperties.REPORT;     
            if (className.indexOf(VIEW) > -1)
                objectType = AuditProperties.REPORTVIEW;                        
        }                
        
        // now the operations
        if ( className.indexOf(ADD) > -1 )
        {
            // Operations are tested in the order Add, Query, Update, Delete, and the first match
            // wins; with no match the Submit default stays. For example, "AddJobStep" yields Add.
            operation         = AuditProperties.ADD;
        }
        else if ( className.indexOf(QUERY) > -1 )
        {
            operation         = AuditProperties.QUERY;
        }
        else if ( className.indexOf(UPDATE) > -1 )
        {
            operation         = AuditProperties.UPDATE;
        }
        else if ( className.indexOf(DELETE) > -1 )
        {
            operation         = AuditProperties.DELETE;
        } 
        
        // The object path is passed as null, which the constructor stores as an empty string.
        ap = new AuditProperties(operation, null, objectType, ipfStatus);
            
        return ap;
    }
         
}
