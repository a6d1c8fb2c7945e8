/*
 * Fixed set of four named positions within a dot-separated build number; the private constructor
 * means only these constants exist, and each index picks one field.
 */
package com.norbevia.jsmcommon.version;

public class BuildComposite 
{
    public final static BuildComposite MAJOR_SERIES = new BuildComposite("MajorSeries", 0);
    public final static BuildComposite MINOR_SERIES = new BuildComposite("MinorSeries", 1);
    public final static BuildComposite MAJOR_VERSION = new BuildComposite("MajorVersion", 2);
    public final static BuildComposite MINOR_VERSION = new BuildComposite("MinorVersion", 3);
    
    private String m_name;
    private int m_index;
    
    private BuildComposite(String name, int index)
    {
        m_name = name;
        m_index = index;
    }
    
    public int getIndex()
    {
        return m_index;
    }
    
    /**
     * Equal when both name and index match; null or another type gives false.
     */
    public boolean equals(Object obj)
    {
        boolean equals = (obj != null);
        equals &= obj instanceof BuildComposite;
        if (equals)
        {
            BuildComposite bc = (BuildComposite)obj;
            equals &= bc.m_name.equals(m_name);
            equals &= bc.m_index == m_index;
        }
        return equals;
    }
    
    /**
     * Hashing the name alone stays consistent with equals, since equal instances share a name.
     */
    public int hashCode()
    {
        return m_name.hashCode();
    }
    
    public String toString()
    {
        return m_name;
    }
}
