package com.norbevia.jsmcommon.jms;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class is an enumeration of possible values for the delivery channel type. 
 * New types may be added here when new delivery channels are defined.
 */
public class ChannelType implements Serializable {

	/**This is a static final variable save the serial version which is used for java serialization */
	static final long serialVersionUID = 70009003;

	/**This is a static private variable save the number of delivery object */
	private static int			  ms_size = 0;

	/**This is a static variable holding all delivery channel type members */
	private static Vector		  ms_members = null;

	
	private  int m_index;
	private String	m_typeName;
	private String  m_stringName;
	
	public final static ChannelType EMAIL_BACKUP_CHANNEL			= new ChannelType(1, "EMAIL_BACKUP_CHANNEL");
	public final static ChannelType EMAIL_DELIVERY_CHANNEL		= new ChannelType(2, "EMAIL_DELIVERY_CHANNEL");
	public final static ChannelType JOBSERVICE_DELIVERY_CHANNEL	= new ChannelType(3, "JOBSERVICE_DELIVERY_CHANNEL");
	public final static ChannelType FILE_DELIVERY_CHANNEL			= new ChannelType(4, "FILE_DELIVERY_CHANNEL");
	public final static ChannelType WEB_DELIVERY_CHANNEL			= new ChannelType(5, "WEB_DELIVERY_CHANNEL");
	public final static ChannelType SMS_DELIVERY_CHANNEL			= new ChannelType(6, "SMS_DELIVERY_CHANNEL");
	public final static ChannelType DIALUP_SMS_DELIVERY_CHANNEL	= new ChannelType(7, "DIALUP_SMS_DELIVERY_CHANNEL");
	public final static ChannelType INVALID_DELIVERY_CHANNEL		= new ChannelType(8, "INVALID");
	

	
	/**
	 * Constructor. 
	 */
	private ChannelType(int typeIndex, String typeName) {
		// Each constant is appended to ms_members in declaration order, which is the order both
		// get() methods search.
		m_typeName = typeName;
		m_index = typeIndex;
		ms_size++;
		if (ms_members == null) {
			ms_members = new Vector();

		}
		ms_members.addElement(this);
	}
	
	/**
	 * Get delivery channel type size.
	 */
	public static int size() {
		return ms_size;
	}

	/**
	 * Get the delivery channel type from the index.
	 */
	public static ChannelType get(int index) {
		boolean found = false;
		ChannelType type = null;
		
		// This is a linear search that stops at the first member whose index matches.
		for (int i = 0; i < ms_members.size() && !found; i++) {
			type = (ChannelType)ms_members.elementAt(i);
			if (type.getIndex() == index) {
				found = true;
			}
		}

		return type;
	}

	/**
	 * Get the delivery channel type from the name.
	 */
	public static ChannelType get(String name) {
		boolean found = false;
		ChannelType type = null;
		
		for (int i = 0; i < ms_members.size() && !found; i++) {
			type = (ChannelType)ms_members.elementAt(i);
			// This matches on the label set through setLabelName, not on the type name passed to
			// the constructor.
			if (type.toString().equals(name)) {
				found = true;
			}
		}

		return type;
	}
	/**
	 * Get the short type name .
	 */
	public String getShortName()
	{
		// Returns the text before the first underscore, e.g. "JOBSERVICE_DELIVERY_CHANNEL" gives
		// "JOBSERVICE".
		int underscore = m_typeName.indexOf("_");
		return underscore < 0 ? m_typeName : m_typeName.substring(0,underscore);
	}
	/**
	 * Get the full type name. 
	 */
	public String getTypeName() {
		return m_typeName;
	}

	/**
	 * Get the string name. 
	 */
	public String toString() {
		// Returns null until setLabelName is called.
		return m_stringName;
	}
	
	/**
	 * Set the string name as a label string
	 * @param name
	 */
	public void setLabelName(String name)
	{
		m_stringName = name;
	}
	
	/**
	 * Get the index.
	 */
	public int getIndex() {
		return m_index;
	}
	
	/**
	 * equals 
	 */
	public boolean equals(Object type)
	{
		boolean equal = false;
		if (type instanceof ChannelType)
		{
			ChannelType channel_type = (ChannelType)type;
			// Equality and hashCode both use only the index, which keeps them consistent for
			// hash-based collections. The names are ignored.
			if (m_index == channel_type.getIndex())
		 		equal = true;
		}
		return equal;
	}
	
	public int hashCode()
	{
		return m_index;
	}
}
