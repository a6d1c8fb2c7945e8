/*
 * Holds shared dom4j namespaces, element QNames, prefixed type-name strings, SOAPAction header
 * values, XPath expressions and plain option names for building and reading SOAP messages. Several
 * constants are taken straight from BIBusEnvelope, so names built here and there agree. Every
 * field is static final and set once in declaration order when the class loads, so each QName and
 * prefixed string depends on the namespace fields declared above it.
 */
package com.norbevia.jsmcommon.soap.util;

import com.norbevia.pogo.pdk.BIBusEnvelope;

import org.dom4j.DocumentHelper;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * A class that contains a list of the dom4j namespaces, elements, and
 * attributes used in the generated SOAP xml.  The namespaces and elements
 * are preset to get away from passing strings which could be error prone.
 * <p>
 * Each namespace, element and attribute is created as a pre-set value stored
 * as a public static final on this class so that it does not need to be
 * retrieved each time and so that it can be shared across all threads.
 * 
 */
public class XMLHelper
{
	/**
	 * The brs, cm and jsum namespaces all bind the same URI. An element made with any of them has
	 * the same namespace and differs only in the prefix written out. Lookups by namespace URI,
	 * like the XPath strings below, match all three.
	 */
	public final static Namespace NS_BRS = Namespace.get("brs", "http://developer.norbevia.com/schemas/bibus/3/");
	/**
	 * Uses BIBusEnvelope's own Namespace object, so elements named here carry the same prefix and
	 * URI as the envelope class builds.
	 */
	public final static Namespace NS_BUS = BIBusEnvelope.NS_BUS;
	public final static Namespace NS_CM = Namespace.get("cm", "http://developer.norbevia.com/schemas/bibus/3/");
	public final static Namespace NS_JSUM = Namespace.get("jsum", "http://developer.norbevia.com/schemas/bibus/3/");
	public final static Namespace NS_SOAP_ENC = Namespace.get("SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");
	public final static Namespace NS_SOAP_ENV = Namespace.get("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
	public final static Namespace NS_XSD = Namespace.get("xsd", "http://www.w3.org/2001/XMLSchema");
	public final static Namespace NS_XSI = Namespace.get("xsi", "http://www.w3.org/2001/XMLSchema-instance");

	/**
	 * Each QName pairs a local name with a namespace declared above. Static fields initialize in
	 * textual order, so moving a namespace below its first use would pass a null namespace to
	 * createQName.
	 */
	public final static QName BUS_MESSAGE = DocumentHelper.createQName("message", NS_BUS);
	public final static QName BUS_REPORTSERVICEREQUEST = DocumentHelper.createQName("reportServiceRequest", NS_BUS);
	public final static QName BUS_RUNOPTIONENUM = DocumentHelper.createQName("runOptionEnum", NS_BUS);
	public final static QName BUS_RUNOPTIONINT = DocumentHelper.createQName("runOptionInt", NS_BUS);
	public final static QName BUS_RUNOPTIONSTRING = DocumentHelper.createQName("runOptionString", NS_BUS);

	/**
	 * These credential-related names live in the bus namespace, not a namespace of their own.
	 */
	public final static QName CAM_ACTION = DocumentHelper.createQName("action", NS_BUS);
	public final static QName CAM_CREDENTIALPATH = DocumentHelper.createQName("CAMCredentialPath", NS_BUS);

	/**
	 * Local names here can repeat names in other groups; for example, item and value appear under
	 * both cm and jsum. The names still agree in URI and differ only in prefix.
	 */
	public final static QName CM_ADD = DocumentHelper.createQName("add", NS_CM);
	public final static QName CM_ITEM = DocumentHelper.createQName("item", NS_CM);
	public final static QName CM_OBJECTS = DocumentHelper.createQName("objects", NS_CM);
	public final static QName CM_OPTIONS = DocumentHelper.createQName("options", NS_CM);
	public final static QName CM_ORDER = DocumentHelper.createQName("order", NS_CM);
	public final static QName CM_PARAMETERVALUE = DocumentHelper.createQName("parameterValue", NS_CM);
	public final static QName CM_PARAMETERVALUE_ARRAYPROP = DocumentHelper.createQName("parameterValueArrayProp", NS_CM);
	public final static QName CM_PROPERTIES = DocumentHelper.createQName("properties", NS_CM);
	public final static QName CM_PROPNAME = DocumentHelper.createQName("propName", NS_CM);
	public final static QName CM_QUERY = DocumentHelper.createQName("query", NS_CM);
	public final static QName CM_REFPROPNAME = DocumentHelper.createQName("refPropName", NS_CM);
	public final static QName CM_REFPROPS = DocumentHelper.createQName("refProps", NS_CM);
	public final static QName CM_REQUESTS = DocumentHelper.createQName("requests", NS_CM);
	public final static QName CM_RUNOPTION = DocumentHelper.createQName("runOption", NS_CM);
	public final static QName CM_RUNOPTION_ARRAYPROP = DocumentHelper.createQName("runOptionArrayProp", NS_CM);
	public final static QName CM_SEARCH = DocumentHelper.createQName("search", NS_CM);
	public final static QName CM_SEARCHPATH = DocumentHelper.createQName("searchPath", NS_CM);
	public final static QName CM_SORTBY = DocumentHelper.createQName("sortBy", NS_CM);
	public final static QName CM_DEFAULTNAME = DocumentHelper.createQName("defaultName", NS_CM);
	public final static QName CM_UPDATE = DocumentHelper.createQName("update", NS_CM);
	public final static QName CM_UPDATEACTION = DocumentHelper.createQName("updateAction", NS_CM);
	public final static QName CM_VALUE = DocumentHelper.createQName("value", NS_CM);
	
	/**
	 * The jsum names cover job summaries, history, step summaries and messages. They are built the
	 * same way as the cm group, with the jsum prefix on the shared URI.
	 */
	public final static QName JSUM_ACCOUNTNAME = DocumentHelper.createQName("accountName", NS_JSUM);
	public final static QName JSUM_ACTUALCOMPLETIONTIME = DocumentHelper.createQName("actualCompletionTime", NS_JSUM);
	public final static QName JSUM_ACTUALEXECUTIONTIME = DocumentHelper.createQName("actualExecutionTime", NS_JSUM);
	public final static QName JSUM_EVENTID = DocumentHelper.createQName("eventID", NS_JSUM);
	public final static QName JSUM_EXECUTIONDETAILS = DocumentHelper.createQName("executionDetails", NS_JSUM);
	public final static QName JSUM_EXECUTIONERROR = DocumentHelper.createQName("executionError", NS_JSUM);
	public final static QName JSUM_HISTORY = DocumentHelper.createQName("history", NS_JSUM);
	public final static QName JSUM_ITEM = DocumentHelper.createQName("item", NS_JSUM);
	public final static QName JSUM_JOBSUMMARY = DocumentHelper.createQName("jobSummary", NS_JSUM);
	public final static QName JSUM_REQUESTEDEXECUTIONTIME = DocumentHelper.createQName("requestedExecutionTime", NS_JSUM);
	public final static QName JSUM_RUNNABLE = DocumentHelper.createQName("runnable", NS_JSUM);
	public final static QName JSUM_SEARCHPATH = DocumentHelper.createQName("searchPath", NS_JSUM);
	public final static QName JSUM_STATUS = DocumentHelper.createQName("status", NS_JSUM);
	public final static QName JSUM_STEPSUMMARY = DocumentHelper.createQName("stepSummary", NS_JSUM);
	public final static QName JSUM_STEPSUMMARIES = DocumentHelper.createQName("stepSummaries", NS_JSUM);
	public final static QName JSUM_VALUE = DocumentHelper.createQName("value", NS_JSUM);
    public final static QName JSUM_MESSAGES = DocumentHelper.createQName("messages", NS_JSUM);
    public final static QName JSUM_MESSAGE_STRING = DocumentHelper.createQName("messageString", NS_JSUM);
	
	/**
	 * The brs names cover the report operations cancel, execute, getOutput, wait and complete.
	 */
	public final static QName BRS_CANCEL = DocumentHelper.createQName("cancel", NS_BRS);
	public final static QName BRS_EXECUTE = DocumentHelper.createQName("execute", NS_BRS);
	public final static QName BRS_GETOUTPUT = DocumentHelper.createQName("getOutput", NS_BRS);
	public final static QName BRS_WAIT = DocumentHelper.createQName("wait", NS_BRS);
	public final static QName BRS_COMPLETE = DocumentHelper.createQName("complete", NS_BRS);
	
	/**
	 * Reused from BIBusEnvelope so attribute names such as xsi:type match the ones the envelope
	 * itself writes.
	 */
	public final static QName SOAP_ENC_ARRAYTYPE = BIBusEnvelope.SOAP_ENC_ARRAYTYPE;
	public final static QName XSI_NIL = BIBusEnvelope.XSI_NIL;
	public final static QName XSI_TYPE = BIBusEnvelope.XSI_TYPE;

	/**
	 * These are text forms of qualified names, built as prefix plus colon plus local name. For
	 * example, NS_CM's prefix is cm, so CM_BASECLASS is "cm:baseClass". Such text only resolves if
	 * the document declares that prefix. BUS_ACTIONENUM's prefix comes from BIBusEnvelope.
	 */
	public final static String BUS_ACTIONENUM = NS_BUS.getPrefix() + ":" + "actionEnum";
	public final static String CM_ADDOPTIONS = NS_CM.getPrefix() + ":" + "addOptions";
	public final static String CM_ANYTYPEPROP = NS_CM.getPrefix() + ":" + "anyTypeProp";
	public final static String CM_BASECLASS = NS_CM.getPrefix() + ":" + "baseClass";
	public final static String CM_DATETIMEPROP = NS_CM.getPrefix() + ":" + "dateTimeProp";
	public final static String CM_NAMEPROP = NS_CM.getPrefix() + ":" + "nameProp";
	public final static String CM_ORDERENUM = NS_CM.getPrefix() + ":" + "orderEnum";
	public final static String CM_PROPENUM = NS_CM.getPrefix() + ":" + "propEnum";
    public final static String CM_QUERYREQUEST = NS_CM.getPrefix() + ":" + "queryRequest";
    public final static String CM_QUERYOPTIONS = NS_CM.getPrefix() + ":" + "queryOptions";
	public final static String CM_REFPROP = NS_CM.getPrefix() + ":" + "refProp";
	public final static String CM_STRINGPROP = NS_CM.getPrefix() + ":" + "stringProp";
	public final static String CM_SORT = NS_CM.getPrefix() + ":" + "sort";
	public final static String CM_UPDATEACTIONENUM = NS_CM.getPrefix() + ":" + "updateActionEnum";

	public final static String SOAP_ENC_ARRAY = BIBusEnvelope.SOAP_ENC_ARRAY;
	/**
	 * Gives "xsd:dateTime", since NS_XSD's prefix is xsd. The xsd string type is taken from
	 * BIBusEnvelope instead.
	 */
	public final static String XSD_DATETIME = NS_XSD.getPrefix() + ":" + "dateTime";
	public final static String XSD_STRING = BIBusEnvelope.XSD_STRING;

	/**
	 * The value includes the surrounding double quotes, because a SOAP 1.1 SOAPAction header
	 * carries a quoted URI. The text after the hash selects the target service.
	 */
	public final static String CM_SOAPACTION = "\"http://developer.norbevia.com/schemas/bibus/3#contentManagerService\"";
	public final static String BRS_SOAPACTION = "\"http://developer.norbevia.com/schemas/bibus/3#batchReportService\"";
	public final static String BRS_SOAPACTION_ABSOLUTE = "\"http://developer.norbevia.com/schemas/bibus/3#batchReportService.absolute\"";

	/**
	 * Finds queryResponse by both namespace URI and local name, then walks
	 * returns/item/queryResult/item by local name only. Inner elements therefore match whatever
	 * prefix or namespace they carry.
	 */
	public final static String CM_RESPONSE_ITEM_PATH = "//*[namespace-uri()='http://developer.norbevia.com/schemas/bibus/3/' and local-name()='queryResponse']/*[local-name()='returns']/*[local-name()='item']/*[local-name()='queryResult']/*[local-name()='item']";
	/**
	 * A shorter path than the one above, with no returns/item layer between queryResponse and
	 * queryResult. It returns items only for a response shaped that way.
	 */
	public final static String CM_RESPONSE_SEARCHPATH = "//*[namespace-uri()='http://developer.norbevia.com/schemas/bibus/3/' and local-name()='queryResponse']/*[local-name()='queryResult']/*[local-name()='item']";

	//HTTP Headers
	public final static String HTTP_CONTENT_TYPE = "Content-Type";
	/**
	 * A header name paired with one of the SOAPAction values above. Content-Type pairs with the
	 * UTF-8 XML value below.
	 */
	public final static String HTTP_SOAPACTION = "SOAPAction";
	/**
	 * The charset parameter declares the message body as UTF-8, so the bytes sent must be encoded
	 * that way.
	 */
	public final static String HTTP_XML_UTF8 = "text/xml; charset=utf-8";

	/**
	 * Unlike the prefixed type strings above, these are plain names with no namespace prefix.
	 */
	public final static String CONTENT_LOCALE_STRING = "contentLocale";
	public final static String PRODUCT_LOCALE_STRING = "productLocale";
	public final static String OUTPUT_FORMAT = "format";
    public final static String TIME_ZONE_ID = "timeZoneID";
	public final static String MODEL_STRING = "m_path";
	
}
