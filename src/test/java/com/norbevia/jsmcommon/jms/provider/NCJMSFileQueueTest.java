/*
 * Checks NCJMSFileQueue. Messages that implement INCJMSMessageProxy are kept as files in a
 * per-queue folder under the configured temp directory, and other messages stay in memory. Each
 * test registers its queue with DestinationManager before opening a session on it and counts the
 * folder's files after each send and acknowledgement. The first test also builds a second queue of
 * the same name to show that messages still on disk are loaded again.
 */
package com.norbevia.jsmcommon.jms.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.util.TempFilesUtil;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;
import com.ibm.norbevia.jsmcommon.jms.ObjectMessage;
import com.ibm.norbevia.jsmcommon.jms.Queue;
import com.ibm.norbevia.jsmcommon.jms.QueueReceiver;
import com.ibm.norbevia.jsmcommon.jms.QueueSender;
import com.ibm.norbevia.jsmcommon.jms.QueueSession;
import com.ibm.norbevia.jsmcommon.jms.Session;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class NCJMSFileQueueTest
{
  private static File temp = new File("target/NCJMSFileQueueTest/temp").getAbsoluteFile();

  /** A message that keeps itself in a file of its queue's folder, as the file queue expects. */
  static class FileMessage extends NCJMSObjectMessage implements INCJMSMessageProxy
  {
    private File m_file;

    FileMessage(Serializable object) throws JMSException
    {
      super(object);
    }

    /**
     * Writes the whole message into a new file created with the destination's queue name, which is
     * the folder files() counts, and keeps the file so deleteProxy can remove it.
     */
    public void saveProxy() throws Exception
    {
      m_file = TempFilesUtil.createTempFile("msg", ((Queue) getJMSDestination()).getQueueName());
      TempFilesUtil.writeObjectToFile(m_file, this);
    }

    public void deleteProxy()
    {
      m_file.delete();
    }

    public void clearMemory() {}

    public void retrieveProxy() {}
  }

  @BeforeClass
  public static void setUp() throws Exception
  {
    TestSupport.loadSettings();
    // The folder is wiped first, so file counts start from zero on every run.
    FileUtils.deleteDirectory(temp);
    CRNProperties.getInstance().setProperty("temp", temp.getPath());
  }

  /**
   * Counts the files in the queue's folder; File.list returns null for a missing folder, so this
   * relies on the queue having created it.
   */
  private static int files(String queue)
  {
    return new File(temp, "sds/" + queue).list().length;
  }

  @Test
  public void addsRemovesAndReloadsAfterARestart() throws Exception
  {
    NCJMSFileQueue queue = new NCJMSFileQueue("FileQueue");
    DestinationManager.getInstance().addDestination(new Target(queue));
    QueueSession session = new NCJMSQueueConnection("files").createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
    QueueSender sender = session.createSender(queue);
    sender.send(new FileMessage("first"));
    sender.send(new FileMessage("second"));
    // Each FileMessage saved one file when it was sent.
    assertEquals(2, files("FileQueue"));

    QueueReceiver receiver = session.createReceiver(queue);
    Message first = receiver.receive();
    assertEquals("first", ((ObjectMessage) first).getObject());
    // Acknowledging the first message deletes its file, leaving only the second.
    first.acknowledge();
    assertEquals(1, files("FileQueue"));

    // A new queue of the same name reads the remaining file back without writing another, which is
    // what a restart depends on.
    NCJMSFileQueue restarted = new NCJMSFileQueue("FileQueue");
    assertEquals(1, files("FileQueue"));
    Message second = restarted.remove();
    assertEquals("second", ((ObjectMessage) second).getObject());
    // Acknowledging on the queue itself removes the last file.
    restarted.acknowledge(second);
    assertEquals(0, files("FileQueue"));
  }

  @Test
  public void keepsOtherMessagesInMemoryAndCannotRecoverOrBrowse() throws Exception
  {
    NCJMSFileQueue queue = new NCJMSFileQueue("MemoryQueue");
    DestinationManager.getInstance().addDestination(new Target(queue));
    QueueSession session = new NCJMSQueueConnection("memory").createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
    session.createSender(queue).send(session.createObjectMessage("plain"));
    // A plain object message is not a proxy, so no file is written for it.
    assertEquals(0, files("MemoryQueue"));
    Message plain = session.createReceiver(queue).receive();
    assertEquals("plain", ((ObjectMessage) plain).getObject());

    // a file queue gives no browser
    assertNull(session.createBrowser(queue));
    try
    {
      // recover is rejected with UnsupportedOperationException, and the test fails if the call
      // returns.
      queue.recover(plain);
      fail();
    }
    catch (UnsupportedOperationException expected)
    {
    }
  }
}
