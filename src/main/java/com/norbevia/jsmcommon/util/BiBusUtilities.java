/*
 * Static helpers read, build and change the biBusHeader carried in SOAP messages, in two forms:
 * Axis SOAP headers on the current request, and BIBusEnvelope dom4j trees for outgoing calls.
 * Header-taking methods work on the typed BiBusHeader bean. Conversion between bean and XML goes
 * bean → AxisUtils serialization → dom4j tree, and back through AxisUtils deserialization.
 * Named-variable lists (form fields, environment, dispatcher transport and user preference vars)
 * are plain arrays, searched by name and grown by one slot per new name. Header lookups fail over
 * to testHeader whenever that static field is set, so it is shared by every thread.
 */
package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.DispatcherTransportVar;
import com.norbevia.developer.schemas.bibus._3.EnvironmentVar;
import com.norbevia.developer.schemas.bibus._3.FormFieldVar;
import com.norbevia.developer.schemas.bibus._3.HdrSession;
import com.norbevia.developer.schemas.bibus._3.MigrationTask;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.RoutingInfo;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.developer.schemas.bibus._3.Tracking;
import com.norbevia.developer.schemas.bibus._3.UserPreferenceVar;
import com.norbevia.jsmcommon.api.APIException;
import com.norbevia.jsmcommon.api.ProcessHandlerException;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.service.ServiceConstants;
import com.norbevia.jsmcommon.soap.util.AxisUtils;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.SOAPEnvelope;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPElement;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPHeaderElement;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.xml.sax.SAXException;

public class BiBusUtilities {

	private static final Namespace NS_BUS = BIBusEnvelope.NS_BUS;

	private static final org.dom4j.QName BUS_BIBUS_HEADER = BIBusEnvelope.BUS_BIBUS_HEADER;

	/**
	 * javax.xml QName twin of the dom4j biBusHeader QName, needed because AxisUtils serialize and
	 * deserialize take the javax form.
	 */
	private static final QName JAX_BI_BUS_QNAME = new QName(NS_BUS.getURI(),
			BUS_BIBUS_HEADER.getName(), NS_BUS.getPrefix());

	private static final org.dom4j.QName CAM_ACTION = DocumentHelper.createQName(
			"action", NS_BUS);

	private static final org.dom4j.QName XSI_TYPE = SOAPEnvelope.XSI_TYPE;

	private static final org.dom4j.QName ITEM = BIBusEnvelope.ITEM;

	private static final org.dom4j.QName NAME = DocumentHelper.createQName("name", NS_BUS);

	private static final org.dom4j.QName VALUE = DocumentHelper
			.createQName("value", NS_BUS);

	private static final org.dom4j.QName CM_QUERY = DocumentHelper.createQName("query",
			NS_BUS);

	public static final org.dom4j.QName CM_REQUESTS = DocumentHelper.createQName(
			"requests", NS_BUS);

	private static final String XSD_STRING = SOAPEnvelope.XSD_STRING;
	public static final String SOAP_ENC_ARRAY = SOAPEnvelope.SOAP_ENC_ARRAY;
	public static final org.dom4j.QName SOAP_ENC_ARRAYTYPE = SOAPEnvelope.SOAP_ENC_ARRAYTYPE;

	/**
	 * Prefixed type names used as xsi:type attribute values, so they only resolve if the envelope
	 * binds NS_BUS under this same prefix.
	 */
	public static final String CM_QUERYREQUEST = NS_BUS.getPrefix()
			+ ":queryRequest";
	public static final String CM_PROPENUM = NS_BUS.getPrefix() + ":propEnum";

	public static final org.dom4j.QName CM_SEARCH = DocumentHelper.createQName("search",
			NS_BUS);
	public static final org.dom4j.QName CM_PROPERTIES = DocumentHelper.createQName(
			"properties", NS_BUS);

	// When set, returned instead of the header from the message context
	public static BiBusHeader testHeader;

	/**
	 * Extract the biBusHeader from the message context.
	 * 
	 * @return
	 * @throws AxisFault
	 */
	public static final BiBusHeader extractBiBusHeader() throws AxisFault {
		// The real header gets its conversation context cleared before it is returned, but a
		// testHeader is handed back untouched.
		if (testHeader == null) {
			return removeConversationContext(extractBiBusHeader(MessageContext
					.getCurrentContext()));
		} else {
			return testHeader;
		}

	}

