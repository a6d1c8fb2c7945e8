/*
 * Static helpers that record job history messages and send step status notifications to the
 * monitor service. Text, or an I18NCode localised for a locale, is wrapped by createHistoryDetails
 * into a HistoryDetail carrying the current UTC time, the text and a severity. The add-message
 * methods store such details through TaskPersistLayer against a TaskID built from the event ID.
 * The dependent-step path instead sends the detail to the monitor service, polls until the
 * asynchronous reply stops working, and reads a step ID back from it. Notify authenticates with a
 * passport or falls back to a credential-path logon, and retries failed calls after a one-minute
 * pause.
 */
package com.norbevia.jsmcommon.jms.client;

import com.norbevia.developer.schemas.bibus._3.AsynchDetail;
import com.norbevia.developer.schemas.bibus._3.AsynchDetailMonitorServiceEventID;
import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchReplyStatusEnum;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BaseHistoryDetail;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.DateTimeProp;
import com.norbevia.developer.schemas.bibus._3.HistoryDetail;
import com.norbevia.developer.schemas.bibus._3.MonitorAddOptionBoolean;
import com.norbevia.developer.schemas.bibus._3.MonitorAddOptionEnum;
import com.norbevia.developer.schemas.bibus._3.MonitorServiceEventID;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.SeverityEnum;
import com.norbevia.developer.schemas.bibus._3.SeverityEnumProp;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.jsmcommon.event.EventStatus;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.jsmcommon.i18n.LocalizableException;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.IClientBase;
import com.norbevia.jsmcommon.soap.client.ports.MonitorServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.tse.TaskID;
import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.tse.TaskPersistLayerException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.LocaleUtil;
import com.norbevia.jsmcommon.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A BI Bus utility to call monitor service.
 */
public class BiBusMonitorUtil
{
	/**
	 * Retries allowed after the first notify attempt, so notify makes at most 11 attempts in
	 * total.
	 */
	private static final int MAX_RETRIES = 10;
	/**
	 * Sleep before each retry, so ten retries can hold the calling thread for about ten minutes.
	 */
	private static final int WAIT_TIME = 60000; // 1 min in milliseconds
	
	// keys that can be added to the jsm properties to indicate the event id of 
	//	of the job/MS step that created various artifacts.
	public static final String _EVENTID = "eventID";
	public static final String _INDEX_RESERVED = "eventID_index_for_future_use";
	public static final String _CREDENTIAL_PATH = "credentialPath";
	public static final String _PASSPORT = "passport";
	public static final String _PRODUCT_LOCALE = "productLocale";
	
	
/**
 * Add a dependent step monitor service message.
 * @param header
 * @param message
 * @param eventID
 * @return int SubIndex
 */
	public static int callMonitorServiceAddDependentMsg(BiBusHeader header, String locale, I18NCode message, String eventID)
		{
			// Always flags the entry as a dependent step at info severity; the result is the step
			// ID taken from the monitor service reply, or 0 when no step ID comes back or the call
			// fails.
			return callMonitorService(header, locale, message, eventID, true, SeverityEnum.info);
		}

	
	
	/**
	 * Add an error message to history detail list for the TSE task specified by event ID.
	 *
	 * @param msg
	 * @param eventID
	 */
	public static void callMonitorServiceAddErrorMsg(String	msg, String	eventID)
				throws TaskPersistLayerException
	{
		// As with the other add-message methods, a null eventID stores nothing and raises no
		// error.
		callMonitorServiceAddMsg(msg, eventID, SeverityEnum.error);
	}
	
	/**
	 * Add several error messages to history detail list in one TSE update on the TSE task spicified by event ID
	 *
	 * @param msg
	 * @param eventID
	 */
	public static void callMonitorServiceAddErrorMsgs(String[]	msg, String eventID)
			throws TaskPersistLayerException
	{
		int i;
		// A null eventID or a null array does nothing; an empty array still makes one
		// addTaskDetails call with zero details.
		if ((eventID != null) && (msg != null)) {
			TaskID taskID = TaskID.fromEventId(eventID);
			// All the details are built first and then written in a single update; each one
			// carries the time of its own createHistoryDetails call.
			BaseHistoryDetail details[] = new BaseHistoryDetail[msg.length];
			for (i=0; i<msg.length; i++) {
				details[i]=createHistoryDetails(msg[i], SeverityEnum.error);
			}
			TaskPersistLayer.getInstance().addTaskDetails(taskID, details);
		}
	}
	
