package com.norbevia.jsmcommon.logging;

import com.norbevia.indications.LogPerfIndication;
import com.norbevia.indications.LogResourceCounterSet;
import com.norbevia.indications.LogTypedLogger;
import com.norbevia.jsmcommon.util.ThreadProperties;
import com.norbevia.jsmcommon.version.BuildComposite;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * SDS Logging API to be used to collect performance data. <p i> There can be
 * multiple PerfLog objects for each well defined operation inside an API method
 * but there is only a single PerfLog object for each method. <p i> There is no
 * point having overlapping PerfLog objects within the same method. <p i> No
 * syncronization is provided.
 * 
 */
public class PerfLog implements IPerfLog
{
    /**
     * Indicate the start of a well defined operation.
     */
    public static final String _BEGIN = "BEGIN";

    /**
     * Indicate the start of a well defined operation. Should be used with
     * _EXIT
     */
    public static final String _ENTER = "ENTER";


    /**
     * Indicate the completion of a well defined operation.
     */
    private static final String _FINISH = "FINISH";


    /**
     * Indicate the end of a well defined operation.
     */
    private static final String _EXIT = "EXIT";


    /**
     * Indicate the start of a well defined operation that takes an input and
     * returns an output. Should be used with _RETURN
     */
    public static final String _CALL = "CALL";


    /**
     * Indicate the completion of a well defined operation that takes an input
     * and returns an output. Should be used with _CALL
     */
    private static final String _RETURN = "RETURN";


    /**
     * Construct PerfLog.
     * 
     * @param category
     *            The category that this PerfLog is for.
     * @param clazz
     *            The class that this PerfLog is for.
     */
    PerfLog(SDSCategory category, Class clazz)
    {
        // The logger name is the category name, a dot, then the caller class's package, e.g.
        // category "Perf.Comp" and package "a.b" give "Perf.Comp.a.b".
        String perf = category.getCategoryName() + "." + clazz.getPackage().getName();

        m_category = category;
        m_logger = LogTypedLogger.getInstance(perf, LogPerfIndication.class);
        // Requires the category to have version info; the indication carries the MAJOR_VERSION
        // composite.
        m_build_num = category.getVersionInfo().getBuildComposite(
            BuildComposite.MAJOR_VERSION);
        m_class = clazz;
    }


    /**
     * Write custom text to assist in post-processing of the log file. If the
     * performance indication has not been started yet, the text is kept and
     * attached when it starts.
     * 
     * @param logData
     *            Arbitray text to be stored in the log.
     */
    public void setLogData(String logData)
    {
        // Before start creates the indication, the text is held in m_logData and attached during
        // start. After that it goes straight onto the indication.
        if (m_pind != null)
        {
            m_pind.setLogData(logData);
        }
        else
        {
            m_logData = logData;
        }
    }


    /**
     * Stops the performance indication. Causes a LogPerfIndication instance to
     * be written out to the log. Disables the resource monitor if RCS is
     * enabled. Should be called in each place where a successful return is
     * made. <p i> It is important to call this method to record the performance
     * data. Please use try-catch block and call stop after try block.
     */
    public void stop()
    {
        // Does nothing unless start actually logged an opening record. A second stop is ignored.
        if (!m_started || m_stopped)
            return;

        // If the level has been disabled since start, nothing is logged and m_stopped stays false,
        // so a later call can still close the indication.
        if (m_pind != null && m_logger.isEnabled(m_pind.getLevel()))
        {
            if(m_pind.getRCS() != null)
                m_pind.getRCS().disableResourceCounter();
            // The closing record reuses the opening indication with its status mapped: CALL to
            // RETURN, ENTER to EXIT, BEGIN to FINISH.
            m_pind.setStatus(getClosingStatus(m_pind.getStatus()));
            m_logger.log(m_pind);
            m_stopped = true;
        }
    }


    /**
     * Call stop() if it has not been called already and the SDS level is high
     * enough. Adds a warning to the log data that the indication was stopped
     * by finalize().
     */
    protected void finalize() throws Throwable
    {
        // Acts only on an indication that was started but never stopped. The warning replaces any
        // earlier log data before stop writes the closing record.
        super.finalize();

        if (! m_started || m_stopped)
            return;

        // Checks the same level condition as stop, so the warning is set only when stop will
        // actually log.
        if (m_pind != null && m_logger.isEnabled(m_pind.getLevel()))
        {
            m_pind.setLogData("PerfIndication stopped by finalize()." +
                              "  Performance data could be incorrect. " +
                              "Please check PerfIndication usage.");
            stop();
        }
    }


