/*
 * Starts the back end the way its host would, then exercises it once. The shipped settings are
 * loaded before either handler is initialized, and the schema result is printed before the queue
 * handler binds any queue. One object message then makes a round trip on the job queue over a
 * single session. Last, a job with one child task is stored, made ready and claimed for the
 * service name that step() sets.
 */
package com.norbevia.jsmcommon.example;

import com.ibm.norbevia.jsmcommon.jms.ObjectMessage;
import com.ibm.norbevia.jsmcommon.jms.Queue;
import com.ibm.norbevia.jsmcommon.jms.QueueReceiver;
import com.ibm.norbevia.jsmcommon.jms.QueueSession;
import com.ibm.norbevia.jsmcommon.jms.Session;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.jsmcommon.jms.JMSQueueHandler;
import com.norbevia.jsmcommon.jms.client.JMSConnection;
import com.norbevia.jsmcommon.jms.resource.JMSProperties;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.tse.SequenceSpec;
import com.norbevia.jsmcommon.tse.TaskID;
import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.tse.TaskPersistLayer.TaskRecords;
import com.norbevia.jsmcommon.tse.TaskRunSpec;
import com.norbevia.jsmcommon.version.UpgradeHandler;

/**
 * Brings the back end up as its host, the SOAP container, does: loads the shipped settings,
 * initializes the upgrade handler (schema install or upgrade, then validation) and the JMS queue
 * handler (the NC-JMS server binds its queues), then sends and receives one message and submits and
 * claims one task.
 */
public class HostExample
{
  public static void main(String[] args) throws Exception
  {
    CRNProperties.getInstance().init(CCLConfigurationFactory.getInstance());
    CMProperties.getInstance().init(CCLConfigurationFactory.getInstance());

    new UpgradeHandler().initialize();
    System.out.println("repository: " + UpgradeHandler.getRepositoryStatus().getErrorCodeAsString()
        + ", schema valid: " + UpgradeHandler.isDBSchemaValidationSuccessful());

    new JMSQueueHandler().initialize();
    JMSConnection connection = new JMSConnection();
    // The connection is started before the session is used, so that the receiver below can be
    // handed a message.
    connection.start();
    QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    Queue queue = session.createQueue(JMSProperties.getInstance().getProperty(JMSProperties.JOB_QUEUE_NAME));
    session.createSender(queue).send(session.createObjectMessage("hello from the host example"));
    QueueReceiver receiver = session.createReceiver(queue);
    // receive() without a timeout waits until a message arrives; the cast expects an object
    // message, like the one just sent.
    ObjectMessage received = (ObjectMessage) receiver.receive();
    System.out.println("received from " + queue.getQueueName() + ": " + received.getObject());
    connection.close();

    TaskPersistLayer layer = TaskPersistLayer.getInstance();
    // A null parent adds a top-level job; its task id then becomes the parent of the child added
    // next.
    TaskID job = layer.addTasks(null, new SequenceSpec[] { step() }).taskRecord.getTaskId();
    TaskRecords added = layer.addTasks(job, new SequenceSpec[] { step() }, true);
    // The child is marked ready before the claim below asks the queue for its next task.
    layer.setTaskToReadyStatus(added.taskRecord);
    // The service name and empty server group match the values that step() puts in each spec.
    TaskID claimed = layer.getNextTaskFromQueue("exampleService", "");
    System.out.println("task added: " + added.taskRecord.getTaskId() + " under job " + job + ", claimed: " + claimed);
    // Exits explicitly, so the JVM ends even if threads started by the handlers are still running.
    System.exit(0);
  }

  /**
   * Builds a new one-step sequence for exampleService with an empty server group; each call
   * returns new objects, so the job and its child never share a spec.
   */
  private static SequenceSpec step()
  {
    TaskRunSpec spec = new TaskRunSpec();
    spec.serviceName = "exampleService";
    spec.serverGroup = "";
    return new SequenceSpec(SequenceSpec.SEQ_NEW, spec);
  }
}
