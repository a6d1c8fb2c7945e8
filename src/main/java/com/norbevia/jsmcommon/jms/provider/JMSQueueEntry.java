/*
 * Value holder that pairs a queued message with its object id, queue name, timestamp and an
 * optional instance name. It also has a helper that reports an entry found without usable content
 * to the audit log.
 */
package com.norbevia.jsmcommon.jms.provider;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.objectid.NCObjectId;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.ibm.norbevia.jsmcommon.jms.Message;

import java.util.Date;

/**
 * A JMS queue entry
 */
public class JMSQueueEntry {

	private Message message;
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public NCObjectId getId() {
		return id;
	}

	public void setId(NCObjectId id) {
		this.id = id;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	private NCObjectId id;
	private Date date;
	private String queue;
	/**
	 * Set only by the constructor and read only by logEmptyQueueEntry.
	 */
	private String instance;
	
	/**
	 * Constructor
	 */
	public JMSQueueEntry(Message message, NCObjectId id, String instance, Date date, String queue) {
		this.message = message;
		this.id = id;
		this.date = date;
		this.queue = queue;		
		this.instance = instance; // May be null
	}
	
	/**
	 * Log an empty queue entry
	 */
	void logEmptyQueueEntry()
	{
		// Parameters are passed in the order id, queue, instance, date; each null field becomes an
		// empty string, so the log call always gets four non-null values.
		String[] sParameters = new String[4];
		
		sParameters[0] = (id == null) ? "" : id.toString();
		sParameters[1] = (queue == null) ? "" : queue;
		sParameters[2] = (instance == null) ? "" : instance;
		sParameters[3] = (date == null) ? "" : date.toString();
		
    	SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.ERROR, I18NCode.MSG_WARNING_EMPTY_JMSQUEUE_ENTRY, sParameters);
	}	
}
