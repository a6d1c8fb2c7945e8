/*
 * Fixed set of install type instances in the typesafe-enum style: each is built once at class
 * load, numbered by its position in a shared registry, and compared and hashed by that number.
 * valueOf looks a name up case-insensitively across every registered name, so the alias install
 * maps to CREATE, and anything unmatched, including null, yields the private UNKNOWN instance.
 * toString gives the first name, which DBVersionDocument uses as the XML element name.
 */
package com.norbevia.jsmcommon.version.repository;

import java.util.ArrayList;

public class InstallType
{
	public static final String UPDATE_WORD			= "update";
	public static final String CREATE_WORD			= "create";
	public static final String NONE_WORD			= "none";
	public static final String DROP_WORD			= "drop";
	public static final String VERSION_WORD		= "version";
	public static final String AUTOMATIC_WORD		= "automatic";
	public static final String DROP_CREATE_WORD	= "drop_create";
	private static final String UNKNOWN_WORD		= "unknown";	

	public static InstallType valueOf(String name)
	{
		InstallType found = null;
		
		for (int x=0; x < m_instances.size(); x++)
		{
			InstallType type = (InstallType)m_instances.get(x);
			
			String[] names = type.getNames();
			
			for (int y=0; y < names.length; y++)
			{
				if (names[y].equalsIgnoreCase(name))
				{
					found = type;
					break;
				}
			}
		}
		
		if (found == null)
			found = UNKNOWN;
		
		return found;
	}
	
	public boolean equals(Object obj)
	{
		boolean isEqual = false;
		
		isEqual = (obj instanceof InstallType);
		
		if (isEqual)
		{
			InstallType type = (InstallType)obj;
			
			// Compares registry indices: CREATE is 0, UPDATE 1, on up to AUTOMATIC at 7.
			isEqual = type.m_this_count == m_this_count;
		}
		
		return isEqual;
	}
	
	public String toString()
	{
		String[] names = getNames();
		
		return (names != null ? (names.length != 0 ? names[0] : UNKNOWN_WORD) : UNKNOWN_WORD);
	}
	
	public int hashCode()
	{
		return m_this_count;
	}
	
	private String[] getNames()
	{
		return m_this_names;
	}
	
	private static InstallType createType(String[] names)
	{
		InstallType type = new InstallType(names, m_instances.size());
		m_instances.add(type);
		return type;
	}
	
	private int m_this_count;
	private String[]	m_this_names;
	
	private InstallType(String[] names, int index)
	{
		m_this_count = index;
		m_this_names = names;
	}
	
	/**
	 * Must stay declared before the constants below: static initializers run in textual order, and
	 * createType would otherwise find the list still null.
	 */
	private static ArrayList m_instances = new ArrayList();
	public static final InstallType CREATE  = createType(new String[] { CREATE_WORD, "install" });
	public static final InstallType UPDATE  = createType(new String[] { UPDATE_WORD });
	public static final InstallType NONE    = createType(new String[] { NONE_WORD });
	public static final InstallType VERSION = createType(new String[] { VERSION_WORD } );
	public static final InstallType DROP	   = createType(new String[] { DROP_WORD } );
	public static final InstallType DROP_CREATE = createType(new String[] { DROP_CREATE_WORD } );
	private static final InstallType UNKNOWN = createType(new String[] { UNKNOWN_WORD } );
	public static final InstallType AUTOMATIC = createType(new String[] { AUTOMATIC_WORD } );
}