	/**
	 * Add an info message to history detail list for the TSE task specified by event ID.
	 *
	 * @param msg
	 * @param eventID
	 */
	public static void callMonitorServiceAddInfoMsg(String msg, String eventID)
			 throws TaskPersistLayerException
	{
		callMonitorServiceAddMsg(msg, eventID, SeverityEnum.info);
	}
	
	

	/**
	 * Add a message with the given severity to history detail list for the TSE task specified by event ID.
	 *
	 * @param msg
	 * @param eventID
	 * @param code
	 */
	private static void callMonitorServiceAddMsg(String	msg, String	eventID, SeverityEnum code)
				throws TaskPersistLayerException
	{
		// Without an event ID there is no task to attach the detail to, so the message is dropped.
		if (eventID != null) {
			TaskID taskID = TaskID.fromEventId(eventID);
			HistoryDetail historyDetail = createHistoryDetails(msg, code);
			TaskPersistLayer.getInstance().addTaskDetails(taskID, new BaseHistoryDetail[] {historyDetail});
		}
	}
	
	/**
	 * Public overload that localises an I18NCode message into the given locale before storing it
	 * in the same way as the plain-text variant.
	 */
	public static void callMonitorServiceAddMsg(String credentialPath,
			String locale,
			I18NCode message,
			String eventID, SeverityEnum code)
		throws TaskPersistLayerException
	{
		if (eventID != null) {
			TaskID taskID = TaskID.fromEventId(eventID);
			HistoryDetail historyDetail = createHistoryDetails(message, locale, code);
			TaskPersistLayer.getInstance().addTaskDetails(taskID, new BaseHistoryDetail[] {historyDetail});
		}
	}
	

	
	/**
	 * A utility to call the monitor service add method.
	 * @param header
	 * @param message
	 * @param eventID
	 * @param dependentStep
	 * @param code
	 * @return int SubIndex
	 */
	private static int callMonitorService(BiBusHeader	header,
						String locale,
						I18NCode		message,
						String		eventID,
						boolean		dependentStep,
						SeverityEnum	code)
						
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("BiBusMonitorUtil.callMonitorService entered "
				+" " +"eventID: " + eventID
				+" " + "dependentStep: " + dependentStep
				+" " + "SeverityEnum: " + code
				);
		
		// Stays 0 unless the reply details carry a monitor-service event ID, so 0 also covers a
		// failed call or a reply with no step ID.
		int subIndex = 0;
		JobBiBusHeaders headers = new JobBiBusHeaders(header);

		HistoryDetail historyDetail = createHistoryDetails(message, locale, code);
		
