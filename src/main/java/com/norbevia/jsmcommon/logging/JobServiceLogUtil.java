/*
 * Turns job and step lifecycle events into LogAuditAccessIndication records and hands them to a
 * LogTypedLogger, but only when that logger is enabled at level 30000. Each public method creates
 * an indication through newIndication, fills the fields shared by all events through
 * buildIndication, and then adds an object type plus either the serialized parameters or a status.
 * Parameters and options are written as a small XML-like string, with names escaped as attributes
 * and values wrapped in CDATA. Any Exception raised while building or logging an event is caught
 * and dropped, so the caller's job processing goes on either way.
 */
package com.norbevia.jsmcommon.logging;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.BoundRangeParmValueItem;
import com.norbevia.developer.schemas.bibus._3.HierarchicalParmValueItem;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.ParmValueItem;
import com.norbevia.developer.schemas.bibus._3.SimpleParmValueItem;
import com.norbevia.developer.schemas.bibus._3.Tracking;
import com.norbevia.developer.schemas.bibus._3.UnboundedEndRangeParmValueItem;
import com.norbevia.developer.schemas.bibus._3.UnboundedStartRangeParmValueItem;
import com.norbevia.indications.LogAuditAccessIndication;
import com.norbevia.indications.LogTypedLogger;
import com.norbevia.jsmcommon.tse.TaskID;
import com.norbevia.jsmcommon.tse.TaskStatus;
import com.norbevia.jsmcommon.util.OptionUtils;
import com.norbevia.jsmcommon.version.BuildComposite;
import com.norbevia.jsmcommon.version.IVersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.dom4j.io.OutputFormat;

public class JobServiceLogUtil implements IJobLogger
{
    private LogTypedLogger _logger;
    /**
     * Only the MAJOR_VERSION part of the build composite is kept, and it is stamped onto every
     * indication created by newIndication.
     */
    private int _build;

    public JobServiceLogUtil( LogTypedLogger logger, IVersionInfo version )
    {
        _logger = logger;
        _build = version.getBuildComposite( BuildComposite.MAJOR_VERSION );
    }
    
    public void logJobSubmit( TaskID id, String containerPath, BiBusHeader header, ParameterValue[] parameters, Option[] options)
    {
        try
        {
            // The check runs before any indication is built, so nothing is serialized when
            // auditing is off. buildIndication sets the same level on the record.
            if ( _logger.isEnabled( 30000 ) )
            {
                LogAuditAccessIndication indication = newIndication();
                buildIndication( indication, header, containerPath, id);
                indication.setObjectType( "JobDefinition" );//$NON-NLS-1$
                // The log data is the string built by getParameterString, which is empty or
                // partial if writing failed before the flush.
                indication.setLogData( getParameterString( parameters, options ) );
                _logger.log(indication);
            }
        }
        catch (Exception ex)
        {
        }
    }

    public void logJobEnd(TaskID id, String containerPath, BiBusHeader header, TaskStatus taskStatus, String message)
    {
        try
        {
            if ( _logger.isEnabled( 30000 ) )
            {
                LogAuditAccessIndication indication = newIndication();
                buildIndication( indication, header, containerPath, id);
                indication.setObjectType( "JobDefinition" );//$NON-NLS-1$
                // Only FAILED records the message and FAILURE. Any other status, null included, is
                // logged as SUCCESS and the message is dropped.
                if (taskStatus == TaskStatus.FAILED) {
                    indication.setErrorMessage(message);
                    indication.setStatus(AuditStatus.FAILURE);
                } else {
                    indication.setStatus(AuditStatus.SUCCESS);
                }
                _logger.log(indication);
            }
        }
        catch (Exception ex)
        {
        }
    }

    public void logStepStart(TaskID id, TaskID parentId, String containerPath, BiBusHeader header, ParameterValue[] parameters, Option[] options) 
    {
        try
        {
            if ( _logger.isEnabled( 30000 ) )
            {
                LogAuditAccessIndication indication = newIndication();
                buildIndication( indication, header, containerPath, id);
                indication.setObjectType( "JobStepDefinition" );//$NON-NLS-1$
                indication.setLogData( getParameterString( parameters, options ) );
                // A null parentId throws here, and the catch below swallows it, so the step event
                // is not logged at all.
                indication.setSubRequestID(parentId.toEventId());
                _logger.log(indication);
            }
        }
        catch (Exception ex)
        {
        }
    }

