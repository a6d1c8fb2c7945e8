/*
 * Collects I18NMessage objects in a HashList grouped by severity, and turns them into message
 * arrays or AsynchDetailReportValidation replies. It can also convert such replies back into
 * messages. Messages enter through addMessage or addMessages, keyed by the message's own severity.
 * The getters read them back with duplicates removed, and getAsynchDetail renders each severity's
 * list in the request's product locale. The static methods use no instance state.
 */
package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.AsynchDetail;
import com.norbevia.developer.schemas.bibus._3.AsynchDetailReportValidation;
import com.norbevia.developer.schemas.bibus._3.SeverityEnum;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.axis.AxisFault;

/**
 * Tool to provide structure certain I18N messages
 * 
 */
public class I18NMessageUtil {
  
  public I18NMessageUtil() {
    m_problems = new HashList();
  }
  
  /**
   * Counts severity keys, not messages; getList stores an empty list for an absent severity, so
   * reading a severity (as getAsynchDetail does for all five) can raise this count.
   */
  public int size() {
    return m_problems.size();
  }
  
  public I18NMessage[] getMessages() {
    // Order follows the HashMap's key iteration, so messages of different severities come out in
    // no fixed order.
    Object[] array = m_problems.toArray(new Object[] {});
    return getNoDupMessages(array);    
  }

  public I18NMessage[] getMessages(com.norbevia.developer.schemas.bibus._3.SeverityEnum severity) {
    // getList creates and stores an empty list when this severity has none, so the result is then
    // an empty array rather than an error.
    Object[] array = m_problems.getList(severity).toArray(new Object[]{});
    return getNoDupMessages(array);
  }
  
  /**
   * Keeps the first of each group of messages equal under I18NMessage.equals, in array order, and
   * drops any element that is not an I18NMessage; the contains check makes this quadratic in the
   * array length.
   */
  public I18NMessage[] getNoDupMessages(Object [] array) {
    
    ArrayList messages = new ArrayList();
    
    ArrayList noDupCodeList = new ArrayList();
    
    for(int i = 0; i < array.length; i++) {
      Object element = array[i];
      if(element instanceof I18NMessage) {
    	I18NMessage m = (I18NMessage) element;  
        if(!noDupCodeList.contains(m) ) {
          noDupCodeList.add(m);
          messages.add(element);
        }
      }      
    }
    I18NMessage[] localisedMessages = new I18NMessage[messages.size()];
    messages.toArray(localisedMessages);
    return localisedMessages; 
  }
  
  public void addMessages(I18NMessage[] messages) {
    for( int i = 0; i < messages.length; i++ ) {
      addMessage(messages[i]);
    }
  }
  
  public void addMessage(I18NMessage message) {
    // Appends to the list for the message's severity, so adding the same message twice stores it
    // twice; the getters filter the copy out later.
    m_problems.put(message.getSeverity(), message);
  }
  
  public AsynchDetailReportValidation[] getAsynchDetail() throws AxisFault {
    // The locale comes from the current request's BiBusHeader and is used for every severity
    // below.
    Locale locale = LocaleUtil.getRequestProductLocale(BiBusUtilities.extractBiBusHeader());
    ArrayList allDetails = new ArrayList();
    
    // Walks m_all_severities so the reply lists fatal details first and debug last, each
    // severity's messages in insertion order.
    for(int i = 0; i < m_all_severities.length; i++) {
      AsynchDetailReportValidation[] details = getAsynchDetail(m_all_severities[i], locale);
      allDetails.addAll(Arrays.asList(details));
    }
    
    AsynchDetailReportValidation[] reply = new AsynchDetailReportValidation[allDetails.size()];
    allDetails.toArray(reply);
    return reply;
  }

  public AsynchDetailReportValidation[] getAsynchDetail(SeverityEnum severity, Locale locale) {
    List things = m_problems.getList(severity);
    AsynchDetailReportValidation[] details = new AsynchDetailReportValidation[things.size()];
    
    for( int i = 0; i < things.size(); i++ ) {
      Object thing = things.get(i);
      if(thing instanceof I18NMessage) {
        I18NMessage message = (I18NMessage)thing;
        details[i] = new AsynchDetailReportValidation();
        XmlEncodedXML xml = new XmlEncodedXML();
        xml.set_value( message.getMessage(locale) );
        details[i].setDefects( xml );
        details[i].setMaximumSeverity(ObjectModelUtil.convert(severity));        
      }
    }
    return details;
  }
  
  public static I18NMessage[] getMessages(AsynchDetail[] details, I18NCode wrapper) {
    ArrayList messages = new ArrayList();
    // Only validation details are converted, so the result can be shorter than details.
    for( int i = 0; i < details.length; i++ ) {
      if(details[i] instanceof AsynchDetailReportValidation ) {
        AsynchDetailReportValidation validationDetail = (AsynchDetailReportValidation)details[i];
        messages.add( getMessage(validationDetail, wrapper) );
      }
    }
    return (I18NMessage[])messages.toArray(new I18NMessage[messages.size()]);
  }
  
  public static I18NMessage getMessage(AsynchDetailReportValidation validationDetail, I18NCode wrapper) {
    // The defects XML becomes the sole argument of the wrapper code, and the report severity is
    // converted back with ObjectModelUtil.convert.
    return new I18NMessage(wrapper, new Object[] {validationDetail.getDefects()}, ObjectModelUtil.convert(validationDetail.getMaximumSeverity()) );
  }
  
  private static final SeverityEnum[] m_all_severities = new SeverityEnum[] {SeverityEnum.fatal, SeverityEnum.error, SeverityEnum.warn, SeverityEnum.info, SeverityEnum.debug };  
  
  /** 
   * Returns an array of the severity enum, including the the parameter severity and any higher severities.
   * @param severity to find all matching levels for.
   * @return array of matching severity levels.
   */
  public static SeverityEnum[] getMatchingSeverities(SeverityEnum severity) {
    ArrayList severities = new ArrayList();    
    
    for(int i = 0; i < m_all_severities.length; i++) {
      // Results keep the fatal-to-debug order of m_all_severities; which levels pass depends on
      // compareSeverity.
      if(ObjectModelUtil.compareSeverity(severity, m_all_severities[i]) >= 0) {
        severities.add(m_all_severities[i]);
      }
    }
    return (SeverityEnum[])severities.toArray(new SeverityEnum[] {});    
  }

  
  /**
   * Raw HashList keyed by severity; values enter only through addMessage, so every stored element
   * is an I18NMessage.
   */
  private HashList m_problems;
}
