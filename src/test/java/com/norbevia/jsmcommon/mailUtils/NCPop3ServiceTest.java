/*
 * Runs NCPop3Service against an in-process GreenMail POP3 server. It checks that the service hands
 * mail to its registered actions, deletes a message only when the matching action asks for it, and
 * stops when login fails. The server starts once for the class on a free port. The shared PROPS
 * hold the host, port, user and store class, and each test sets the password before building a
 * service from them. Tests wait by polling, since the service does its work on its own thread.
 */
package com.norbevia.jsmcommon.mailUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.mail.Message;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class NCPop3ServiceTest
{
  private static GreenMail server;
  private static GreenMailUser user;
  /** The mail settings of every test. */
  private static final Properties PROPS = new Properties();

  /** Matches the mail with its subject. */
  private static class SubjectAction implements Pop3Action
  {
    private final String subject;
    private final boolean delete;
    /**
     * Subjects this action matched; the test reads them after the service stops.
     */
    final List<String> matched = new ArrayList<String>();

    SubjectAction(String subject, boolean delete)
    {
      this.subject = subject;
      this.delete = delete;
    }

    public boolean invoke(Message mail) throws Exception
    {
      // Returns true only for the action's own subject, so each action matches exactly one of the
      // two delivered mails.
      boolean match = subject.equals(mail.getSubject());
      if (match)
        matched.add(mail.getSubject());
      return match;
    }

    public boolean deleteMailOnMatch() { return delete; }
    /**
     * The action is finished after its first match; the service then drops it, which the first
     * test waits for through getActions.
     */
    public boolean isFinished() { return !matched.isEmpty(); }
    public boolean succeeded() { return true; }
    public int expected() { return 1; }
    public int recieved() { return matched.size(); }
    public String getFailReasons() { return null; }
  }

  @BeforeClass
  public static void startServer()
  {
    // Port 0 with dynamicPort lets the server pick a free port, which is read back below for the
    // client settings.
    server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3).dynamicPort());
    server.start();
    user = server.setUser("alice@mail.example", "alice", "secret");
    PROPS.put("mail.pop3.host", "127.0.0.1");
    PROPS.put("mail.pop3.port", String.valueOf(server.getPop3().getPort()));
    PROPS.put("mail.pop3.user", "alice");
    // the test classpath also holds GreenMail's Jakarta Mail provider list: name JavaMail's own store
    PROPS.put("mail.pop3.class", "com.sun.mail.pop3.POP3Store");
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop();
  }

  private static void deliver(String subject) throws Exception
  {
    // Puts a raw message straight into the user's mailbox without going through SMTP.
    user.deliver(GreenMailUtil.newMimeMessage("From: bob@mail.example\r\nTo: alice@mail.example\r\nSubject: "
        + subject + "\r\n\r\nHello\r\n"));
  }

  private static void waitUntil(Callable<Boolean> done) throws Exception
  {
    // Polls at most 200 times at 50 ms, about ten seconds, and returns quietly on timeout, leaving
    // the following assertions to fail.
    for (int i = 0; i < 200 && !done.call(); i++)
      Thread.sleep(50);
  }

  @Test
  public void handsUnreadMailToTheActionsAndDeletesOnMatch() throws Exception
  {
    PROPS.put("mail.pop3.password", "secret");
    deliver("keep");
    deliver("drop");
    SubjectAction keeper = new SubjectAction("keep", false);
    SubjectAction dropper = new SubjectAction("drop", true);
    final NCPop3Service service = NCPop3Service.testInstance(PROPS);
    service.addActions(new MailAction[] {keeper, dropper});
    service.start();
    waitUntil(() -> service.getActions().length == 0);
    service.stop();

    assertEquals("[keep]", keeper.matched.toString());
    assertEquals("[drop]", dropper.matched.toString());
    // the deleting action did not match "keep", so it stays on the server
    assertEquals(1, server.getReceivedMessages().length);
    assertEquals("keep", server.getReceivedMessages()[0].getSubject());
  }

  @Test
  public void stopsWhenTheLoginFails() throws Exception
  {
    PROPS.put("mail.pop3.password", "wrong");
    NCPop3Service service = NCPop3Service.testInstance(PROPS);
    service.addAction(new SubjectAction("any", true));
    service.start();
    // A wrong password makes the login fail and the service end; isStarted is read on the class,
    // not on the instance.
    waitUntil(() -> !NCPop3Service.isStarted());
    assertFalse(NCPop3Service.isStarted());
  }
}
