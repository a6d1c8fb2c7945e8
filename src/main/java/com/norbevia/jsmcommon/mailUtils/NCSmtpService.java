/*
 * Runs a minimal scripted SMTP server on a background daemon thread for tests. start() reads the
 * port from the properties, launches run() and blocks until binding has been tried. run() takes
 * one connection at a time: doMailHandshake plays a fixed reply sequence, then processAction reads
 * the message body and lets the first matching registered action send the final reply. A single
 * shared instance lives in m_instance; testInstance replaces it, and instance() builds it lazily
 * on port 25. Failures on the service thread are kept in m_error for start() and getError() to
 * report.
 */
package com.norbevia.jsmcommon.mailUtils;

import com.sun.mail.smtp.SMTPMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * super simple, for testing only
 */
public class NCSmtpService
    extends NCActionableMail
    implements Runnable
{

    //
    //  Class members
    //
    public final static String SMTP_PORT_KEY = "mail.smtp.port";
    private final static String DEFAULT_SMTP_PORT = "25";
    private final static String SMTP_LOG_FILE = "test.smtp.logFile";
    private final static String DEFAULT_SMTP_LOG_FILE = "./smtpLog.log";

    private final static String QUIT = "QUIT";
    private final static String NOOP = "NOOP";
    private final static String BYE = "221 Bye";

    private static Properties DEFAULT_PROPS = new Properties();
    static
    {
        DEFAULT_PROPS.put(SMTP_PORT_KEY, DEFAULT_SMTP_PORT);
        DEFAULT_PROPS.put(SMTP_LOG_FILE, DEFAULT_SMTP_LOG_FILE);
    }

    private static NCSmtpService m_instance;

    /**
     * Stops any existing instance, ignoring its errors, and installs a fresh one built from props;
     * the new instance is not started.
     */
    public static synchronized NCSmtpService testInstance(Properties props)
    {
        if (m_instance != null)
        {
            try
            {
                m_instance.stop();
            }
            catch (Exception err)
            {
            }
        }
        m_instance = new NCSmtpService(props);
        return m_instance;
    }

    /**
     * Creates an instance with DEFAULT_PROPS only if none exists, so props given to an earlier
     * testInstance call stay in effect.
     */
    public static synchronized NCSmtpService instance()
    {
        if (m_instance == null)
        {
            m_instance = new NCSmtpService(DEFAULT_PROPS);
        }
        return m_instance;
    }

    //
    //  Instance members
    //
    private volatile boolean m_server_running = false;
    /**
     * Set by the service thread once binding has been attempted, whether or not it worked; start()
     * polls it to know when to return.
     */
    private volatile boolean m_bound = false;
    private int     m_port;
    private ServerSocket m_server_socket = null;
    private Thread m_mailServiceThread;
    private boolean m_doAuthFail = false;
    /**
     * Volatile because it is written on the service thread and read by start() and getError() on
     * the caller's thread.
     */
    private volatile Throwable m_error;
    private Properties m_properties;
    private boolean verbose = false;

    //
    //  Thread run implementation
    //
    @Override
    public void run()
    {
        // If binding fails, the error is stored and m_server_running is cleared, so the accept
        // loop never runs and start() throws the stored error.
        try
        {
            m_server_socket = new ServerSocket(m_port);
        }
        catch (IOException e)
        {
            m_error = e;
            m_server_running = false;
        }
        m_bound = true;

        Socket connection_socket = null;
        while (m_server_running)
        {
            try
            {
                m_server_socket.setSoTimeout(100000); //wait 100 sec before assuming there is no responder Socket
                connection_socket = m_server_socket.accept();
                connection_socket.setSoTimeout(100000); //wait 100 sec before assuming there is no responder Socket

                // stop() may have cleared the flag while accept was blocked; such a late
                // connection is closed without any reply.
                if (!m_server_running)
                {
                    closeConnections(connection_socket);
                    continue;
                }
            }
            catch (IOException io_exception)
            {
                // On accept timeout or error the loop goes back to check m_server_running, so a
                // stop is noticed only after accept returns or its 100-second timeout ends.
                closeConnections(connection_socket);
                continue; //an error opening the socket
            }

            // A failure here other than the normal-end exception is stored in m_error, and the
            // server keeps accepting further connections.
            try
            {
                doMailHandshake(connection_socket);
                processAction(connection_socket);
            }
            catch (SMTPConversationFinishedException done)
            {
                //this is a non-error condition
            }
            catch (Throwable t)
            {
                m_error = t;
            }
            finally
            {
                closeConnections(connection_socket);
            }
        }
    }

    /*
    *  Hand shake 
    *  220 / 250 / (235 or 535) / 250 / 250 / 354
    */
    private void doMailHandshake(Socket connection_socket)
        throws Exception
    {
        // After each reply one client line is read, in the order 220 greeting, 250 capability
        // list, optional 235 or 535, 250 sender, 250 recipient, 354. The client's lines are not
        // checked apart from the test below.
        String response = null;
        String helo = "220 TEST.SMTP Simple Mail Transfer Service Ready\n";
        response = respondAndRead(connection_socket, helo, true);

        String auth = "250-Welcome [127.0.0.1], pleased to meet you\n250-AUTH=LOGIN\n250-SIZE 5242880\n250 HELP\n";
        response = respondAndRead(connection_socket, auth, true);

        // A second client line without "MAIL FROM" counts as an authentication attempt and gets
        // 235; after doAuthenticationFail(true), 535 is sent instead and the conversation ends.
        // For example, "AUTH LOGIN" gets 235, while "MAIL FROM:<a@b>" goes straight on to the
        // sender reply.
        if (this.m_doAuthFail ||
            (response != null && response.indexOf("MAIL FROM") == -1))
        {
            if (this.m_doAuthFail)
            {
                //throw SMTPConversationFinishedException
                String success = "535 Authentication failed\n";
                response = respondAndRead(connection_socket, success, true);
                throw new SMTPConversationFinishedException(success);
            }

            String success = "235 Authentication successful\n";
            respondAndRead(connection_socket, success, true);
        }

        String ok = "250 Sender \"sender@mail.example\" OK...\n";
        response = respondAndRead(connection_socket, ok, true);

        String rcpt2 = "250 Recipient \"user2@mail.example\" OK...\n";
        response = respondAndRead(connection_socket, rcpt2, true);

        String enter = "354 Enter mail, end with \".\" on a line by itself\n";
        // No read after 354, because processAction reads the message body itself.
        respondAndRead(connection_socket, enter, false);
    }

    /**
     * Writes the reply in the platform default charset and, if asked, reads one line. A QUIT line
     * is answered with 221 and a NOOP line with 250 OK; both end the conversation through
     * SMTPConversationFinishedException.
     */
    private String respondAndRead(Socket connection_socket, String handShakeString, boolean readResponse)
        throws Exception
    {
        String response = null;

        if (verbose)
        {
            System.out.println("Sending: " + handShakeString);
        }

        connection_socket.getOutputStream().write(handShakeString.getBytes());

        if (readResponse)
        {
            InputStreamReader isr = new InputStreamReader(connection_socket.getInputStream());
            BufferedReader br = new BufferedReader(isr);

            try
            {
                response = br.readLine();
            }
            catch (IOException e)
            {
                // No received data from client.
                if (verbose)
                {
                    System.out.println("RECEIVED connection error. No response from server.");
                }
                throw e;
            }

            if (verbose)
            {
                System.out.println("Received: " + response);
            }

            if (QUIT.equalsIgnoreCase(response))
            {
                connection_socket.getOutputStream().write(BYE.getBytes());
                throw new SMTPConversationFinishedException(response);
            }
            else if (NOOP.equalsIgnoreCase(response))
            {
                connection_socket.getOutputStream().write("250 OK".getBytes());
                throw new SMTPConversationFinishedException(response);
            }
        }
        return response;
    }

    private synchronized void processAction(Socket s)
        throws Exception
    {
        // Only the first action whose invoke returns true replies, and it is removed once
        // isFinished is true. With no match the client gets 250 OK; with no actions at all, 451 is
        // sent before the body is read.
        boolean matched = false;
        MailAction[] actions = getActions();
        if (actions.length == 0)
        {
            respondAndRead(s, "451 Requested action aborted: error in processing", false);
            return;
        }

        String messageString = readMessage(s.getInputStream());
        // The body text is parsed as a MIME message with no mail session; a matching action must
        // implement SmtpAction for the cast below to succeed.
        SMTPMessage message = new SMTPMessage(null, IOUtils.toInputStream(messageString, "UTF-8"));

        for (int i = 0; i < actions.length; ++i)
        {
            if (matched = actions[i].invoke(message))
            {
                ((SmtpAction) actions[i]).respond(s);
                if (actions[i].isFinished())
                {
                    removeAction(actions[i]);
                }
                break;
            }

        }

        if (!matched)
        {
            respondAndRead(s, "250 OK", false);
        }
    }

    /**
     * Collects lines, each followed by \n, until a line that is exactly "." or the end of the
     * stream, leaving the dot out; for example "Subject: x", "hi", "." gives "Subject: x\nhi\n".
     */
    private String readMessage(InputStream is)
        throws IOException
    {
        StringBuffer sb = new StringBuffer("");
        String line = null;

        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        do
        {
            line = br.readLine();

            if (line != null)
            {
                if (line.startsWith(".") && line.length() == 1)
                {
                    break;
                }

                sb.append(line);
                sb.append("\n");
            }
        }
        while (line != null && line != "");

        return sb.toString();
    }

    /**
     * Closes both streams and then the socket, ignoring IOExceptions; a null socket does nothing.
     */
    private void closeConnections(Socket connection_socket)
    {
        try
        {
            if (connection_socket == null)
            {
                return;
            }
            if (connection_socket.getOutputStream() != null)
            {
                connection_socket.getOutputStream().close();
            }
            if (connection_socket.getInputStream() != null)
            {
                connection_socket.getInputStream().close();
            }
            connection_socket.close();            
        }
        catch (IOException e)
        {            
        }
    }

    @Override
    public void stop()
    {
        // Clearing the flag first lets the loop exit after the current accept or conversation;
        // join waits for that before the listening socket is closed.
        m_server_running = false;
        try
        {
            if (m_mailServiceThread != null)
            {
                m_mailServiceThread.interrupt();
                m_mailServiceThread.join();

                m_server_socket.close();
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void start()
        throws Exception
    {
        // A running server is left as it is, so a second start() opens no second socket.
        if (m_server_running)
        {
            return;
        }
        m_server_running = true;
        m_bound = false;
        m_error = null;
        try
        {
            // A missing or non-numeric port leaves m_port unchanged: 0 on a new instance, which
            // ServerSocket takes as any free port.
            m_port = Integer.valueOf(m_properties.getProperty(SMTP_PORT_KEY));           
        }
        catch (NumberFormatException e)
        {
        }

        m_mailServiceThread = new Thread(this, "SmtpMailServiceThread");
        // Daemon, so a server that is never stopped does not keep the JVM alive.
        m_mailServiceThread.setDaemon(true);
        m_mailServiceThread.start();

        // Polls every 50 ms until the service thread has tried to bind or has given up.
        while (m_bound == false && m_server_running)
        {
            Thread.sleep(50);
        }

        if (m_error != null)
        {
            throw new Exception(m_error);
        }

    }

    public static boolean isServerRunning()
    {
        return m_instance != null && m_instance.m_server_running;
    }

    public Throwable getError()
    {
        return m_error;
    }

    /**
     * Makes later handshakes answer authentication with 535 and end the conversation.
     */
    public void doAuthenticationFail(boolean fail)
    {
        this.m_doAuthFail = fail;

    }

    private NCSmtpService(Properties props)
    {
        m_properties = props;
    }
    
    /**
     * Thrown to end a conversation normally; run() catches it without recording an error.
     */
    private class SMTPConversationFinishedException
        extends Exception
    {
        public SMTPConversationFinishedException(String message)
        {
            super(message);
        }
    }
}
