/*
 * Holds one parsed target entry (service name, server group and thread count), set once in the
 * constructor and exposed only through getters, with no setters.
 */
package com.norbevia.jsmcommon.nminusone;

/**
 *  Target Service Information
 */
public class TargetServiceInfo
{
    private String m_serviceName = null;
    private String m_serverGroup = null;
    private int m_numThreads = 0;
    
    public TargetServiceInfo(String serviceName, String serverGroup, int numThreads)
    {
    	m_serviceName = serviceName;
    	m_serverGroup = serverGroup;
    	m_numThreads = numThreads;
    }
    
    public String getServiceName()
    {
    	return m_serviceName;
    }

    public String getServerGroup()
    {
    	return m_serverGroup;
    }

    public int getNumThreads()
    {
    	return m_numThreads;
    }
}
