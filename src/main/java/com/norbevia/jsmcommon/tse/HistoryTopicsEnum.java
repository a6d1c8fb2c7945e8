package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.jsmcommon.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A list of pre-defined history topics. These represent the "Type ID" of a history entry. Each type ID identifies a type
 * of history entry in the history record for a schedule (such as "Ran by" or "Start"). The type ID is used to indicate to
 * the history UI what to include in the history tree UI.
 */
public class HistoryTopicsEnum
{
	/**
	 * The private constructor fills this registry, so it must be declared above the constants.
	 * Static fields initialise in textual order, and otherwise each constructor would hit a null
	 * list. getTopics() returns this list itself.
	 */
	private static ArrayList	m_enums	= new ArrayList();

	/**
	 * Backslash-escaped brackets, so the value from getEscapedTopic matches the bracketed topic
	 * literally when used as a regular expression.
	 */
	private static final String	ESCAPED_TOPIC_START	= "\\[";
    private static final String ESCAPED_TOPIC_END = "\\]";
	private static final String	TOPIC_START			= "[";
	private static final String	TOPIC_END			= "]";
	
	// -----------------------------------------------------------------------------------------------
	// SYSTEM TOPICS
	public static final HistoryTopicsEnum REQUEST_TIME = new HistoryTopicsEnum("HISTORY_TOPIC_REQUEST_TIME", "xs:dateTime");
	public static final HistoryTopicsEnum START_TIME = new HistoryTopicsEnum("HISTORY_TOPIC_START_TIME", "xs:dateTime");
	public static final HistoryTopicsEnum RAN_BY = new HistoryTopicsEnum("HISTORY_TOPIC_RAN_BY", "xs:string");
	public static final HistoryTopicsEnum STATUS = new HistoryTopicsEnum("HISTORY_TOPIC_STATUS", "xs:string");
	public static final HistoryTopicsEnum DISPATCHER = new HistoryTopicsEnum("HISTORY_TOPIC_DISPATCHER", "xs:string");
	public static final HistoryTopicsEnum MESSAGES = new HistoryTopicsEnum("HISTORY_TOPIC_MESSAGES", "xs:string");

	// -----------------------------------------------------------------------------------------------
	// Instance variables
	private String				m_topicId;															// The unique ID
																		// of this history topic
	private String				m_type;																// The
																		// data
																		// type
	private Map		m_localisedMap	= new HashMap();

	/**
	 * Each constant registers itself, so m_enums lists the topics in declaration order.
	 */
	private HistoryTopicsEnum(String topic, String type)
	{
		m_topicId = topic;
		m_type = type;
		m_enums.add(this);
	}

	/**
	 * @return the data type of this topic. The data type is always an XSD type.
	 */
	public String getType()
	{
		return m_type;
	}

	/**
	 * @return the topic (as a string). Topics are enclosed in square brackets.
	 */
	public String getTopic(Locale locale)
	{
		return TOPIC_START + getTranslatedTopic(locale) + TOPIC_END;
	}
	
	public String getTopicName(Locale locale)
	{
		return getTranslatedTopic(locale);
	}

	public void setTranslatedTopic(Locale locale, String topic)
	{
		m_localisedMap.put(locale, topic);
	}
	

	/**
	 * @return Returns the topicId.
	 */
	public String getTopicId()
	{
		return m_topicId;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return m_topicId;
	}

	public String getEscapedTopic(Locale locale)
	{
		return ESCAPED_TOPIC_START + getTranslatedTopic(locale) + ESCAPED_TOPIC_END;
	}
	public boolean isEqualTo(HistoryTopicsEnum historyType)
	{
		// Equality needs both the XSD type and the topic ID to match. hashCode uses only the topic
		// ID, which stays consistent because equal objects share it.
		return m_type.equals(historyType.m_type) && m_topicId.equals(historyType.m_topicId);
	}

	public static List getTopics()
	{
		return m_enums;
	}

	public static HistoryTopicsEnum getTypeEnum(String topic_string, Locale locale)
	{
		HistoryTopicsEnum ret_value = null;
		// Stops at the first topic whose bracketed or bare translated name equals topic_string.
		// Null is returned when none match, and a null topic_string is never matched.
		for (int i = 0; (i < m_enums.size()) && (ret_value == null); i++) {
			HistoryTopicsEnum xenum = (HistoryTopicsEnum) m_enums.get(i);
			if (xenum.getTopic(locale).equals(topic_string) || xenum.getTopicName(locale).equals(topic_string)) {
				ret_value = xenum;
			}
		}

		return ret_value;
	}

	public static String translateTopic(HistoryTopicsEnum topic,  Locale locale)
	{
		return topic.getTranslatedTopic(locale);
	}
	

	/**
	 * Translations are cached per requested locale, but looked up through the content locale
	 * derived from it. locale must not be null. A topic ID missing from the "ncmsg" bundle makes
	 * getString throw MissingResourceException, and nothing is cached.
	 */
	public String getTranslatedTopic(Locale locale)
	{
		String result = "";
		if (m_localisedMap.containsKey(locale)) {
			result = (String) m_localisedMap.get(locale);
		}
		else {
			Locale newLocale = LocaleUtil.createContentLocale(locale.toString());
			ResourceBundle sys_bundle = I18NUtil.getResourceBundle("ncmsg", newLocale);
			result = sys_bundle.getString(getTopicId());
			this.setTranslatedTopic(locale, result);
		}
		return result;
	}
	
	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object historyType)
	{
		boolean ret_value = false;

		if (historyType instanceof HistoryTopicsEnum) {
			ret_value = this.isEqualTo((HistoryTopicsEnum) historyType);
		}

		return ret_value;
	}

	/**
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return m_topicId.hashCode();
	}
}
