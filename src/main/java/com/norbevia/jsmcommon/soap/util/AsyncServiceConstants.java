/*
 * Gathers the names shared by the asynchronous service code: XPath expressions that pull the
 * primary and secondary wait thresholds out of an options list, dom4j QNames for the elements of
 * async requests and replies, and plain string names. Each QName is built once when the interface
 * is initialised. Those made with BIBusEnvelope.NS_BUS sit in that namespace and the rest have
 * none, so a pair such as BUS_RESULT and RESULT names two different elements that share a local
 * name.
 */
package com.norbevia.jsmcommon.soap.util;

import com.norbevia.pogo.pdk.BIBusEnvelope;

import org.dom4j.DocumentHelper;
import org.dom4j.QName;

/**
 * A class that describes all of the parameter names used for the Async service.
 */
public interface AsyncServiceConstants
{
  //XPATHs
  public static final String PRIMARY_THRESH_XPATH = 
    "//*[local-name()=\'options\']/*[local-name()=\'item\']" +
    "[./*[local-name()=\'name\']=\'primaryWaitThreshold\']/*[local-name()=\'value\']";
  /**
   * Same shape as the primary threshold path: local-name() tests match elements whatever their
   * prefix or namespace, and the predicate keeps only the item whose name child is exactly
   * secondaryWaitThreshold. The path returns that item's value element, so no match gives an empty
   * node set rather than an error.
   */
  public static final String SECONDARY_THRESH_XPATH = 
    "//*[local-name()=\'options\']/*[local-name()=\'item\']" +
    "[./*[local-name()=\'name\']=\'secondaryWaitThreshold\']/*[local-name()=\'value\']";
  
  //Some of the dom4j QName constants for element and attribute names
  public static final QName BUS_ASYNC_REPLY = DocumentHelper.createQName("asynchReply", BIBusEnvelope.NS_BUS);
  /**
   * Unqualified counterpart of BUS_ASYNC_REPLY; dom4j compares QNames by namespace as well as
   * local name, so this does not equal an asynchReply QName in the bus namespace.
   */
  public static final QName ASYNC_REPLY = DocumentHelper
      .createQName("asynchReply");
  public static final QName BUS_ASYNC_REQUEST = DocumentHelper
      .createQName("asynchRequest", BIBusEnvelope.NS_BUS);
  public static final QName BUS_ASYNC_REPLY_STATUS_ENUM = DocumentHelper
      .createQName("asynchReplyStatusEnum", BIBusEnvelope.NS_BUS);
  public static final QName BUS_ASYNC_PARAMETERS = DocumentHelper
      .createQName("parameters", BIBusEnvelope.NS_BUS);
  public static final QName PRIMARY_REQUEST = DocumentHelper
      .createQName("primaryRequest");
  public static final QName BUS_RESULT = DocumentHelper.createQName("result",
      BIBusEnvelope.NS_BUS);
  /**
   * No-namespace twin of BUS_RESULT; STATUS and BUS_STATUS follow the same split.
   */
  public static final QName RESULT = DocumentHelper.createQName("result");
  public static final QName BUS_STATUS = DocumentHelper.createQName("status",
      BIBusEnvelope.NS_BUS);
  public static final QName STATUS = DocumentHelper.createQName("status");
  public static final QName DETAILS = DocumentHelper.createQName("details");
  public static final QName ASYNC_DETAIL = DocumentHelper.createQName("asynchDetail",
                                                               BIBusEnvelope.NS_BUS);
  public static final QName ASYNC_DETAIL_EVENT_ID = DocumentHelper.createQName("asynchDetailEventID",
      BIBusEnvelope.NS_BUS);
  public static final QName SECONDARY_REQUESTS = DocumentHelper
      .createQName("secondaryRequests");
  public static final QName ASYNCH_SECONDARY_REQUEST = DocumentHelper
      .createQName("asynchSecondaryRequest", BIBusEnvelope.NS_BUS);
  public static final QName ITEM = DocumentHelper.createQName("item");
  public static final QName NAME = DocumentHelper.createQName("name");
  public static final QName OPTIONS = DocumentHelper.createQName("options");
  public static final QName PARAMETERS = DocumentHelper
      .createQName("parameters");
  public static final QName OPTION = DocumentHelper.createQName("option",
      BIBusEnvelope.NS_BUS);
  public static final QName PARAMETER_VALUE = DocumentHelper
      .createQName("parameterValue", BIBusEnvelope.NS_BUS);

  /**
   * The constants from here on are plain strings rather than QNames, so they carry no namespace.
   */
  public static final String CANCEL = "cancel";
  public static final String RELEASE = "release";
  public static final String RUN = "run";
  public static final String RUN_SPECIFICATION = "runSpecification";
  public static final String WAIT = "wait";
  public static final String BACKGROUND= "background";
  public static final String RESPONSE = "Response";
  public static final String DELETE_ALL_NOTIFICATIONS = "deleteAllNotifications";
  public static final String PREVIEW_AGENT = "previewAgent";
  public static final String VALIDATE_AGENT = "validateAgent";
  public static final String CURRENT_PAGE = "currentPage";
  public static final String FIRST_PAGE = "firstPage";
  public static final String NEXT_PAGE = "nextPage";
  public static final String PREVIOUS_PAGE = "previousPage";
  public static final String LAST_PAGE = "lastPage";
  public static final String ADD = "add";
  public static final String COLLECT_PARAMETER_VALUES = "collectParameterValues";
  public static final String FORWARD = "forward";
  public static final String BACK = "back";
}
