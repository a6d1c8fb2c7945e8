/*
 * Defines a fixed set of instances that wrap ClassEnum values for object classes, plus a lookup
 * from a BaseClass's object class to the matching instance. Each constructor call registers its
 * instance in a shared static list, which the lookup scans in declaration order. Equality and
 * hashing go by the wrapped ClassEnum.
 */
package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.ClassEnum;

import java.util.ArrayList;
import java.util.Iterator;

public class ObjectModelClassEnum
{
	/**
	 * Filled by the constructor as each static constant is initialised; it is declared before the
	 * constants because static fields initialise in textual order, so it must exist when they are
	 * built.
	 */
	private static ArrayList m_instanceList = new ArrayList();

	public static final ObjectModelClassEnum AGENT = new ObjectModelClassEnum ("agentDefinition");
	public static final ObjectModelClassEnum AGENT_VIEW = new ObjectModelClassEnum ("agentDefinitionView");
	public static final ObjectModelClassEnum ANALYSIS = new ObjectModelClassEnum ("analysis");
	public static final ObjectModelClassEnum OUTPUT = new ObjectModelClassEnum ("output");
	public static final ObjectModelClassEnum PAGE = new ObjectModelClassEnum ("page");
	public static final ObjectModelClassEnum QUERY = new ObjectModelClassEnum ("query");
	public static final ObjectModelClassEnum REPORT = new ObjectModelClassEnum ("report");
	public static final ObjectModelClassEnum REPORT_VIEW = new ObjectModelClassEnum ("reportView");
	public static final ObjectModelClassEnum ACTIVE_REPORT = new ObjectModelClassEnum ("interactiveReport");
	public static final ObjectModelClassEnum URL = new ObjectModelClassEnum ("URL");
	public static final ObjectModelClassEnum DOCUMENT = new ObjectModelClassEnum ("document");
	public static final ObjectModelClassEnum DOCUMENT_CONTENT = new ObjectModelClassEnum ("documentContent");
	public static final ObjectModelClassEnum SESSION = new ObjectModelClassEnum ("session");
	public static final ObjectModelClassEnum AGENT_STATE = new ObjectModelClassEnum("agentState");
	public static final ObjectModelClassEnum POWERPLAY8REPORT = new ObjectModelClassEnum ("powerPlay8Report");
	public static final ObjectModelClassEnum POWERPLAY8REPORTVIEW = new ObjectModelClassEnum("powerPlay8ReportView");

	public static final ObjectModelClassEnum NIL = new ObjectModelClassEnum ("nil");
	
	private ClassEnum m_enum;
	
	/**
	 * Returns the first registered instance whose ClassEnum equals the object's class, or null
	 * when base or its class is null or no constant matches.
	 */
	public static ObjectModelClassEnum getObjectModelClassEnum (
		BaseClass base)
	{
		ObjectModelClassEnum found = null;

		// Here is where we need to go through the object model list to find the right one

		if ((base != null) && (base.getObjectClass() != null))
		{
			ClassEnum theClass = base.getObjectClass().getValue ();
			Iterator iter = m_instanceList.iterator();
			while (iter.hasNext())
			{
				ObjectModelClassEnum element = (ObjectModelClassEnum) iter.next();
				if (element.getClassEnum ().equals(theClass))
				{
					found = element;
					break;
				}
			}
		}		
		return found;
	}
	
	private ObjectModelClassEnum(String name)
	{
		m_enum = ClassEnum.fromString (name);
		m_instanceList.add (this);
	}
	public ClassEnum getClassEnum()
	{
		return m_enum;
	}

	/**
	 * Equal to another instance with the same ClassEnum, and also to a bare ClassEnum equal to the
	 * wrapped one; for the reverse comparison, ClassEnum.equals decides.
	 */
	public boolean equals (
		Object obj)
	{
		boolean result = false;
		if (obj instanceof com.norbevia.jsmcommon.util.ObjectModelClassEnum)
		{
			ObjectModelClassEnum omClassEnum = (ObjectModelClassEnum)obj;
			result = omClassEnum.getClassEnum ().equals(m_enum);
		}
		else if (obj instanceof com.norbevia.developer.schemas.bibus._3.ClassEnum)
			result = obj.equals (m_enum);
		return result;
	}

	/**
	 * Hashes the wrapped ClassEnum, which stays consistent with equals between instances.
	 */
	public int hashCode ()
	{
		return m_enum.hashCode ();
	}
	public String toString()
	{
		return m_enum.getValue();
	}
}