	//
	// Removes the ConversationContext from the tracking part of the
	// BiBusHeader, so that subsequent calls made on behalf of the user
	// do not carry it
	//
	public static BiBusHeader removeConversationContext(BiBusHeader header) {

		// Clears the conversation context in place on the given instance and returns that same
		// instance; a null header or one without tracking is returned unchanged.
		if (header == null) {
			return header;
		}

		Tracking tracking = header.getTracking();

		if (tracking == null) {
			return header;
		}

		tracking.setConversationContext(null);

		header.setTracking(tracking);

		return header;

	}

	/**
	 * Extract the BiBusHeader from the SOAPEnvelope.
	 * 
	 * @param envelope
	 * @return
	 * @throws AxisFault
	 */
	public static final BiBusHeader extractBiBusHeader(
			org.apache.axis.message.SOAPEnvelope envelope) throws AxisFault {

		// Returns null when there is no envelope or it carries no bus header; any failure while
		// reading or converting the header becomes an AxisFault through throwHeaderException.
		if (envelope == null)
			return null;

		Object obj = null;
		try {
			SOAPHeaderElement header = envelope.getHeaderByName(ServiceConstants.BUS_QNAME
					.getNamespaceURI(), ServiceConstants.BUS_QNAME.getLocalPart());
			if (header != null) {
				obj = header.getValueAsType(ServiceConstants.BUS_QNAME);
			}
		} catch (Exception e) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(
					SDSLevel.DEBUG,
					I18NCode.MSG_ERROR_EXTRACTING_HEADER,
					new String[] { e.getMessage() + ":1" });
			ProcessHandlerException phe = new ProcessHandlerException(
					I18NCode.MSG_ERROR_EXTRACTING_HEADER,
					new String[] { e.getMessage() + "" });
			SDSServiceException sdsEx = new SDSServiceException(
					I18NCode.OTH_ERROR_EXTRACTING_HEADER, phe);
			throwHeaderException(new APIException(sdsEx));
		}

