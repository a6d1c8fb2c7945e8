package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.AgentOptionBoolean;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionEnum;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionSearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionSearchPathSingleObjectArray;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionStringArray;
import com.norbevia.developer.schemas.bibus._3.GenericOptionAnyURI;
import com.norbevia.developer.schemas.bibus._3.MonitorOptionBoolean;
import com.norbevia.developer.schemas.bibus._3.MonitorOptionEnum;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.SeverityEnum;
import com.norbevia.developer.schemas.bibus._3.ValidateOptionEnum;
import com.norbevia.developer.schemas.bibus._3.ValidateOptionValidateSeverity;

import java.io.Serializable;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;

/**
 * Information needed from a set of runOptions passed to the Monitor
 * 
 * 
 */
public class RunOptionsInformation implements Serializable
{
     // The parent Step event ID
     // Set to null if no context found
    private String parentHistoryEventID = null;
    /**
     * Index in the constructor's option array of the AsynchOptionStringArray named runContext. It
     * stays -1 until one is found, and a second one is rejected.
     */
    private int runContextOptionIndex = -1;

    // Index of the AsyncOption named "historyLocation"
    private int historyLocationIndex = -1;
    /**
     * Value of the historyLocation option, kept as given. Null when that option is absent.
     */
    private SearchPathSingleObject historySearchPath = null;

    // Run Options
    private boolean background = false;
    /**
     * Priority used when no priority option is sent or when its value is null.
     */
    private int priority = 3;
    /**
     * Severity used when no ValidateOptionValidateSeverity named severity is sent.
     */
    private SeverityEnum m_severity = SeverityEnum.error;

    // restart values
    private String restartPath = null;

    /**
     * Stays null until skipTaskHistoryLocations is seen, which is how a second such option is
     * detected.
     */
    private String[] skipPaths = null;

    private boolean agentTaskPrompt;

