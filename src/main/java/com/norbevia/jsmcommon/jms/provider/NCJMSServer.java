/*
 * Process-wide singleton that starts the NC-JMS provider once. initialise loads the JMS properties
 * and, only when the use-NC-JMS property parses as true, creates the queue connection factory and
 * registers the email, email-backup and job queues with the destination manager, each with a
 * metrics MBean. Failures are logged rather than thrown, and the started flag is set only after a
 * successful bind, so a later initialise call tries again.
 */
package com.norbevia.jsmcommon.jms.provider;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jms.resource.JMSProperties;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.metrics.GlobalQueueMetricsMBean;
import com.norbevia.jsmcommon.metrics.MetricsManager;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.QueueConnectionFactory;

import javax.naming.NamingException;

/**
 * Responsible for hosting the NC-JMS Server
 * 
 */

public class NCJMSServer
{

  private boolean _started=false;
  /**
   * Created eagerly when the class loads; the private constructor keeps it the only instance.
   */
  private static NCJMSServer _instance = new NCJMSServer();
  private QueueConnectionFactory queueConnectionFactory=null;
  
  private NCJMSServer()
  {
    
  }
  
  public static NCJMSServer instance()
  {
    return _instance;
  }

  /**
   * Null until initialise binds NC-JMS or a caller sets a factory.
   */
  public QueueConnectionFactory getQueueConnectionFactory()
  {
    return queueConnectionFactory;
  }

  public void setQueueConnectionFactory(QueueConnectionFactory factory)
  {
    // Replaces the factory, even after initialise has created one.
    queueConnectionFactory = factory;
  }

  
  public synchronized void initialise()
  {
    // The method is synchronized, so concurrent callers bind only once.
    if (_started) return;
    
    try
    {
      JMSProperties.getInstance().loadProperties();
  
      // Bind to NC-JMS
      if ( Boolean.valueOf(JMSProperties.getInstance().getProperty(JMSProperties.USE_NCJMS)).booleanValue() )
      {
        SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.INFO, I18NCode.MSG_CONTEXT_BINDING_START);
        bindNCJMS();
        SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.INFO, I18NCode.MSG_CONTEXT_BINDING_FINISHED);

        _started=true;
      }
    }
    catch (Exception exception)
    {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.FATAL, I18NCode.MSG_ERROR_BINDING_SERVICE);
      SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.DEBUG, I18NCode.GEN_3RD_PARTY_FAULT, new String[] { exception.getMessage()+"" });
    }
  }
  
  private void bindNCJMS() throws NamingException
  {
    SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("Binding NC-JMS.");
    
    // The configured factory name is only logged below; the factory object is kept in this
    // instance's field.
    this.queueConnectionFactory = new NCJMSQueueConnectionFactory(); 

    String factory_name = JMSProperties.getInstance().getProperty( JMSProperties.FACTORY_NAME );
    SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.INFO, I18NCode.MSG_BINDING_FACTORY, new String[] { factory_name } );
    
    // The three queues are bound in this order; a NamingException from any of them stops the rest
    // and is logged by initialise.
    bindQueue( JMSProperties.getInstance().getProperty( JMSProperties.EMAIL_QUEUE_NAME ) );
    bindQueue( JMSProperties.getInstance().getProperty( JMSProperties.EMAIL_BACKUP_QUEUE_NAME ) );
    bindQueue( JMSProperties.getInstance().getProperty( JMSProperties.JOB_QUEUE_NAME ) );
    
    SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("Finished binding NC-JMS.");
  }
  
  private void bindQueue( String name ) throws NamingException
  {
    SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.INFO, I18NCode.MSG_BINDING_QUEUE, new String[] { name } );
    NCJMSQueue queue =  NCJMSConnection.createQueue(name);
    
    try
    {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("Registering Queue destination ["+ name +"].");
      // This registration is what lets NCJMSQueueSession.createSender accept the queue later.
      DestinationManager.getInstance().addDestination(new Target(queue));
      
      //Register the MBean to JMX Server
      GlobalQueueMetricsMBean jmsQueueMetricsBean = queue.getMetricsBean();
      MetricsManager metricsManager = MetricsManager.getInstance();
      metricsManager.registerMBean(jmsQueueMetricsBean,queue.getQueueName(), "queue");
    }
    catch (JMSException e)
    {
      // A JMS failure here is logged and bindQueue returns normally, so the remaining queues are
      // still bound and _started still becomes true.
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
      SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.FATAL, I18NCode.MSG_ERROR_BINDING_SERVICE);
    }
  }
  
}
