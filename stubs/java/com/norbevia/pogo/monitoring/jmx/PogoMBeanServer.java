/*
 * Stand-in for the vendor's SOAP container (pogo): the container's MBean server, here the
 * platform MBean server, and the naming of the metric MBeans of a service.
 */
package com.norbevia.pogo.monitoring.jmx;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Gives access to the MBean server on which services register their metrics.
 */
public final class PogoMBeanServer
{
    /** The JMX domain of the metric MBeans. */
    private static final String DOMAIN = "com.norbevia.pogo";

    private static final PogoMBeanServer INSTANCE = new PogoMBeanServer();

    private PogoMBeanServer()
    {
    }

    /**
     * @return the single instance
     */
    public static PogoMBeanServer getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the platform MBean server
     */
    public MBeanServer getServer()
    {
        return ManagementFactory.getPlatformMBeanServer();
    }

    /**
     * Names the MBean of one metric of a service:
     * <code>com.norbevia.pogo:type=Metric,service=&lt;service&gt;,metric=&lt;metric&gt;</code>.
     *
     * @param service the service name
     * @param metric  the metric name
     * @return the object name
     * @throws MalformedObjectNameException if a name holds characters an object name value
     *         cannot hold unquoted (such as ',', '=', ':' or '*')
     */
    public static ObjectName getObjectName(String service, String metric)
        throws MalformedObjectNameException
    {
        return new ObjectName(DOMAIN + ":type=Metric,service=" + service + ",metric=" + metric);
    }
}