    /** This should not be used. Use start(SDSLevel, String, String) instead.
     * 
     * @param level The SDS logging level.
     * @param status The status of the performance indication.
     */
    void start(SDSLevel level, String status)
    {
        // This overload adds one stack frame, so the depth grows from 3 to 4 to keep getCaller
        // pointing at the code that called SDSLogger.start.
        m_stack_count++;
        start(level, status, "");
    }


    /**
     * Starts the performance indication. Starts the Resource Counter and
     * creates a LogPerfIndication object. If the SDSLevel is low enough, it
     * sets the code location and enables the Resource Counter Set. <p i> Note:
     * The code location must be set as late as possible so that the resource
     * counter data accurately represents the actual method's performance.
     * 
     * @param level The SDS logging level.
     * @param status The status of the performance indication.
     * @param sequence_id The sequence id provided by the user.
     */
    void start(SDSLevel level, String status, String sequence_id)
    {
        // Rejects a second start on the same object and any status other than BEGIN, ENTER or
        // CALL.
        if (! valid(level, status))
            return;

        // When the level is not enabled, m_started stays false, so stop and finalize later do
        // nothing.
        if (m_logger.isEnabled(level.intValue()))
        {
            // The caller name is read before the counters are enabled, so the stack walk is not
            // included in the measured interval.
            String method = getCaller(m_stack_count);
            LogResourceCounterSet ctrset = new LogResourceCounterSet("Execution", null);

            m_pind = new LogPerfIndication(m_category.getComponentName(),
                                           m_build_num, ctrset);
            m_pind.setLevel(level.intValue());
            m_pind.setClassId(m_class.getName());
            m_pind.setMethodId(method);

            m_pind.setStatus(status);
            m_pind.setSequenceId(sequence_id);
            
            String request_id = ThreadProperties.getProperty("request_id_key");
            m_pind.setRequestID(request_id);
            String session_id = ThreadProperties.getProperty("session_id_key");
            m_pind.setSessionID(session_id);
            
            if (m_logData != null)
                m_pind.setLogData(m_logData);

            // Counters start after all setup and just before the opening record is written.
            ctrset.enableResourceCounter();

            m_logger.log(m_pind);

            m_started = true;
        }
    }


    private String getClosingStatus(String open_status)
    {
        String status = "";

        // An unrecognised opening status maps to the empty string.
        if (PerfLog._CALL.equals(open_status))
            status = PerfLog._RETURN;

        else if (PerfLog._ENTER.equals(open_status))
            status = PerfLog._EXIT;

        else if (PerfLog._BEGIN.equals(open_status))
            status = PerfLog._FINISH;

        return status;
    }


    private String getCaller(int callerNumber)
    {
        // A depth below 1 yields the literal "Trace" without walking the stack.
        if (callerNumber < 1)
            return "Trace";
        // Tokens are the whitespace-separated words of the printed trace: the header line is one
        // token and each "at Cls.m(File.java:N)" line is two. So depth n selects token 2n+3, the
        // location of frame n+1; depth 3 gives token 9, the fourth frame. The count assumes every
        // frame prints as exactly two tokens.
        int tokenNumber = callerNumber*2+3;

        CharArrayWriter stream = new CharArrayWriter();
        Throwable throwable = new Throwable();
        throwable.printStackTrace(new PrintWriter(stream));
        StringTokenizer stackTrace = new StringTokenizer(stream.toString());
        String token = "";
        try
        {
            for (int i = 0; i < tokenNumber; i++)
            token = stackTrace.nextToken();
        }
        catch (NoSuchElementException e) {
        	// A trace shorter than the requested depth yields "unknown".
        	token = "unknown";
		}

        // Strips the class name and its dot, so "com.x.Foo.doWork(Foo.java:42)" becomes
        // "doWork(Foo.java:42)". A frame from another class is kept whole.
        String pakage = m_class.getName() + ".";
        int index = token.indexOf(pakage);
        if (index != -1)
            token = token.substring(index + pakage.length());

        return token;
    }


    private boolean valid(SDSLevel level, String status)
    {
        boolean valid = getClass().getName().equals(m_class.getName());
        valid = !m_started;
        valid = valid && status != null &&
             (_BEGIN.equals(status) ||
             _ENTER.equals(status) ||
             _CALL.equals(status));
        return valid;
    }


    private LogTypedLogger m_logger;
    private int m_build_num;
    private Class m_class;
    private LogPerfIndication m_pind = null;
    private SDSCategory m_category;
    private int m_stack_count = 3; // stack depth of the caller; start(SDSLevel, String)
                                  // adds one frame.
    private boolean m_started = false;

    private boolean m_stopped = false;
    /* m_logData holds arbitrary text that might be already paired with
       a PerfIndication object, or might be waiting to be. */
    private String m_logData;
}
