package com.norbevia.jsmcommon.metrics;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.pogo.monitoring.jmx.PogoMBeanServer;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

/**
 * This object provides common functionality for registering/unregistering
 * metric beans in the MBean server. Registration can be switched off.
 */
public class MetricsManager 
{
	/* Singleton Instance */
	private static MetricsManager m_instance = new MetricsManager();
	
	/* Control if MBeans can be registered */
	private boolean m_canRegisterMBeans = true;
	
	/**
	 * Constructor - prevent anyone from instantiating.
	 */
	private MetricsManager()
	{
	}
	
	/**
	 * The instance is created eagerly when the class loads. Every caller shares one registration
	 * switch.
	 */
	public static MetricsManager getInstance()
	{
		return m_instance;
	}
	
	/**
	 * Control whether the metric manager can register MBeans.
	 * @param enable - true if MBeans can be registered. Defaults to true
	 */
	public void enableRegistration(boolean enable)
	{
		// This gates only registerMBean. unregisterMBean always tries to remove the bean.
		m_canRegisterMBeans = enable;
	}

	/**
	 * Registers the specified metric with serviceName and metricName as
	 * identifiers
	 * 
	 * @param mBean
	 *            the mbean to register
	 * @param serviceName
	 *            the name of the service the metric belongs to
	 * @param metricName
	 *            the name of the metric itself
	 */
	public void registerMBean(Object mBean, String serviceName, String metricName)
	{
		// While disabled, beans are dropped rather than queued. Enabling again later does not
		// register them.
		if (!m_canRegisterMBeans)
        {
            return;
        }
        try
        {
            // The name is built from serviceName and metricName. The same pair always maps to the
            // same bean slot.
            ObjectName objName = PogoMBeanServer.getObjectName(serviceName, metricName);
            PogoMBeanServer.getInstance().getServer().registerMBean(mBean, objName);
        }
        catch (MalformedObjectNameException e)
        {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
        }
        catch (InstanceAlreadyExistsException e)
        {
            // A second registration under an existing name is only logged at debug, and the
            // earlier bean stays registered.
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
        }
        catch (MBeanRegistrationException e)
        {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
        }
        catch (NotCompliantMBeanException e)
        {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
        }    
	}

	/**
	 * Unregisters a metric already registered in registerMBean(mBean, serviceName, metricName)
	 * 
	 * @param serviceName
	 *            the name of the service the metric belongs to
	 * @param metricName
	 *            the name of the metric itself
	 */
	public void unregisterMBean (String serviceName, String metricName)
	{
        // Failures are logged at debug and not rethrown, so callers cannot tell whether a bean was
        // removed.
        try
        {
            ObjectName objName = PogoMBeanServer.getObjectName(serviceName, metricName);
            PogoMBeanServer.getInstance().getServer().unregisterMBean(objName);
        }
        catch (MalformedObjectNameException e)
        {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
        }
        catch (InstanceNotFoundException e)
        {
            // Unregistering a name that was never registered, or was registered while registration
            // was disabled, ends here.
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
        }
        catch (MBeanRegistrationException e)
        {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
        }
	}
	
	

}
