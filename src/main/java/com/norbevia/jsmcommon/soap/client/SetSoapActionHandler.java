package com.norbevia.jsmcommon.soap.client;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

/**
 * <p>
 * Receives a soap action (called as "handler") moments before the message is sent, letting
 * us set it to whatever we want.
 * </p>
 * <p>
 * Usage: attach this to the outbound/request chain on the client.
 * </p>
 */
public class SetSoapActionHandler extends BasicHandler
{
    /**
     * Per-thread values that apply only to the next message invoked on the same thread. invoke
     * clears both afterwards, even on failure.
     */
    private static ThreadLocal currentSoapActionURI= new ThreadLocal();
    private static ThreadLocal currentSoapActionAffinity = new ThreadLocal();    
    
    /**
     * Values for setSoapActionAffinity. NONE strips the current suffix and adds nothing.
     */
    public static String SERVER_AFFINITY = "server";
    public static String SESSION_AFFINITY = "session";
    public static String NONE = "";
    
    // Planning services get their soap action rebuilt with a "/1" version suffix.
    private static final String PLANNING = "planning";
    private static final String PACS = PLANNING + "AdministrationConsoleService";
    private static final String PDS = PLANNING + "DataService";
    private static final String PRTS = PLANNING + "RuntimeService";
    private static final String PTS = PLANNING + "TaskService";
    
    private static final String prefix = "http://developer.norbevia.com/schemas/";
    private static final String suffix = "/1";
        

    /**
     * Applies the soap action or affinity set for this thread, if any, then clears them.
     */
    public void invoke(MessageContext msgContext) throws AxisFault
    {
        try
        {
           // The planning rewrite runs first. An explicit URI still replaces it, and an affinity
           // is applied to the rewritten action.
           fixUpSoapActionForPlanning(msgContext);
             //deal with affinity if present
            final String soapActionURI = (String)currentSoapActionURI.get();
            final String soapActionAffinity = (String)currentSoapActionAffinity.get();
            if (soapActionURI != null) //if actionUri is set, disregard affinity
            {
                msgContext.setSOAPActionURI(soapActionURI);
            } 
            else if (soapActionAffinity != null) //affinity was set
            {
                // Text after the last dot following the service name is replaced by the affinity.
                // For example, "...#reportService.session" with "server" gives
                // "...#reportService.server", and with "" gives "...#reportService".
                final String currentSoapyAction = msgContext.getSOAPActionURI();
                int dotIndex = -1;
                String s = currentSoapyAction;
                if ((dotIndex = s.lastIndexOf(".")) > Math.max(s.lastIndexOf('#'), s.lastIndexOf('/')))
                {
                    s = s.substring(0,dotIndex);
                }
                if (!"".equals(soapActionAffinity))
                {
                    s += ("." + soapActionAffinity);                    
                } 
                else {
                    s += soapActionAffinity; //empty affinity
                }
                msgContext.setSOAPActionURI(s);            
            }
        }
        finally
        {
            setSoapActionURI(null);
            setSoapActionAffinity(null);
        }

    }

    public static void setSoapActionURI(String uri)
    {
        currentSoapActionURI.set(uri);
    }
    
    public static void setSoapActionAffinity(String affinity)
    {
        currentSoapActionAffinity.set(affinity);
    }
    
    public void fixUpSoapActionForPlanning(MessageContext msgContext) {

        String currentSoapAction = msgContext.getSOAPActionURI();

        if (!currentSoapAction.contains(PLANNING)) {
            // not a planning service ... move on
            return;
        }
        
        // Each name is checked against the whole action. Only the first match is rewritten.
        if (currentSoapAction.contains(PACS)) {
           String updatedSoapAction = fixUpSoapActionForPlanning(currentSoapAction, PACS); 
           msgContext.setSOAPActionURI(updatedSoapAction);
        } else if (currentSoapAction.contains(PDS)) {
           String updatedSoapAction = fixUpSoapActionForPlanning(currentSoapAction, PDS); 
           msgContext.setSOAPActionURI(updatedSoapAction);   
        } else if (currentSoapAction.contains(PRTS)) {
           String updatedSoapAction = fixUpSoapActionForPlanning(currentSoapAction, PRTS); 
           msgContext.setSOAPActionURI(updatedSoapAction);      
        } else if (currentSoapAction.contains(PTS)) {
           String updatedSoapAction = fixUpSoapActionForPlanning(currentSoapAction, PTS); 
           msgContext.setSOAPActionURI(updatedSoapAction);              
        } 
        
    }
    
    /**
     * Everything before the service name is dropped. For example, "...planningTaskService.server"
     * becomes prefix + "planningTaskService/1.server". split takes a regex, but these service
     * names have no special characters.
     */
    String fixUpSoapActionForPlanning(String soapAction, String planningService) {
        String[] parts = soapAction.split(planningService, -1);
        
        String newSoapAction = prefix + planningService + suffix;

        if (parts[1].lastIndexOf(".") != -1) {
            newSoapAction += parts[1].substring(parts[1].lastIndexOf("."), parts[1].length());
        }
        
        return newSoapAction;
    }
    
}