    public void logStepEnd(TaskID id, TaskID parentId, String containerPath, BiBusHeader header, TaskStatus taskStatus, String message) 
    {
        try
        {
            if ( _logger.isEnabled( 30000 ) )
            {
                LogAuditAccessIndication indication = newIndication();
                buildIndication( indication, header, containerPath, id);
                indication.setObjectType( "JobStepDefinition" );//$NON-NLS-1$
                indication.setSubRequestID(parentId.toEventId());
                if (taskStatus == TaskStatus.FAILED) {
                    indication.setErrorMessage(message);
                    indication.setStatus(AuditStatus.FAILURE);
                } else {
                    indication.setStatus(AuditStatus.SUCCESS);
                }
                _logger.log(indication);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Every indication gets the same fixed component string and the build number captured in the
     * constructor.
     */
    LogAuditAccessIndication newIndication(){
        return new LogAuditAccessIndication("JS", _build);
    }

    /**
     * Fills the fields common to all four events. The operation is "Submit" for start and end
     * events alike. A null header throws on getTracking, and the caller's catch drops the event.
     */
    void buildIndication(LogAuditAccessIndication indication, 
            BiBusHeader header, String containerPath, TaskID stepId )
    {
        indication.setLevel( 30000 );
        indication.setObjectPath(containerPath);
        indication.setOperation( "Submit" );
        indication.setStepID( stepId.toEventId() );
        Tracking tracking = header.getTracking(); 
        // Without tracking data the session and request IDs stay unset, and the event is still
        // logged.
        if ( tracking != null ){
            String session = tracking.getSessionContext();
            indication.setSessionID( session );
            String requestId = tracking.getRequestContext();
            indication.setRequestID( requestId );
        }
    }

    /**
     * Writes through a UTF-8 writer into a byte buffer and then decodes the same bytes as UTF-8,
     * so the result holds exactly the characters written.
     */
    private String getParameterString(ParameterValue[] parameters, Option[] options) throws UnsupportedEncodingException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamWriter outStream = new OutputStreamWriter(out, "UTF-8");
        OutputFormat outFormat = new OutputFormat();
        outFormat.setSuppressDeclaration(true);

        writeParameters(outStream, parameters, options);

        // The buffer holds the text only once writeParameters has flushed the writer. If that
        // method fails before its flush, the returned string can be shorter than what was written.
        return new String( out.toByteArray(), "UTF-8");
    }

    /**
     * Builds a parameters element with one item per parameter and then one per non-null option.
     * For example, a parameter "region" holding a simple value "East" and a bound range 1 to 9
     * gives an item named region whose CDATA is "East1,9", because values of one parameter are
     * joined with no separator.
     */
    private void writeParameters(OutputStreamWriter outStream, ParameterValue[] parameters, Option[] options)
    {
        try
        {
            outStream.write(new String("<parameters>")); //$NON-NLS-1$
            // A null or empty parameter array writes no items, and the options are still written.
            if (parameters != null && parameters.length > 0)
            {
                for (int idx=0; idx < parameters.length; idx++)
                {
                    outStream.write( new String("<item name='" + escapeAttribute(parameters[idx].getName()) + "'><![CDATA[")); //$NON-NLS-1$

                    // A parameter whose value array is null throws here. The catch at the end then
                    // skips the remaining items, the closing tag and the flush.
                    ParmValueItem[] params = parameters[idx].getValue();
                    for (int jdx=0; jdx < params.length; jdx++)
                    {
                        // The type checks are independent ifs. An item whose type is not listed
                        // writes nothing, and a bound range writes its start and end joined by a
                        // comma.
                        if (params[jdx] instanceof BoundRangeParmValueItem)
                        {
                            String start = ((BoundRangeParmValueItem)params[jdx]).getStart().getUse();
                            String end = ((BoundRangeParmValueItem)params[jdx]).getEnd().getUse();
                            outStream.write( escapeCdata(start + "," + end)); //$NON-NLS-1$
                        }
                        if (params[jdx] instanceof HierarchicalParmValueItem)
                        {
                            String value = ((HierarchicalParmValueItem)params[jdx]).getValue().getUse();
                            outStream.write( escapeCdata(value) );
                        }
                        if (params[jdx] instanceof SimpleParmValueItem)
                        {
                            String value = ((SimpleParmValueItem)params[jdx]).getUse();
                            outStream.write( escapeCdata(value) );
                        }
                        if (params[jdx] instanceof UnboundedEndRangeParmValueItem)
                        {
                            String value = ((UnboundedEndRangeParmValueItem)params[jdx]).getStart().getUse();
                            outStream.write( escapeCdata(value) );
                        }
                        // Unbounded ranges write only the bound they have: the start for an open
                        // end, the end for an open start.
                        if (params[jdx] instanceof UnboundedStartRangeParmValueItem)
                        {
                            String value = ((UnboundedStartRangeParmValueItem)params[jdx]).getEnd().getUse();
                            outStream.write( escapeCdata(value) );
                        }
                    }
                    outStream.write("]]></item>");
                }
            }
            if (options != null && options.length > 0)
            {
                for (int idx=0; idx < options.length; idx++)
                {
                    // Null entries in the options array are skipped without leaving an empty item.
                    if (options[idx] != null)
                    {
                        outStream.write("<item name='" + escapeAttribute(OptionUtils.getOptionName(options[idx])) + "'><![CDATA["); //$NON-NLS-1$
                        outStream.write(OptionUtils.getOptionValue(options[idx])+"]]></item>");
                    }
                }
            }
            outStream.write( new String("</parameters>") ); //$NON-NLS-1$
            outStream.flush();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * The ampersand is replaced first, so the entities added by the later replacements are not
     * escaped again. For example, a<'b becomes a&lt;&apos;b. A null input is returned unchanged.
     */
    public static String escapeAttribute(String s)
    {
        if (s == null)
        {
            return s;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                .replace("'", "&apos;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * Splits each "]]>" across two CDATA sections so it cannot end the section early. For example,
     * x]]>y becomes x]]]]><![CDATA[>y, which a parser reads back as x]]>y. A null input is
     * returned unchanged.
     */
    public static String escapeCdata(String s)
    {
        if (s == null)
        {
            return s;
        }
        return s.replace("]]>", "]]]]><![CDATA[>"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
}