    /**
    * Create an instance of RunOptionsInformation
    * Performs validation of the need run options, and throws
    * appropriate errors for conflicting values, etc.
    * 
    * @param ro options to be searches for the appropriate elements
    * 
    * @throws RemoteException
    */
    public RunOptionsInformation(Option[] ro) throws RemoteException
    {
        // search thru the run options looking for our ID's
        if (ro != null)
        {
            // Options are checked once, in array order, by their runtime type. Unrecognised
            // options are ignored, and a null array leaves every default in place.
            for( int i=0; i<ro.length; i++ ){
                if( ro[i] instanceof AsynchOptionStringArray )
                {
                    AsynchOptionStringArray asynchOption = (AsynchOptionStringArray)ro[i];
                    if( asynchOption.getName().equals(AsynchOptionEnum.runContext ) )
                    {
                        // A repeated runContext option is refused rather than letting the later
                        // one win.
                        if( runContextOptionIndex != -1 )
                            throw new AxisFault( "More than one runContext option sent to the monitor!" );
                        runContextOptionIndex = i;
                        String[] contextEventIDs = asynchOption.getValue();
                        // Only the last ID in the runContext value is kept as the parent. The
                        // array is expected to hold at least one entry.
                        parentHistoryEventID = contextEventIDs[ contextEventIDs.length - 1 ];
                    }
                }
                else if(ro[i] instanceof AsynchOptionSearchPathSingleObjectArray )
                {
                    AsynchOptionSearchPathSingleObjectArray aospsoa = (AsynchOptionSearchPathSingleObjectArray)ro[i];
                    if( aospsoa.getName().equals( AsynchOptionEnum.skipTaskHistoryLocations ))
                    {
                        // A duplicate is refused even if the first set of paths was empty, because
                        // only null means the option was not seen.
                        if( skipPaths != null )
                            throw new AxisFault( "More than one set of skipEventIDs option sent to the monitor!" );
                        skipPaths = ObjectModelUtil.getSearchPaths( aospsoa.getValue() );
                    }
                }
                else if( ro[i] instanceof AsynchOptionSearchPathSingleObject )
                {
                    AsynchOptionSearchPathSingleObject asynchOption = (AsynchOptionSearchPathSingleObject)ro[i];
                    if( asynchOption.getName().equals(AsynchOptionEnum.historyLocation) ){
                        if( historyLocationIndex != -1 )
                            throw new AxisFault( "More than one historyLocation option sent to the monitor!" );
                        historyLocationIndex = i;
                        historySearchPath = asynchOption.getValue();

                    }
                    else if( asynchOption.getName().equals(AsynchOptionEnum.restartHistoryLocation ))
                    {
                        // The search path's string value is stored, not the
                        // SearchPathSingleObject. Null marks the option as not yet seen.
                        if( restartPath != null )
                            throw new AxisFault( "More than one restartEventID option sent to the monitor!" );
                        restartPath = asynchOption.getValue().get_value();
                    }
                }
                else if( ro[i] instanceof MonitorOptionBoolean )
                {
                    MonitorOptionBoolean asynchOption = (MonitorOptionBoolean)ro[i];
                    if( asynchOption.getName().equals( MonitorOptionEnum.background )){
                        // background has no duplicate check, so the last occurrence in the array
                        // decides.
                        this.background = asynchOption.isValue();
                    }
                }
                else if( ro[i] instanceof GenericOptionAnyURI )
                {

                    GenericOptionAnyURI asynchOption = (GenericOptionAnyURI)ro[i];
                    // Priority arrives as a generic option identified by the
                    // GENERICOPTION_PRIORITY name, not as a typed monitor option.
                    if( asynchOption.getName().equals(GENERICOPTION_PRIORITY)){
                        String priorityVal = asynchOption.getValue();
                        // A null value keeps the default priority of 3.
                        if (priorityVal != null)
                        {
                            try
                            {
                                // Any parse failure, such as "high", is turned into an AxisFault
                                // so the constructor's callers only see RemoteException.
                                this.priority = Integer.parseInt(priorityVal);
                            }catch( Exception e )
                            {
                                throw new AxisFault( "Invalid value for Priority found. " + priorityVal );
                            }
                        }
                    }
                }
                else if( ro[i] instanceof AgentOptionBoolean )
                {
                    AgentOptionBoolean aob = (AgentOptionBoolean)ro[i];
                }
                else if( ro[i] instanceof ValidateOptionValidateSeverity ){
                    ValidateOptionValidateSeverity severity = (ValidateOptionValidateSeverity)ro[i];
                    // The enum constant is the receiver here, so a null name gives false instead
                    // of throwing.
                    if( ValidateOptionEnum.severity.equals( severity.getName() ))
                        m_severity = ObjectModelUtil.convert( severity.getValue() );
                }
            }
        }
    }

    /**
     * Return the "runContext" option EventID
     * That is, which Step Event is the parent of the new hierarchy we are building
     * Returns null if no ID is found
     */
    public String getParentHistoryEventID(){
        return parentHistoryEventID;
    }

    /**
     * Return the index of the "historyLocation" option
     * Returns -1 if no such option found
     */
    public int getHistoryLocationIndex(){
        return historyLocationIndex;
    }

    /**
     * Return the value of the "historyLocation" option, a search path
     * Returns null if no path is found
     */
    public SearchPathSingleObject getHistorySearchPath(){
        return this.historySearchPath;
    }

    /**
     * Return the index of the "runContext" option
     * Returns -1 if no such option found
     */
    public int getRunContextOptionIndex(){
        return this.runContextOptionIndex;
    }

    /**
     * Return true if we are running in background (single task) mode
     */
    public boolean isBackground(){
        return background;
    }

    /**
     * Return the priority of this request
     */
    public int getPriority(){
        return priority;
    }

    /**
     * Severity from the validate option, or SeverityEnum.error when none was sent.
     */
    public SeverityEnum getValidationSeverity() {
        return m_severity;
    }

    /**
     * String form of the restartHistoryLocation path, or null when none was sent.
     */
    public String getRestartHistoryPath() {
        return restartPath;
    }

    /**
     * Paths from skipTaskHistoryLocations, or null when that option was not sent.
     */
    public String[] getSkipHistoryPaths() {
        return skipPaths;
    }

    public boolean isAgentTaskPrompt() {
        return agentTaskPrompt;
    }

    /**
     * Name that marks the priority option among the GenericOptionAnyURI options.
     */
    private static final String GENERICOPTION_PRIORITY = "http://developer.norbevia.com/ceba/constants/monitorOptionEnum#priority";
}
