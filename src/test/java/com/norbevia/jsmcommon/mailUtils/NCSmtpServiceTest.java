/*
 * Starts an NCSmtpService on a free local port and sends it mail with JavaMail. It checks that the
 * received message reaches the registered action, and that a forced authentication failure makes
 * the client's send fail with code 535. The Recorder action accepts every message and answers with
 * the OK response. Because it never reports itself finished, it stays registered for the second
 * send.
 */
package com.norbevia.jsmcommon.mailUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.mail.smtp.SMTPSendFailedException;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class NCSmtpServiceTest
{
  /** Takes every message and answers 250. */
  private static class Recorder implements SmtpAction
  {
    /**
     * Subject and trimmed body of each received message, joined by a vertical bar.
     */
    final List<String> received = new ArrayList<String>();

    public boolean invoke(Message mail) throws Exception
    {
      received.add(mail.getSubject() + "|" + mail.getContent().toString().trim());
      return true;
    }

    public void respond(Socket s) throws IOException
    {
      // Writes the OK response followed by the CRLF line ending that SMTP replies use.
      s.getOutputStream().write((OK_RESPONSE + "\r\n").getBytes("US-ASCII"));
    }

    public boolean isFinished() { return false; }
    public boolean succeeded() { return true; }
    public int expected() { return 1; }
    public int recieved() { return received.size(); }
    public String getFailReasons() { return null; }
  }

  private static int freePort() throws IOException
  {
    // Binding to port 0 gets a free port from the system; the socket is closed so the service can
    // bind that port.
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    return port;
  }

  /** Sends a message with JavaMail. */
  private static void send(int port, String subject) throws MessagingException
  {
    Properties props = new Properties();
    props.put("mail.smtp.host", "127.0.0.1");
    props.put("mail.smtp.port", String.valueOf(port));
    // the test classpath also holds a Jakarta Mail provider list: name JavaMail's own transport
    props.put("mail.smtp.class", "com.sun.mail.smtp.SMTPTransport");
    Session session = Session.getInstance(props);
    MimeMessage message = new MimeMessage(session);
    message.setFrom(new InternetAddress("sender@mail.example"));
    message.setRecipient(Message.RecipientType.TO, new InternetAddress("user2@mail.example"));
    message.setSubject(subject);
    message.setText("Hello from the test");
    // Transport.send runs the whole SMTP dialogue and throws if the server refuses any step.
    Transport.send(message);
  }

  @Test
  public void receivesAMessageAndHandsItToTheAction() throws Exception
  {
    int port = freePort();
    Properties props = new Properties();
    props.put(NCSmtpService.SMTP_PORT_KEY, String.valueOf(port));
    // not stopped at the end: stop() waits for the accept timeout of 100 s; the thread is a daemon
    NCSmtpService service = NCSmtpService.testInstance(props);
    Recorder action = new Recorder();
    service.addAction(action);
    service.start();
    assertTrue(NCSmtpService.isServerRunning());

    send(port, "first");
    // The action has already run by the time send returns, so the list is checked directly.
    assertEquals("[first|Hello from the test]", action.received.toString());

    // a forced authentication failure refuses the sender
    service.doAuthenticationFail(true);
    try
    {
      send(port, "second");
      fail("sent with authentication failing");
    }
    catch (SMTPSendFailedException e)
    {
      // 535 is the SMTP reply code for failed authentication.
      assertEquals(535, e.getReturnCode());
    }
    // The refused message never reached the action.
    assertEquals(1, action.received.size());
  }
}