		// Only reached when no exception occurred, because throwHeaderException never returns
		// normally.
		return (BiBusHeader) obj;

	}

	/**
	 * Extract the biBusHeader from the message context.
	 * 
	 * @param mc
	 * @return
	 * @throws AxisFault
	 */
	public static final BiBusHeader extractBiBusHeader(MessageContext mc)
			throws AxisFault {
		// When testHeader is set, mc is not used at all, so a null context is tolerated only in
		// that case.
		if (testHeader == null) {
			return extractBiBusHeader(mc.getCurrentMessage()
					.getSOAPEnvelope());
		} else {
			return testHeader;
		}

	}

	/**
	 * This method adds a FormFieldVar to the response header. If there is no
	 * formFieldVars element yet, one is created holding the new FormFieldVar,
	 * else a new item is appended to the existing element.
	 * 
	 * @param name
	 * @param value
	 * @throws AxisFault
	 */
	public static final void addFormFieldVarToResponseHeader(String name,
			String value) throws AxisFault {
		// Without a current Axis context, the method does nothing.
		MessageContext mc = MessageContext.getCurrentContext();
		try {
			if (mc != null) {
				SOAPHeaderElement soapHeader = mc.getCurrentMessage()
						.getSOAPEnvelope().getHeaderByName(
								ServiceConstants.BUS_QNAME.getNamespaceURI(),
								ServiceConstants.BUS_QNAME.getLocalPart());

				// See if we can find the bus:formFieldVars element
				MessageElement formFieldVarsElement = getHeaderElement(
						soapHeader, BIBusEnvelope.BUS_FORM_FIELD_VARS
								.getName());

				// No formFieldVars element found anywhere under the bus header: a new one-item
				// FormFieldVar array is wrapped in a new element and appended to the header;
				// otherwise an item element is added to the existing one.
				if (formFieldVarsElement == null) {
					FormFieldVar[] formVarsObject = new FormFieldVar[1];
					formVarsObject[0] = new FormFieldVar();
					formVarsObject[0].setName(name);
					formVarsObject[0].setValue(value);

					QName qname = new QName(BIBusEnvelope.BUS_FORM_FIELD_VARS.getName());
					formFieldVarsElement = new MessageElement(qname,
							formVarsObject);

					soapHeader.addChildElement(formFieldVarsElement);
					// The new element and all its ancestors are flagged dirty so Axis writes the
					// changed tree instead of the originally received XML.
					setDirty(formFieldVarsElement);
				} else {
					addAxisVar(formFieldVarsElement, name, value);
				}
			}
		} catch (Exception e) {
			// Every exception in the block above, including one from a missing bus header, is
			// logged at debug level and rethrown as an AxisFault.
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(
					SDSLevel.DEBUG,
					I18NCode.MSG_ERROR_EXTRACTING_HEADER,
					new String[] { e.getMessage() + ":2" });
			ProcessHandlerException phe = new ProcessHandlerException(
					I18NCode.MSG_ERROR_EXTRACTING_HEADER,
					new String[] { e.getMessage() + "" });
			SDSServiceException sdsEx = new SDSServiceException(
					I18NCode.OTH_ERROR_EXTRACTING_HEADER, phe);
			throwHeaderException(new APIException(sdsEx));
		}
	}

	/**
	 * Set the message element and all its parent message elements to dirty
	 * 
	 * @param element
	 */
	private static void setDirty(MessageElement element) {
		// Walks up through parents while they are MessageElements; one dirty child alone would
		// leave the enclosing header serialized from its old content.
		element.setDirty(true);
		SOAPElement se = element.getParentElement();
		if (se instanceof MessageElement) {
			setDirty((MessageElement) se);
		}
	}

	/*
	 * recursive search of the header to find the element
	 * 
	 * @param MessageElement headerElement
	 * 
	 * @param String headerElementName
	 * 
	 * @return MessageElement found by search
	 */
	private static MessageElement getHeaderElement(
			MessageElement headerElement, String headerElementName) {
		// Depth-first pre-order search by element name: the element itself is tested first, then
		// each child subtree in turn, and the loop stops at the first match, returning null when
		// none matches.
		if (headerElement.getName().equals(headerElementName)) {
			return headerElement;
		} else {
			MessageElement element = null;
			Iterator formVars = headerElement.getChildElements();

			while (formVars.hasNext() && element == null) {
				Object next = formVars.next();
				if (next instanceof MessageElement) {
					MessageElement childElement = (MessageElement) next;
					element = getHeaderElement(childElement, headerElementName);
				}
			}

			return element;
		}
	}

	public static final void throwHeaderException(APIException e)
			throws AxisFault {
		// Builds an AxisFault whose code, string and detail come from the APIException in the
		// default locale, then always throws it.
		AxisFault fault = AxisFault.makeFault(e);
		fault.setFaultCodeAsString(e.getFaultCode(Locale.getDefault()));
		fault.setFaultString(e.getFaultString(Locale.getDefault()));
		fault.setFaultDetail(e.getDetails(Locale.getDefault()));
		throw fault;
	}

	public static BIBusEnvelope getHeadedEnvelope(BiBusHeader header) {
		AxisUtils axisUtils = AxisUtils.getInstance();
		String headerString = null;

		// Convert bibus header to xml string
		try {
			// Serializes the bean to an XML string, parses it with dom4j, and moves the root into
			// a new envelope; a failure in either step is logged and raised as
			// IllegalStateException.
			headerString = axisUtils.serialize(header, JAX_BI_BUS_QNAME);
		} catch (Exception e) {
			String msg = "BiBusUtilities.getHeadedEnvelope - failed to serialize the header";
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(msg);
			throw new IllegalStateException(msg, e);
		}

		// Wrap the xml in an dom tree
		// ready to be added to the envelope
		Document doc = null;
		try {
			doc = DocumentHelper.parseText(headerString);
		} catch (DocumentException e) {
			String msg = "BiBusUtilities.getHeadedEnvelope - failed to parse the header";
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(msg);
			throw new IllegalStateException(msg, e);
		}

		// Create a envelope containing the bibus header
		BIBusEnvelope returnEnv = new BIBusEnvelope();
		// The root is detached first because a dom4j element can have only one parent and must
		// leave the parsed document before joining the envelope.
		returnEnv.setBIBusHeader((Element) doc.getRootElement().detach());

		return returnEnv;
	}

	public static BIBusEnvelope addCAMAction(BIBusEnvelope envelope,
			String action) {
		// Changes the envelope's existing CAM element in place and returns the same envelope; a
		// null action adds nothing.
		Element cam = envelope.getCAM();
		populateCAMAction(cam, action);
		return envelope;
	}

	public static BiBusHeader retrieveHeader(BIBusEnvelope env) {
		AxisUtils axisUtils = AxisUtils.getInstance();
		Object headerObject = null;
		// Convert the header element of the envelope to an Object
		try {
			// On any deserialization failure the error is only logged, so the method returns null
			// rather than throwing.
			headerObject = axisUtils.deserialize(env.getBIBusHeader(),
					JAX_BI_BUS_QNAME);
		} catch (Exception e) {
			String msg = "BiBusUtilities.getHeadedEnvelope - failed to deserialize the header";
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(msg);
		}
		return (BiBusHeader) headerObject;
	}

	/**
	 * Queries the Content Manager for the routing information of the object
	 * at the given search path and sets its routing server group in the
	 * BiBusHeader of the given headers.
	 * 
	 * @param searchPath
	 *            - search path of the object to query
	 * @param headers
	 *            - headers used for the query, whose BiBusHeader is updated
	 * @throws SDSServiceException
	 **/
	public static void setRoutingServerGroup(
			SearchPathSingleObject searchPath, JobBiBusHeaders headers)
			throws SDSServiceException {
		// Null arguments make this a silent no-op.
		if ((searchPath == null) || (headers == null)) {
			return;
		}

		ContentManagerServiceClientPort cmPort = Client.instance()
				.getContentManagerServiceClient(headers);

		// Query the object for the routing information
		PropEnum[] props = new PropEnum[] { PropEnum.routingServerGroup,
				PropEnum.routingHints };

		try {
			// Queries only routingServerGroup and routingHints for the single path; the header is
			// updated only when exactly one object comes back, so zero or several results leave it
			// unchanged.
			BaseClass[] routing = cmPort.query(new SearchPathMultipleObject(
					searchPath.get_value()), props, null, null);

			// set the routing in the BiBusHeader
			if (routing != null && routing.length == 1) {
				setRoutingServerGroup(routing[0], headers.getBiBusHeader());
			}
		} catch (SDKClientException e) {
			// Both client and security failures surface as one SDSServiceException naming the
			// search path; other runtime exceptions pass through unchanged.
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, e);
			SDSLogger.getLogger(JSMCommonCategory.TRACE)
					.debug(
							"SDKClientException when retrieving routing group from Content Manager.");
			throw new SDSServiceException(I18NCode.GEN_CM_QUERY_ERROR,
					new Object[] { searchPath.get_value() });
		} catch (EMFSecurityException e) {
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(e);
			SDSLogger.getLogger(JSMCommonCategory.TRACE)
					.debug(
							"EMFSecurityException when retrieving routing group from Content Manager.");
			throw new SDSServiceException(I18NCode.GEN_CM_QUERY_ERROR,
					new Object[] { searchPath.get_value() });
		} finally {
			// The port is closed in every case, including after a failed query.
			cmPort.close();
		}
	}

	/**
	 * Extract the RoutingServerGroup from the BaseClass and set it in the
	 * BiBusHeader; if there is none, remove any existing routing from the
	 * BiBusHeader.
	 * 
	 * @param base
	 * @param headers
	 * @throws SDSServiceException
	 **/
	public static void setRoutingServerGroup(BaseClass base,
			BiBusHeader headers) throws SDSServiceException {
		StringProp routingServerGroup = null;

		// get the routing out of the object
		if (base instanceof MigrationTask) {
			// For a MigrationTask the fetched value is overwritten, so the header always receives
			// a RoutingInfo whose server group is the empty string.
			routingServerGroup = ((MigrationTask) base)
					.getRoutingServerGroup();
			// replaced by an empty StringProp
			routingServerGroup = new StringProp();
			routingServerGroup.setValue("");
		} else {
			try {
				// some objects have getRoutingServerGroup and some do not
				Method m = base.getClass().getMethod("getRoutingServerGroup");
				routingServerGroup = (StringProp) m.invoke(base);
			} catch (NoSuchMethodException e) {
				// do nothing, sometimes the object wont have the
				// getRoutingServerGroup method
			} catch (Exception e) {
				throw new SDSServiceException(
						I18NCode.MSG_ROUTING_RETRIEVE_FAILED,
						new Object[] { e.getLocalizedMessage() }, e);
			}
		}

		// A new RoutingInfo replaces the header's whole routing, so anything the previous
		// RoutingInfo held is dropped, not merged.
		if (routingServerGroup != null) {
			RoutingInfo routingInfo = new RoutingInfo();
			routingInfo.setRoutingServerGroup(routingServerGroup.getValue());
			headers.setRouting(routingInfo);

		} else {
			// no routing server group found, so clear any routing
			// already set in the BiBusHeader
			if (headers.getRouting() != null) {
				headers.setRouting(null);
			}
		}
	}

	public static BIBusEnvelope setQuery(BIBusEnvelope envelope, String path,
			String[] props) {
		// Appends a SOAP-encoded query element to the body; calling this twice on one envelope
		// adds a second query element.
		Element body = envelope.getBody();
		Element query = body.addElement(CM_QUERY);
		Element requests = query.addElement(CM_REQUESTS);

		requests.addAttribute(XSI_TYPE, SOAP_ENC_ARRAY);
		// Always declares one request, since exactly one item is added below.
		requests
				.addAttribute(SOAP_ENC_ARRAYTYPE, CM_QUERYREQUEST + "[1]");

		Element item = requests.addElement(ITEM);
		item.addAttribute(XSI_TYPE, CM_QUERYREQUEST);

		Element search = item.addElement(CM_SEARCH);
		search.addAttribute(XSI_TYPE, XSD_STRING);
		search.addText(path);

		Element properties = item.addElement(CM_PROPERTIES);
		properties.addAttribute(XSI_TYPE, SOAP_ENC_ARRAY);
		// Array size follows the number of property names, e.g. two names give "bus:propEnum[2]"
		// and two item children in the same order.
		properties.addAttribute(SOAP_ENC_ARRAYTYPE, CM_PROPENUM + "[" + props.length + "]");

		for (int i = 0; i < props.length; i++) {
			Element property = properties.addElement(ITEM);
			property.addAttribute(XSI_TYPE, CM_PROPENUM);
			property.addText(props[i]);
		}

		return envelope;
	}

	private static void populateCAMAction(Element cam, String action) {
		// A null action leaves the CAM element unchanged.
		if (action != null) {
			Element cam_action = cam.addElement(CAM_ACTION);
			cam_action.addAttribute(XSI_TYPE, XSD_STRING);
			cam_action.setText(action);
		}
	}

	private static void addAxisVar(MessageElement element, String name,
			String value) throws Exception {

		// Builds a fresh W3C DOM item holding name and value children, each typed xsd:string;
		// element names are created without a namespace, using only local names.
		org.w3c.dom.Document doc = org.apache.axis.utils.XMLUtils.newDocument();

		org.w3c.dom.Element itemEle = doc.createElement(ITEM.getName());
		org.w3c.dom.Element nameEle = doc.createElement(NAME.getName());
		nameEle.setAttributeNS(XSI_TYPE.getNamespaceURI(), XSI_TYPE
				.getQualifiedName(), SOAPEnvelope.XSD_STRING);
		nameEle.appendChild(doc.createTextNode(name));

		org.w3c.dom.Element valueEle = doc.createElement(VALUE.getName());
		valueEle.setAttributeNS(XSI_TYPE.getNamespaceURI(), XSI_TYPE
				.getQualifiedName(), SOAPEnvelope.XSD_STRING);
		valueEle.appendChild(doc.createTextNode(value));

		itemEle.appendChild(nameEle);
		itemEle.appendChild(valueEle);

		// Wraps the DOM item as a MessageElement child, then marks the chain dirty so the added
		// item is serialized; parser setup failures propagate to the caller.
		element.addChild(new MessageElement(itemEle));
		setDirty(element);
	}

	public static org.w3c.dom.Document getAsW3cDocument(
			BiBusHeader biBusHeader) {
		org.w3c.dom.Document w3cDoc = null;
		// Goes through getHeadedEnvelope, so a header that cannot be serialized raises
		// IllegalStateException here too.
		BIBusEnvelope biBusEnv = BiBusUtilities.getHeadedEnvelope(biBusHeader);
		org.dom4j.Element headerElement = biBusEnv.getHeader();
		org.dom4j.Element biBusElement = 
				(org.dom4j.Element) headerElement.selectSingleNode("//*[local-name()='biBusHeader']");
		
		String headerAsString = biBusElement.asXML();

		try {
			// The dom4j element is written out and reparsed as UTF-8 bytes into a new W3C
			// document; parse errors are only logged, leaving the return value null.
			InputStream sourceStream = new ByteArrayInputStream(headerAsString
					.getBytes("UTF-8"));
			w3cDoc = org.apache.axis.utils.XMLUtils.newDocument(sourceStream);
		} catch (UnsupportedEncodingException e) {
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);

		} catch (ParserConfigurationException e) {
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		} catch (SAXException e) {
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		} catch (IOException e) {
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		}

		return w3cDoc;

	}

	public static void main (String[] args) {
		BiBusHeader header = new BiBusHeader();
		CAM cam = new CAM();
		cam.setAction("logonAs");
		header.setCAM(cam);

		Tracking tracking = new Tracking();
		header.setTracking(tracking);
	}


	public static BiBusHeader getDeepCopy(BiBusHeader header) {
		BiBusHeader copy = null;

		try {
			// Returns null when the copy fails, after logging at debug level.
			copy = (BiBusHeader) ObjectCopyUtil.deepCopy(header);

		} catch (Exception ex) {
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(ex);
		}

		return copy;

	}

	public static BiBusHeader getShallowCopy(BiBusHeader header) {
		// Only the references are copied, so changing a nested object such as the tracking or CAM
		// through the copy also changes the original header.
		BiBusHeader shallowCopy = new BiBusHeader();

		shallowCopy.setCAF(header.getCAF());
		shallowCopy.setCAM(header.getCAM());
		shallowCopy.setCAMProtect(header.getCAMProtect());
		shallowCopy.setDispatcherTransportVars(header
				.getDispatcherTransportVars());
		shallowCopy.setHdrSession(header.getHdrSession());
		shallowCopy.setProviders(header.getProviders());
		shallowCopy.setRouting(header.getRouting());
		shallowCopy.setTracking(header.getTracking());
		shallowCopy.setUserPreferenceVars(header.getUserPreferenceVars());
		return shallowCopy;
	}

	public static boolean hasCredentialPath(BiBusHeader header) {
		String credPath = getCredentialPath(header);
		// A null or empty credential path both count as absent.
		return (credPath != null && credPath.length() > 0);
	}

	public static String getCredentialPath(BiBusHeader header) {
		// Null when the header or its CAM part is missing.
		if (header != null && header.getCAM() != null)
			return header.getCAM().getCAMCredentialPath();
		else
			return null;

	}

	public static void addFormFieldVar(BiBusHeader header, String name,
			String value) {

		// A header without a session gets nothing added; the header itself must not be null.
		HdrSession hdrSession = header.getHdrSession();
		if (hdrSession != null) {
			FormFieldVar[] formFieldVars = hdrSession.getFormFieldVars();
			int index = getFormFieldVarIndex(formFieldVars, name);

			// An existing name has its value replaced in place, so names stay unique as long as
			// the array holds no duplicates to begin with.
			if (index >= 0) {
				formFieldVars[index].setValue(value);
			} else {
				if (formFieldVars == null) {
					formFieldVars = new FormFieldVar[1];
				} else {
					// Grows by one slot and puts the new var last, e.g. a two-entry array becomes
					// three with the new one at index 2.
					FormFieldVar[] formFieldVarsTmp = new FormFieldVar[formFieldVars.length + 1];
					System.arraycopy(formFieldVars, 0, formFieldVarsTmp, 0,
							formFieldVars.length);
					formFieldVars = formFieldVarsTmp;
				}
				FormFieldVar formFieldVar = new FormFieldVar();
				formFieldVar.setName(name);
				formFieldVar.setValue(value);
				formFieldVars[formFieldVars.length - 1] = formFieldVar;
			}
			// Stored back even when only a value was replaced, which is harmless because it is the
			// same array.
			hdrSession.setFormFieldVars(formFieldVars);
		}

	}

	public static String getUserPreferenceVar(BiBusHeader header, String name) {
		String value = "";

		// Returns "" for a null header, a null or blank name, or a name not in the list.
		if ((header != null) && (name != null) && (!name.trim().equals(""))) {
			UserPreferenceVar[] userPreferenceVars = header
					.getUserPreferenceVars();
			int index = getUserPreferenceVarIndex(userPreferenceVars, name);
			if (index >= 0) {
				value = userPreferenceVars[index].getValue();
			}
		}

		return value;
	}

	private static int getUserPreferenceVarIndex(
			UserPreferenceVar[] userPreferenceVars, String name) {
		// Linear scan returning the first index whose name equals the given one, or -1 for a null
		// or empty array.
		if ((userPreferenceVars != null) && (userPreferenceVars.length > 0)) {
			for (int i = 0; i < userPreferenceVars.length; i++)
				if (userPreferenceVars[i].getName().equals(name)) {
					return i;
				}
		}

		return -1;
	}

	public static String getFormFieldVar(BiBusHeader header, String name) {
		String value = "";

		// Returns "" when the session or name is absent; the header itself must not be null.
		HdrSession hdrSession = header.getHdrSession();
		if (hdrSession != null) {
			FormFieldVar[] formFieldVars = hdrSession.getFormFieldVars();
			int index = getFormFieldVarIndex(formFieldVars, name);
			if (index >= 0) {
				value = formFieldVars[index].getValue();
			}
		}

		return value;
	}

	private static int getFormFieldVarIndex(FormFieldVar[] formFieldVars,
			String name) {
		// Same first-match linear scan as for user preference vars; -1 means not found.
		if ((formFieldVars != null) && (formFieldVars.length > 0)) {
			for (int i = 0; i < formFieldVars.length; i++)
				if (formFieldVars[i].getName().equals(name)) {
					return i;
				}
		}

		return -1;
	}

	/*
	 * PROCEDURE:
	 * 
	 * Requestor Dispatcher Transport Vars hold a semi-colon delimited list of
	 * requestor values (REQUESTOR, value1;value2;value3)
	 * 
	 * To obtain the ORIGINAL Requester Dispatcher Transport Var:
	 * 
	 * 1) Find the last index of the response requestor value in our list of
	 * requestors. 2) get the substring from the beginning of our requestor
	 * value to the index of the response/last requestor, without the
	 * delimiter in front of it
	 * 
	 * EXAMPLE
	 * 
	 * OUR VALUE value1;value2
	 * 
	 * OUR LAST VALUE value2
	 * 
	 * RESULT VALUE value1
	 */
	public static void updateRequesterDispatcherTransportVarResponse(
			BiBusHeader header, String requestorValue) {
		String REQUESTOR = "requester";

		DispatcherTransportVar[] dispatcherTransportVars = header
				.getDispatcherTransportVars();
		int index = getDispatcherTransportVarIndex(dispatcherTransportVars,
				REQUESTOR);

		// Without a requester var nothing changes; if requestorValue is not found in the value,
		// the same value is stored back.
		if (index >= 0) {
			DispatcherTransportVar requestorVar = dispatcherTransportVars[index];

			String ourVarValue = requestorVar.getValue();

			// lastIndexOf works on raw text, e.g. "a;b;c" with "c" gives 4, the ';' at 3 lowers it
			// to 3, and the result is "a;b"; a value equal to the whole list, "a" in "a", leaves
			// "".
			int ourVarLocation = ourVarValue.lastIndexOf(requestorValue);

			if (ourVarLocation >= 0) {
				// drop the delimiter in front of the last value as well
				if (ourVarLocation > 0 && ourVarValue.charAt(ourVarLocation - 1) == ';') {
					ourVarLocation--;
				}
				// getting the result value
				ourVarValue = ourVarValue.substring(0, ourVarLocation);
			}

			requestorVar.setValue(ourVarValue);
		}

	}

	/*
	 * Appends the requestor value to the semi-colon delimited list held by
	 * the requester Dispatcher Transport Var, creating it if necessary
	 */
	public static void addRequesterDispatcherTransportVar(BiBusHeader header,
			String requestorValue) {
		String REQUESTOR = "requester";

		if (requestorValue != null) {
			// These are semi-colon delimited to allow for multiple requesters
			String value = getDispatcherTransportVar(header, REQUESTOR);
			// getDispatcherTransportVar returns "" rather than null when absent, so the length
			// check is enough, e.g. "a" plus "b" stores "a;b".
			if (value.length() > 0) {
				value = value + ";" + requestorValue;
			} else {
				value = requestorValue;
			}

			// Written through addDispatcherTransportVar, which replaces the existing requester
			// entry or appends a new one.
			addDispatcherTransportVar(header, REQUESTOR, value);
		}

	}

	public static void addDispatcherTransportVar(BiBusHeader header,
			String name, String value) {
		
		// Same update-or-append rule as form field vars, but on the header itself; a null array
		// becomes a new one-element array.
		DispatcherTransportVar[] dispatcherTransportVars = header
				.getDispatcherTransportVars();
		int index = getDispatcherTransportVarIndex(dispatcherTransportVars,
				name);

		if (index >= 0) {
			dispatcherTransportVars[index].setValue(value);
		} else {
			if (dispatcherTransportVars == null) {
				dispatcherTransportVars = new DispatcherTransportVar[1];
			} else {
				// Copies the old entries and leaves the last slot for the new var, e.g. length 3
				// grows to 4 with the new var at index 3.
				DispatcherTransportVar[] dispatcherTransportVarsTmp = new DispatcherTransportVar[dispatcherTransportVars.length + 1];
				System.arraycopy(dispatcherTransportVars, 0,
						dispatcherTransportVarsTmp, 0,
						dispatcherTransportVars.length);
				dispatcherTransportVars = dispatcherTransportVarsTmp;
			}
			DispatcherTransportVar dispatcherTransportVar = new DispatcherTransportVar();
			dispatcherTransportVar.setName(name);
			dispatcherTransportVar.setValue(value);
			dispatcherTransportVars[dispatcherTransportVars.length - 1] = dispatcherTransportVar;
		}
		header.setDispatcherTransportVars(dispatcherTransportVars);
		
	}

	public static String getDispatcherTransportVar(BiBusHeader header,
			String name) {
		// Returns "" when no var has that name.
		String value = "";

		DispatcherTransportVar[] DispatcherTransportVars = header
				.getDispatcherTransportVars();
		int index = getDispatcherTransportVarIndex(DispatcherTransportVars,
				name);
		if (index >= 0) {
			value = DispatcherTransportVars[index].getValue();
		}

		return value;
	}

	private static int getDispatcherTransportVarIndex(
			DispatcherTransportVar[] DispatcherTransportVars, String name) {

		// First match wins; -1 for a null or empty array.
		if ((DispatcherTransportVars != null)
				&& (DispatcherTransportVars.length > 0)) {
			for (int i = 0; i < DispatcherTransportVars.length; i++)
				if (DispatcherTransportVars[i].getName().equals(name)) {
					return i;
				}
		}

		return -1;
	}

	// Assumption is that we only get given one operation in an envelope
	public static String getOperation(BIBusEnvelope envelope) {
		String operation = null;

		// Returns the name of the first child element of the body, e.g. the query element added by
		// setQuery gives "query"; null when there is no body or it has no child element.
		Element body = envelope.getBody();
		if (body != null) {
			Element operationElement = (Element) body.selectSingleNode("./*");
			if (operationElement != null) {
				operation = operationElement.getName();
			}
		}

		return operation;
	}
	
	public static void addEnvironmentVar(BiBusHeader header, String name,
			String value) {
		// Silently does nothing when the header has no session; an existing name is overwritten,
		// otherwise the array grows by one with the new var last.
		HdrSession hdrSession = header.getHdrSession();
		
		if (hdrSession != null) {
			EnvironmentVar[] environmentVars = hdrSession.getEnvironmentVars();
			int index = getEnvironmentVarIndex(environmentVars, name);

			if (index >= 0) {
				environmentVars[index].setValue(value);
			} else {
				if (environmentVars == null) {
					environmentVars = new EnvironmentVar[1];
				} else {
					EnvironmentVar[] environmentVarsTmp = new EnvironmentVar[environmentVars.length + 1];
					System.arraycopy(environmentVars, 0, environmentVarsTmp, 0,
							environmentVars.length);
					environmentVars = environmentVarsTmp;
				}
				EnvironmentVar environmentVar = new EnvironmentVar();
				environmentVar.setName(name);
				environmentVar.setValue(value);
				environmentVars[environmentVars.length - 1] = environmentVar;
			}
			hdrSession.setEnvironmentVars(environmentVars);
		}

	}

	public static String getEnvironmentVar(BiBusHeader header, String name) {
		// "" is returned both for a missing session and for an unknown name.
		String value = "";

		HdrSession hdrSession = header.getHdrSession();
		if (hdrSession != null) {
			EnvironmentVar[] environmentVars = hdrSession.getEnvironmentVars();
			int index = getEnvironmentVarIndex(environmentVars, name);
			if (index >= 0) {
				value = environmentVars[index].getValue();
			}
		}

		return value;
	}

	private static int getEnvironmentVarIndex(EnvironmentVar[] environmentVars,
			String name) {
		// First-match linear scan over environment vars, -1 when absent or the array is null or
		// empty.
		if ((environmentVars != null) && (environmentVars.length > 0)) {
			for (int i = 0; i < environmentVars.length; i++)
				if (environmentVars[i].getName().equals(name)) {
					return i;
				}
		}

		return -1;
	}

}
