/*
 * Builds and emits audit records of type LogAuditAccessIndication for an agent-running and
 * delivery service. Each record is tagged with a component code ("ASV", "DLS" or "JS"), a build
 * number and request context copied from a BiBusHeader's tracking data. Instances come only from
 * the two getLogUtil factories, which pick a LogTypedLogger by category and set the build number.
 * setTrackingInfo, setObjectPath, setTargetName, setAgentPath and setUserName then fill shared
 * fields that the log methods read, so they must be called before logging for those values to
 * appear. Each log method first asks the logger whether a level is enabled and builds nothing
 * otherwise, while logMessageSubmit and logAgentRun also serialise user, recipients, agent path,
 * message id, parameters and options into a <parameters> XML fragment through writeParameters and
 * store it as log data.
 */
package com.norbevia.jsmcommon.audit;

import com.norbevia.developer.schemas.bibus._3.AddressSMTP;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.DeliveryOption;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionAddressSMTPArray;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionEnum;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionMemoPart;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionString;
import com.norbevia.developer.schemas.bibus._3.MemoPart;
import com.norbevia.developer.schemas.bibus._3.MultilingualString;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.ParmValueItem;
import com.norbevia.developer.schemas.bibus._3.RunOption;
import com.norbevia.developer.schemas.bibus._3.RunOptionAnyURI;
import com.norbevia.developer.schemas.bibus._3.RunOptionBoolean;
import com.norbevia.developer.schemas.bibus._3.RunOptionDateTime;
import com.norbevia.developer.schemas.bibus._3.RunOptionInt;
import com.norbevia.developer.schemas.bibus._3.RunOptionLanguageArray;
import com.norbevia.developer.schemas.bibus._3.RunOptionMultilingualString;
import com.norbevia.developer.schemas.bibus._3.RunOptionOutputEncapsulation;
import com.norbevia.developer.schemas.bibus._3.RunOptionSaveAs;
import com.norbevia.developer.schemas.bibus._3.RunOptionString;
import com.norbevia.developer.schemas.bibus._3.RunOptionStringArray;
import com.norbevia.developer.schemas.bibus._3.SmtpContentDispositionEnum;
import com.norbevia.developer.schemas.bibus._3.Tracking;
import com.norbevia.indications.LogAuditAccessIndication;
import com.norbevia.indications.LogTypedLogger;
import com.norbevia.jsmcommon.logging.JobServiceLogUtil;
import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.util.ObjectModelUtil;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class CommonServiceLogUtil
{
	/**
	 * Private, so the factories are the only way to get an instance; the logger is resolved once
	 * here and kept for the life of the object.
	 */
	private CommonServiceLogUtil(String categ)
	{
		m_audit = getLogger(categ);
	}

	/**
	 * Minimal factory: only category and build number are set, so the request, session, step and
	 * subrequest ids and the object path stay null until the setters run. A null build_number
	 * throws NullPointerException when setBuildNumber unboxes it.
	 */
	public static CommonServiceLogUtil getLogUtil(String categ, Integer build_number)
	{
		CommonServiceLogUtil logUtil = new CommonServiceLogUtil(categ);
		logUtil.setBuildNumber(build_number);
		return logUtil;
	}

	/**
	 * The category enum becomes the logger key through toString. A null header skips the tracking
	 * copy and leaves all ids null; objectPath is stored as given, null included.
	 */
	public static CommonServiceLogUtil getLogUtil(SDSCategory categ, Integer build_number, BiBusHeader hdr, String objectPath)
	{
		CommonServiceLogUtil logUtil = new CommonServiceLogUtil(categ.toString());
		logUtil.setBuildNumber(build_number);
		
		if (null != hdr)
			logUtil.setTrackingInfo(hdr);
		logUtil.setObjectPath(objectPath);
		
		return logUtil;
	}

	public void logASVError(String msg)
	{
		// Nothing is allocated unless the logger accepts the checked level; the record then
		// describes a failed Run of an AgentDefinition, with msg in the error-message field.
		if (m_audit.isEnabled(50000))
		{
			LogAuditAccessIndication asv_error = new LogAuditAccessIndication("ASV", m_build_number);
			
			asv_error.setErrorMessage(msg);
			asv_error.setLevel(30000);
			asv_error.setObjectPath(m_objectPath);
			asv_error.setObjectType("AgentDefinition");
			asv_error.setOperation("Run");
			asv_error.setRequestID(m_requestId);
			asv_error.setSessionID(m_sessionId);
			asv_error.setStatus("Failed");
			asv_error.setStepID(m_stepId);
			asv_error.setSubRequestID(m_subrequestId);

			m_audit.log(asv_error);
		}
	}

	/**
	 * Same record shape as logASVError, differing only in the "DLS" component code.
	 */
	public void logDLSError(String msg)
	{
		if (m_audit.isEnabled(50000))
		{
			LogAuditAccessIndication dls_error = new LogAuditAccessIndication("DLS", m_build_number);
			
			dls_error.setErrorMessage(msg);
			dls_error.setLevel(30000);
			dls_error.setObjectPath(m_objectPath);
			dls_error.setObjectType("AgentDefinition");
			dls_error.setOperation("Run");
			dls_error.setRequestID(m_requestId);
			dls_error.setSessionID(m_sessionId);
			dls_error.setStatus("Failed");
			dls_error.setStepID(m_stepId);
			dls_error.setSubRequestID(m_subrequestId);

			m_audit.log(dls_error);
		}
	}

	/**
	 * The SMTP message id goes into the log data rather than the error message, and the record
	 * describes a successful Deliver of a Report rather than an AgentDefinition run.
	 */
	public void logDLSReportOutputArchive(String smtpMsgId)
	{
		if (m_audit.isEnabled(50000))
		{
			LogAuditAccessIndication dls_archive = new LogAuditAccessIndication("DLS", m_build_number);
			
			dls_archive.setLogData(smtpMsgId);
			dls_archive.setLevel(30000);
			dls_archive.setObjectPath(m_objectPath);
			dls_archive.setObjectType("Report");
			dls_archive.setOperation("Deliver");
			dls_archive.setRequestID(m_requestId);
			dls_archive.setSessionID(m_sessionId);
			dls_archive.setStatus("Success");
			dls_archive.setStepID(m_stepId);
			dls_archive.setSubRequestID(m_subrequestId);

			m_audit.log(dls_archive);
		}
	}

	/**
	 * Gated on the same level that isDebugOn tests, so a caller can check isDebugOn before
	 * building an expensive message; the status is Success even though msg lands in the
	 * error-message field.
	 */
	public void logASVDebug(String msg)
	{
		if (m_audit.isEnabled(10000))
		{
			LogAuditAccessIndication asv_debug = new LogAuditAccessIndication("ASV", m_build_number);
			
			asv_debug.setErrorMessage(msg);
			asv_debug.setLevel(10000);
			asv_debug.setObjectPath(m_objectPath);
			asv_debug.setObjectType("AgentDefinition");
			asv_debug.setOperation("Run");
			asv_debug.setRequestID(m_requestId);
			asv_debug.setSessionID(m_sessionId);
			asv_debug.setStatus("Success");
			asv_debug.setStepID(m_stepId);
			asv_debug.setSubRequestID(m_subrequestId);

			m_audit.log(asv_debug);
		}
	}

	/**
	 * DLS counterpart of logASVDebug, identical apart from the component code.
	 */
	public void logDLSDebug(String msg)
	{
		if (m_audit.isEnabled(10000))
		{
			LogAuditAccessIndication dls_debug = new LogAuditAccessIndication("DLS", m_build_number);
			
			dls_debug.setErrorMessage(msg);
			dls_debug.setLevel(10000);
			dls_debug.setObjectPath(m_objectPath);
			dls_debug.setObjectType("AgentDefinition");
			dls_debug.setOperation("Run");
			dls_debug.setRequestID(m_requestId);
			dls_debug.setSessionID(m_sessionId);
			dls_debug.setStatus("Success");
			dls_debug.setStepID(m_stepId);
			dls_debug.setSubRequestID(m_subrequestId);

			m_audit.log(dls_debug);
		}
	}

	/**
	 * The fragment is built before the tracking check, yet the record is logged only when both
	 * request and session ids are set, which needs setTrackingInfo to have run on a header whose
	 * tracking carried both contexts; otherwise the call emits nothing. Any exception, including
	 * an unsupported encoding, is printed to standard error and nothing is logged.
	 */
	public void logMessageSubmit(ParameterValue[] parms, Option[] opts, String msgId)
	{
		try
		{
			if (m_audit.isEnabled(30000))
			{
				// The fragment is encoded as UTF-8 into memory and decoded with the same charset
				// below, so non-ASCII parameter text survives the round trip.
				ByteArrayOutputStream ostr = new ByteArrayOutputStream();
				OutputStreamWriter writer = new OutputStreamWriter(ostr, "UTF-8");
				OutputFormat format = new OutputFormat();
				new XMLWriter(writer, format);
				format.setSuppressDeclaration(true);

				writeParameters(writer, parms, opts, msgId);

				LogAuditAccessIndication dls_msg_submit = new LogAuditAccessIndication("DLS", m_build_number);
				// Step and subrequest ids are not checked and may still be passed as null.
				if (null != m_requestId && null != m_sessionId)
				{
					dls_msg_submit.setErrorMessage("N/A");
					dls_msg_submit.setLevel(30000);
					// writeParameters flushes the writer as its last step; without that flush
					// toByteArray would miss characters still buffered in the OutputStreamWriter.
					dls_msg_submit.setLogData(new String(ostr.toByteArray(), "UTF-8"));
					dls_msg_submit.setObjectPath(m_objectPath);
					dls_msg_submit.setObjectType("AgentDefinition");
					dls_msg_submit.setOperation("Run");
					dls_msg_submit.setRequestID(m_requestId);
					dls_msg_submit.setSessionID(m_sessionId);
					dls_msg_submit.setStepID(m_stepId);
					dls_msg_submit.setSubRequestID(m_subrequestId);
					dls_msg_submit.setStatus("Success");

					m_audit.log(dls_msg_submit);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Unlike logMessageSubmit, this logs whatever tracking state exists, null ids included, and
	 * the caller supplies the status string.
	 */
	public void logAgentRun(ParameterValue[] parms, Option[] opts, String msgId, String status, String err)
	{
		try
		{
			if (m_audit.isEnabled(30000))
			{
				ByteArrayOutputStream ostr = new ByteArrayOutputStream();
				OutputStreamWriter writer = new OutputStreamWriter(ostr, "UTF-8");
				OutputFormat format = new OutputFormat();
				new XMLWriter(writer, format);
				format.setSuppressDeclaration(true);

				writeParameters(writer, parms, opts, msgId);

				LogAuditAccessIndication asv_run = new LogAuditAccessIndication("ASV", m_build_number);
				// A null, empty or whitespace-only err becomes "N/A"; for example "  " gives
				// "N/A", while " timeout " is kept with its spaces.
				asv_run.setErrorMessage(((err == null || err.trim().equals("")) ? "N/A" : err));
				asv_run.setLevel(30000);
				asv_run.setLogData(new String(ostr.toByteArray(), "UTF-8"));
				// Concatenation turns an unset field into the text "null": with object path
				// "/content/a" and no setTargetName call, the logged path is "/content/a/null".
				asv_run.setObjectPath(m_objectPath + "/" + m_targetName);
				asv_run.setObjectType("AgentDefinition");
				asv_run.setOperation("Run");
				asv_run.setRequestID(m_requestId);
				asv_run.setSessionID(m_sessionId);
				asv_run.setStepID(m_stepId);
				asv_run.setStatus(status);
				asv_run.setSubRequestID(m_subrequestId);

				m_audit.log(asv_run);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Start and stop records carry no message or log data, and the level written equals the level
	 * checked.
	 */
	public void logServiceStart()
	{
		if (m_audit.isEnabled(50000))
		{
			LogAuditAccessIndication js_svc_start = new LogAuditAccessIndication("JS", m_build_number);
			
			js_svc_start.setLevel(50000);
			js_svc_start.setObjectPath(m_objectPath);
			js_svc_start.setObjectType("AgentService");
			js_svc_start.setOperation("StartService");
			js_svc_start.setRequestID(m_requestId);
			js_svc_start.setSessionID(m_sessionId);
			js_svc_start.setStatus("Success");
			js_svc_start.setStepID(m_stepId);
			js_svc_start.setSubRequestID(m_subrequestId);

			m_audit.log(js_svc_start);
		}
	}

	public void logServiceStop()
	{
		if (m_audit.isEnabled(50000))
		{
			LogAuditAccessIndication js_svc_stop = new LogAuditAccessIndication("JS", m_build_number);
			
			js_svc_stop.setLevel(50000);
			js_svc_stop.setObjectPath(m_objectPath);
			js_svc_stop.setObjectType("AgentService");
			js_svc_stop.setOperation("StopService");
			js_svc_stop.setRequestID(m_requestId);
			js_svc_stop.setSessionID(m_sessionId);
			js_svc_stop.setStatus("Success");
			js_svc_stop.setStepID(m_stepId);
			js_svc_stop.setSubRequestID(m_subrequestId);

			m_audit.log(js_svc_stop);
		}
	}

	public void setObjectPath(String path)
	{
		m_objectPath = path;
	}

	/**
	 * Only present values are copied: with no tracking object all four ids keep their previous
	 * values, and a null hop count leaves the subrequest id unchanged. The hop count is stored in
	 * decimal, so 3 becomes "3".
	 */
	public void setTrackingInfo(BiBusHeader hdr)
	{
		Tracking tracking = hdr.getTracking();
		
		if (null != tracking)
		{
			BigInteger i = tracking.getHopCount();
			if (null != i)
			{
				m_subrequestId = i.toString();
			}
			m_requestId = tracking.getRequestContext();
			m_sessionId = tracking.getSessionContext();
			m_stepId = tracking.getStepContext();
		}
	}
	
	/**
	 * Read only by logAgentRun, where it is appended to the object path after a slash.
	 */
	public void setTargetName(String name)
	{
		m_targetName = name;
	}

	/**
	 * Written into the AGENTPATH item of the parameters fragment; null or empty becomes N/A.
	 */
	public void setAgentPath(String path)
	{
		m_agentPath = path;
	}

	/**
	 * Written into the USER item of the parameters fragment; null or empty becomes N/A.
	 */
	public void setUserName(String user)
	{
		m_userName = user;
	}
	
	/**
	 * True exactly when the logger accepts the level used by logASVDebug and logDLSDebug.
	 */
	public boolean isDebugOn()
	{
		if (m_audit.isEnabled(10000))
		{
			return true;	
		}
		else 
		{
			return false;
		}
	}

	/**
	 * Returns the name enum's value for run and delivery options and "" for any other Option
	 * subtype, which makes writeParameters skip that option. A null name enum throws here, and
	 * writeParameters' catch then abandons the rest of the fragment.
	 */
	private String getOptionName(Option opt)
	{
		String optName = "";
		
		if (opt instanceof RunOption)
		{
			RunOption option = (RunOption) opt;
			optName = option.getName().getValue();
		}
		else if (opt instanceof DeliveryOption)
		{
			DeliveryOption option = (DeliveryOption) opt;
			optName = option.getName().getValue();
		}
		
		return optName;
	}

	/**
	 * Assigning the Integer to the int field unboxes it, so null throws NullPointerException out
	 * of the factory.
	 */
	private void setBuildNumber(Integer bin)
	{
		m_build_number = bin;
	}
	
	/**
	 * Writes USER, EMAIL (only when a toAddress option exists), AGENTPATH and MESSAGEID items in
	 * that order, then one item per parameter and one per named option, all inside <parameters>.
	 * Any exception is swallowed, leaving a fragment without its closing tag; the caller still
	 * logs whatever had reached the byte stream, possibly nothing.
	 */
	private void writeParameters(OutputStreamWriter writer, ParameterValue[] parms, Option[] opts, String msgId)
	{
		try
		{
			// Write Parameters
			writer.write(new String("<parameters>"));
			
			// Write User Info
			writeUserName(writer, m_userName);
			
			// Write Email
			writeAddress(writer, opts);
			
			// Write Agent Path
			writeAgentPath(writer, m_agentPath);
			
			// Write MessageId
			writeMessageId(writer, msgId);			

			// Write ParameterValue
			if (parms != null && parms.length > 0)
			{
				// Each parameter becomes one item whose CDATA holds all its values joined with no
				// separator, so values "A" and "B" give AB. Names are escaped for the
				// single-quoted attribute and values for the CDATA section.
				for (int i = 0; i < parms.length; i++)
				{
					writer.write(new String("<item name='" + JobServiceLogUtil.escapeAttribute(parms[i].getName()) + "'><![CDATA["));
					
					// A null value array throws NullPointerException here, which ends the whole
					// fragment through the outer catch.
					ParmValueItem[] p = parms[i].getValue();
					for (int j = 0; j < p.length; j++)
					{
						writer.write(JobServiceLogUtil.escapeCdata(ObjectModelUtil.getParameterValue(p[j])));
					}
					
					writer.write("]]></item>");
				}
			}

			// Write Option
			if (opts != null && opts.length > 0)
			{
				// Options with a null or blank name get no item. A toAddress option appears twice
				// in the output: once in EMAIL and once here under its own name.
				for (int i = 0; i < opts.length; i++)
				{
					String optionName = getOptionName(opts[i]);
					if (null != optionName && 0 < optionName.trim().length())
					{
						writer.write(new String("<item name='" + JobServiceLogUtil.escapeAttribute(optionName) + "'><![CDATA["));

						// Each subtype test is a separate if rather than else-if, so the CDATA
						// holds whatever every matching branch writes; RunOptionSaveAs and types
						// with no branch yield an item with empty CDATA.
						if (opts[i] instanceof RunOptionAnyURI)
						{
							RunOptionAnyURI uri = (RunOptionAnyURI) opts[i];
							String strUri = uri.getValue();
							writer.write(strUri);
						}
						if (opts[i] instanceof RunOptionBoolean)
						{
							RunOptionBoolean boo = (RunOptionBoolean) opts[i];
							// Concatenation renders the boolean as "true" or "false".
							String strBoo = boo.isValue() + "";
							writer.write(strBoo);
						}
						if (opts[i] instanceof RunOptionDateTime)
						{
							RunOptionDateTime dateTime = (RunOptionDateTime) opts[i];
							String strDateTime = dateTime.getValue().getTime().toString();
							writer.write(strDateTime);
						}
						if (opts[i] instanceof RunOptionInt)
						{
							RunOptionInt intString = (RunOptionInt) opts[i];
							writer.write(intString.getValue() + "");
						}
						if (opts[i] instanceof RunOptionLanguageArray)
						{
							RunOptionLanguageArray langArray = (RunOptionLanguageArray) opts[i];
							String[] strLangArray = langArray.getValue();
							// Languages are joined with commas and no spaces, so en and fr give
							// en,fr.
							for (int j = 0; j < strLangArray.length; j++)
							{
								writer.write(strLangArray[j]);
								if (j < strLangArray.length - 1)
								{
									writer.write(",");
								}
							}
						}
						if (opts[i] instanceof RunOptionMultilingualString)
						{
							RunOptionMultilingualString strMultilingual = (RunOptionMultilingualString) opts[i];
							MultilingualString[] strMultilingualString = strMultilingual.getValue();
							for (int j = 0; j < strMultilingualString.length; j++)
							{
								// Each entry is wrapped in double quotes with its locale and text,
								// so en/Hello and fr/Bonjour give "en,Hello","fr,Bonjour".
								writer.write(new String("\"" + strMultilingualString[j].getLocale() + "," + strMultilingualString[j].getValue() + "\""));
								if (j < strMultilingualString.length - 1)
								{
									writer.write(",");
								}
							}
						}						
						if (opts[i] instanceof RunOptionOutputEncapsulation)
						{
							RunOptionOutputEncapsulation outputEncapsulation = (RunOptionOutputEncapsulation) opts[i];
							// The encapsulation enum is written as its string value.
							String strOutputEncapsulation = outputEncapsulation.getValue().getValue();
							writer.write(strOutputEncapsulation);
						}
						if (opts[i] instanceof RunOptionSaveAs)
						{
						}
						if (opts[i] instanceof RunOptionString)
						{
							RunOptionString theRunOptionString = (RunOptionString) opts[i];
							String str = theRunOptionString.getValue();
							writer.write(str);
						}
						if (opts[i] instanceof RunOptionStringArray)
						{
							RunOptionStringArray strAarry = (RunOptionStringArray) opts[i];
							String[] strings = strAarry.getValue();
							for (int j = 0; j < strings.length; j++)
							{
								writer.write(strings[j]);
								if (j < strings.length - 1)
								{
									writer.write(",");
								}
							}
						}
						if (opts[i] instanceof DeliveryOptionString)
						{
							DeliveryOptionString deliveryOptionString = (DeliveryOptionString) opts[i];
							String strDeliveryOption = deliveryOptionString.getValue();
							writer.write(strDeliveryOption);
						}
						if (opts[i] instanceof DeliveryOptionAddressSMTPArray)
						{
							DeliveryOptionAddressSMTPArray addressArray = (DeliveryOptionAddressSMTPArray) opts[i];

							AddressSMTP[] smtp = addressArray.getValue();
							// Unlike writeAddress, addresses are written as they are, with no N/A
							// substitution, and this runs for every address-array option, not only
							// toAddress.
							for (int j = 0; j < smtp.length; j++)
							{
								writer.write(smtp[j].get_value());
								if (j < smtp.length - 1)
								{
									writer.write(",");
								}

							}
						}
						if (opts[i] instanceof DeliveryOptionMemoPart)
						{
							DeliveryOptionMemoPart optMemoPart = (DeliveryOptionMemoPart) opts[i];
							MemoPart memoPart = optMemoPart.getValue();
							// Only a marker is logged, never the memo content: "memoPart" when a
							// content disposition is set, the text "null" when it is not.
							SmtpContentDispositionEnum disposition = memoPart.getContentDisposition();
							if (null != disposition)
							{
								// Write a placeholder for the memo part
								writer.write("memoPart");
							}
							else
							{
								writer.write("null");
							}
						}

						writer.write("]]></item>");
					}
				}
			}
			// The flush pushes buffered characters into the byte stream that the calling log
			// method reads next.
			writer.write(new String("</parameters>"));
			writer.flush();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Same pattern as writeUserName for a MODEL item: null and empty both become N/A.
	 */
	private void writeModelName(OutputStreamWriter writer, String modelName)
	{
		try
		{
			writer.write(new String("<item name='MODEL'><![CDATA["));
			if (modelName != null)
			{
				if (modelName.length() != 0)
				{
					writer.write(modelName);
				}
				else
				{
					writer.write(new String("N/A"));
				}
			}
			else
			{
				writer.write(new String("N/A"));
			}
			writer.write(new String("]]></item>"));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Null and empty names both become N/A, while a name made of spaces is written as it stands.
	 */
	private void writeUserName(OutputStreamWriter writer, String userName)
	{
		try
		{
			writer.write(new String("<item name='USER'><![CDATA["));
			if (userName != null)
			{
				if (userName.length() != 0)
				{
					writer.write(userName);
				}
				else
				{
					writer.write(new String("N/A"));
				}
			}
			else
			{
				writer.write(new String("N/A"));
			}
			writer.write(new String("]]></item>"));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Writes one EMAIL item for each address-array option whose name value is "toAddress"; with
	 * none, no EMAIL item appears, unlike USER and AGENTPATH which are always written. A null name
	 * enum throws and ends the rest of the fragment.
	 */
	private void writeAddress(OutputStreamWriter writer, Option[] options)
	{
		try
		{
			if (options != null && options.length > 0)
			{
				for (int i = 0; i < options.length; i++)
				{
					if (options[i] instanceof DeliveryOptionAddressSMTPArray)
					{
						DeliveryOptionEnum optionName = ((DeliveryOptionAddressSMTPArray) options[i]).getName();
						if("toAddress".equals(optionName.getValue()))
						{
						    AddressSMTP[] addresses = ((DeliveryOptionAddressSMTPArray) options[i]).getValue();
							writer.write(new String("<item name='EMAIL'><![CDATA["));

							for (int j = 0; j < addresses.length; j++)
							{
							    String address = addresses[j].get_value();
                                // An empty address is written as N/A, followed by a comma unless
                                // it is the last address.
                                if (address != null && address.length() != 0)
                                {
                                    writer.write(address);
                                    if (j < addresses.length - 1)
                                    {
                                        writer.write(",");
                                    }
                                }
                                else
                                {
                                    writer.write(new String("N/A"));
                                    if (j < addresses.length - 1)
                                    {
                                        writer.write(",");
                                    }
                                }						
							}
							writer.write(new String("]]></item>"));

						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Same N/A rule as writeUserName, with the null and empty tests folded into one condition.
	 */
	private void writeAgentPath(OutputStreamWriter writer, String agentPath)
	{
		try
		{
			writer.write(new String("<item name='AGENTPATH'><![CDATA["));
			if (agentPath != null && agentPath.length() != 0)
			{
				writer.write(agentPath);
			}
			else
			{
				writer.write(new String("N/A"));
			}

			writer.write(new String("]]></item>"));
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * msgId comes straight from the caller of logMessageSubmit or logAgentRun; null or empty
	 * becomes N/A.
	 */
	private void writeMessageId(OutputStreamWriter writer, String msgId)
	{
		try
		{
			writer.write(new String("<item name='MESSAGEID'><![CDATA["));
			if (msgId != null)
			{
				if (msgId.length() != 0)
				{
					writer.write(msgId);
				}
				else
				{
					writer.write(new String("N/A"));
				}
			}
			else
			{
				writer.write(new String("N/A"));
			}
			writer.write(new String("]]></item>"));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * SCHEDULETIME item following the same N/A rule as the other single-value writers.
	 */
	private void writeScheduleTime(OutputStreamWriter writer, String time)
	{
		try
		{
			writer.write(new String("<item name='SCHEDULETIME'><![CDATA["));
			if (time != null)
			{
				if (time.length() != 0)
				{
					writer.write(time);
				}
				else
				{
					writer.write(new String("N/A"));
				}
			}
			else
			{
				writer.write(new String("N/A"));
			}
			writer.write(new String("]]></item>"));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Returns the logger held in the static map for this category when one is present, otherwise
	 * obtains one from LogTypedLogger.getInstance typed to LogAuditAccessIndication.
	 */
	private LogTypedLogger getLogger(String categ)
	{
		LogTypedLogger lg = null;
		
		if (m_logger_map.containsKey(categ))
		{
			lg = (LogTypedLogger) m_logger_map.get(categ);
		}
		else
		{
			lg = LogTypedLogger.getInstance(categ, LogAuditAccessIndication.class);
		}
		
		return lg;
	}

	/**
	 * The four tracking ids are written only by setTrackingInfo and stay null until it finds
	 * values in the header.
	 */
	private String m_stepId = null;
	private String m_sessionId = null;
	private String m_requestId = null;
	private String m_objectPath = null;
	private String m_subrequestId = null;
	private String m_userName = null;
	/**
	 * Set once in the constructor; every log method and isDebugOn query it before building
	 * anything.
	 */
	private LogTypedLogger m_audit = null;
	private String m_agentPath = null;
	private String m_targetName = null;
	/**
	 * The -1 never survives construction, because both factories call setBuildNumber before
	 * returning the instance.
	 */
	private int m_build_number = -1;

	/**
	 * Static, so shared by all instances; the raw Map holds Object values that getLogger casts to
	 * LogTypedLogger on read.
	 */
	private static Map m_logger_map = new HashMap();
}