		IClientBase port = null;
		try {
			Option[] options = null;
			// Options are sent only for dependent steps; for other steps null is passed.
			if (dependentStep == true)
			{
				MonitorAddOptionBoolean maob = new MonitorAddOptionBoolean();
				maob.setName(MonitorAddOptionEnum.dependentStep);
				maob.setValue(dependentStep);
				options = new Option[1];
				options[0] = maob;
			}
			// The port is closed in the finally block whether the add succeeds or throws.
			port = Client.instance().getMonitorServiceClient(headers);
			// add is asynchronous: while the reply status is working or stillWorking, the loop
			// below keeps calling wait with the reply's primary request until another status comes
			// back.
			AsynchReply reply = ((MonitorServiceClientPort)port).add(eventID, (BaseClass[]) new BaseHistoryDetail[] {historyDetail}, null, options);
			while (reply != null &&
					(reply.getStatus().equals(AsynchReplyStatusEnum.working) ||
							reply.getStatus().equals(AsynchReplyStatusEnum.stillWorking)))
			{
				SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("BiBusMonitorUtil.callMonitorService"
						+" " +"eventID: " + eventID
						+" " + "sending MS.wait"
						);
				reply = ((MonitorServiceClientPort)port).wait(reply.getPrimaryRequest(), null, null);
			}
			// Details are scanned only after polling ends; if several carry an event ID, the step
			// ID of the last one is kept.
			if (reply != null && reply.getStatus() != null)
			{
				AsynchDetail ad[] = reply.getDetails();
				for (int i = 0; i < ad.length; i++)
				{
					if (ad[i] instanceof AsynchDetailMonitorServiceEventID)
					{
						MonitorServiceEventID msEventID = ((AsynchDetailMonitorServiceEventID)ad[i]).getEventID();
						if (msEventID != null)
						{
							subIndex = msEventID.getStepID();
							SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("BiBusMonitorUtil.callMonitorService"
									+" " +"eventID: " + eventID
									+" " + "subIndex received from MS"
									);
						}	
					}	
				}	
			}	
		}
		catch (SDKClientException e) {
			// Client and security errors are only logged at debug level, so the caller gets the
			// default 0; other exceptions still propagate.
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error in BiBusMonitorUtil.callMonitorService: " +
					e.getLocalizedMessage()
			);
		}	
		catch (EMFSecurityException e) {
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error in BiBusMonitorUtil.callMonitorService: " +
					e.getLocalizedMessage()
			);
		}	
		finally {
			if (port != null)
			{
				port.close();
			}	
		}	

		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("BiBusMonitorUtil.callMonitorService exited normally "
				+" " +"eventID: " + eventID
				+" " + "dependentStep: " + dependentStep
				+" " + "SeverityEnum: " + code
				+" " + "returning subIndex: " + subIndex
				);

		return subIndex;
	}	

	

	
	/**
	 * Create history details for the given message with given severity level.
	 * @param msg
	 * @param locale
	 * @param code
	 * @return HistoryDetail
	 */
	public static HistoryDetail createHistoryDetails(I18NCode msg,String locale, SeverityEnum code) {
		// LocaleUtil resolves the locale string, and I18NUtil looks up the code's text before the
		// call is delegated to the string overload.
		Locale theLocale= LocaleUtil.getLocale(locale);
		String theMsg = I18NUtil.getMessage(msg, theLocale);
		return createHistoryDetails(theMsg, code);	
	}

	public static HistoryDetail createHistoryDetails(String msg, SeverityEnum code)
	{
		HistoryDetail historyDetail = new HistoryDetail();
		
		DateTimeProp detailTimeProp = new DateTimeProp();
		// Each call stamps its own current time, converted to a UTC calendar.
		Calendar now = TimeUtils.dateToUTCJavaCalendar(new Date());
		detailTimeProp.setValue(now);
		historyDetail.setDetailTime(detailTimeProp);
		
		StringProp stringProp = new StringProp();
		stringProp.setValue(msg);
		historyDetail.setDetail(stringProp);
		
		SeverityEnumProp sevProp = new SeverityEnumProp();
		sevProp.setValue(code);
		historyDetail.setSeverity(sevProp);

		return historyDetail;
	}
	
	
	/**
	 * Call monitor service notify, retrying on failure.
	 *
	 * @param passport
	 * @param credentialPath
	 * @param eventID
	 * @param eventID_index
	 * @param status
	 */
	public static void callMonitorServiceNotify(String passport, String credentialPath, String eventID, int eventID_index, String status)
		throws SDKClientException, EMFSecurityException
	{
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("BiBusMonitorUtil.callMonitorServiceNotify entered "
				+" " +"eventID: " + eventID
				+" " + "eventID_index: " + eventID_index
				+" " + "Status: " + status
				);
		// retries counts the attempts made after the first one, and retry says whether the loop
		// runs again. passportOk turns false after a passport authentication failure, so later
		// attempts skip the passport and try only the credential path.
		int retries = 0;
		boolean retry = false;
		boolean passportOk = true;
		do
		{
			if (retry == true)
			{
				try
				{
					// The wait happens only before a retry. An interrupt ends the wait and
					// stops further attempts.
					Thread.sleep(WAIT_TIME);
				}
				catch (InterruptedException ignore) {
					// Restores the interrupt flag and returns without throwing, so the caller sees
					// a normal return even though the notify was not sent.
					Thread.currentThread().interrupt();
					return;
				}
			}

			boolean doLogOff = false;
			boolean authentic = false;

			// Headers are rebuilt on every attempt, so no authentication state from a failed
			// attempt carries over into the next one.
			JobBiBusHeaders headers = new JobBiBusHeaders();
			headers.setCAM();
			
			// A null or empty passport is skipped, and the method falls through to the credential
			// path.
			if (passportOk && (passport != null && passport.length() > 0))
			{
				headers.setPassport(passport); 
				try
				{
					AuthenticatorFactory.getInstance().authenticate(headers);
					authentic = true;
				}
				catch (SDKClientException e) {
					passportOk = false;
					SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("BiBusMonitorUtil.callMonitorServiceNotify"
							+" SDK auth error: " +e.getLocalizedMessage());
				}	
				catch (EMFSecurityException e) {
					passportOk = false;
					SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("BiBusMonitorUtil.callMonitorServiceNotify"
							+" EMF auth error: " +e.getLocalizedMessage());
				}
			}

			// Credential logon is tried only when the passport did not authenticate; a session
			// opened here is marked so that finally logs it off.
			if (!authentic && (credentialPath != null && credentialPath.length() > 0))
			{
				headers.setCamCredential(credentialPath); 

				try
				{
					AuthenticatorFactory.getInstance().logon(headers);
					authentic = true;
					doLogOff = true;
				}
				catch (SDKClientException e) {
					SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("BiBusMonitorUtil.callMonitorServiceNotify"
						+" SDK logon error: " +e.getLocalizedMessage());
				}	
				catch (EMFSecurityException e) {
					SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("BiBusMonitorUtil.callMonitorServiceNotify"
							+" EMF logon error: " +e.getLocalizedMessage());
				}	
			}	

			// The port is obtained outside the try, so an exception here propagates to the caller
			// at once and is not retried.
			IClientBase port = Client.instance().getMonitorServiceClient(headers);
		
			try
			{
				// With no authenticated session, the request is signed through signNextRequest
				// instead.
				if (authentic == false)
					port.signNextRequest("DLS", false);

				// The event ID together with the step index picks the step whose status is set.
				MonitorServiceEventID msEventID = new MonitorServiceEventID();
				msEventID.setEventID(eventID);
				msEventID.setStepID(eventID_index);
				((MonitorServiceClientPort)port).notify(msEventID, status);
				
				SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("BiBusMonitorUtil.callMonitorServiceNotify exiting normally "
						+" " +"eventID: " + eventID
						+" " + "eventID_index: " + eventID_index
						);

				retry = false;
			}
			catch (Exception e)
			{
				// Any exception from the notify call sets retry; the loop condition then compares
				// retries with MAX_RETRIES before incrementing it, which allows ten further
				// attempts.
				retry = true;
					
				// The count shown is MAX_RETRIES minus retries, for example 10 after the first
				// failure and 0 on the last attempt.
				String debugMsg = "BiBusMonitorUtil.callMonitorServiceNotify will retry at most "
					+ Integer.toString(MAX_RETRIES - retries)
					+ " more times as it failed with : "
					+ e.getLocalizedMessage();
				SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(debugMsg);
				
				// True only on the eleventh failed attempt, when retries is 10. The failure is
				// logged as FATAL but not thrown, and the loop then ends, so the method returns
				// normally.
				if (retries >= MAX_RETRIES)
				{
					LocalizableException le = new LocalizableException(I18NCode.GEN_THROWABLE_ERROR, new String[]{"Monitor Service Notify Failed with : " + e.getLocalizedMessage() }) {};
					SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.FATAL, le);
				}
			}	
			finally
			{
				// Only a session this attempt logged on is ended, after success and before the next
				// attempt logs on again. Logoff errors are logged and ignored.
				if (doLogOff == true)
				{
					try
					{
						AuthenticatorFactory.getInstance().logoff(headers.getBiBusHeader());
					} 
					catch (Exception exp) {
						SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("BiBusMonitorUtil.callMonitorServiceNotify logoff error" 
								+ exp.getLocalizedMessage());
					}
				}
				if (port != null)
				{
					port.close();
				}	
			}
		}
		while (retry == true && retries++ < MAX_RETRIES);
	}
	
	/**
	 * Call monitor service notify.
	 *
	 * @param passport
	 * @param credentialPath
	 * @param eventID
	 * @param eventID_index
	 * @param status
	 */
	public static void callMonitorServiceNotify(String passport, String credentialPath, String eventID, int eventID_index, EventStatus status)
		throws SDKClientException, EMFSecurityException
	{
		// Converts the status with statusName() and delegates, so authentication and retries
		// behave exactly as in the string overload.
		callMonitorServiceNotify(passport, credentialPath, eventID, eventID_index, status.statusName()); 
	}
}
