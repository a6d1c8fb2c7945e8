package com.norbevia.jsmcommon.util;

public class TimeZoneDisplayNameImpl implements ITimeZoneDisplayName
{
	static final long serialVersionUID = 70009003;

	private String m_id;
	private String m_displayName;

	/**
	 * Takes the display name first and the id second; TimeZoneData passes its table columns 0 and
	 * 1 in that order.
	 */
	public TimeZoneDisplayNameImpl(String displayName, String id)
	{
		m_displayName = displayName;
		m_id = id;
	}

	/**
	 * Get the time zone id.
	 * @return The time zone id that Java associates with the time zone.
	 */
	public String getId()
	{
		return m_id;
	}

	/**
	 * Get the display name of the time zone.
	 * @return The display name of the time zone.
	 */
	public String getDisplayName()
	{
		return m_displayName;
	}

	public String toString()
	{
		return m_displayName;
	}

}
