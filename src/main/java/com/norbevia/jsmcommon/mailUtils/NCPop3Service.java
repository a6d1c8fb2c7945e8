package com.norbevia.jsmcommon.mailUtils;

import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.search.FlagTerm;
import javax.mail.search.SearchTerm;

/**
* Receives a mail and invokes any pending assertions or responses.
* This class is instantiated by the factory method instance().
* 
* While it is running (in its own daemon thread) it will scan for mail from a
* particular host. If actions are pending and the host is up, the length of time
* between scans is short, otherwise the length of time before the next scan will
* be much longer. 
* The incoming mail is passed to the actions maintained by the super class. Each
* action is expected to read the mail and respond, if applicable.
* Additionally, the action should communicate the number of assertions and/or
* responses expected. The service when active will scan for mail and for
* each, give the mail to action. Finished actions are removed from the service.
*
* Properties are passed in during creation either by  instance() or testInstance().
* instance() is intended for production use and as such will load properties from
* properties files and will run as a singleton object.
* testInstance() is intended to allow a user to pass mail properties as needed
* and replaces the current instance.
*/
public final class NCPop3Service extends NCActionableMail implements Runnable {
	/**
	 * The only instance of this object.
	 */
	private static NCPop3Service m_instance;
	
	/**
	 * Flag that controls when/if the service should stop running.
	 */
    boolean m_shouldContinue = false;

    /**
     * When running, the server issues an Thread private to this instance.
     */
    private Thread m_mailServiceThread;
    
    private NCPop3Session m_mail_session;
    
    private Properties m_properties;

    /**
     * Gets a new instance of this object for unit tests.
     * @param props The properties to use.
     * @return an unstarted instance of this object for testing.
     */
    public static synchronized NCPop3Service testInstance( Properties props ) {
        m_instance = new NCPop3Service(props);
        return m_instance;
    }
    
	/**
	 * Gets an instance of this object.
	 *
	 * Calling this method causes the default production object to be instantiated.
	 * 
     * @return A singleton instance of this object.      
	 */
	public static synchronized NCPop3Service instance() {
		if (m_instance == null)
			m_instance = new NCPop3Service((Properties)null);		
		return m_instance;
	}

	public static boolean isStarted() throws MessagingException {
		return m_instance != null && m_instance.m_shouldContinue;
	}
	
	public boolean isConnected() throws MessagingException {
		return getMailSession().isConnected();
	}
	
    /**
     * Polls the inbox and hands unread messages to the pending actions
     * until the service is stopped or an error occurs.
     */
    public void run() {
    	Folder folder = null;
        while ( m_shouldContinue ) {
            try {
                /*
                 * if actions.isEmpty()
                 *      wait on actions
                 */
                MailAction[] actions = new MailAction[0];
                synchronized( this ) {
	            	while ( ( actions = getActions() ).length == 0 )
	            		this.wait();
                }
                
                /*
                 * access mail session & retrieve current level of unread messages
                 */
                folder = getMailSession().getMailFolder( FOLDER_NAME );
                if ( folder != null ) {
                	folder.open( Folder.READ_WRITE ); // determines if we will store the messages as read or not
                	if ( folder.getMessageCount() > 0 ) {
		                Message[] messages = getMessages( folder, true );
		                
		                /*
		                 * for each message, try all actions.
		                 * Set message handled status appropriately.
		                 */
		                for ( int message = 0; message < messages.length; message++ ) {
		                	boolean messageMatch = false;
		                	boolean deleteMessage = false;
		                	for ( int action = 0; action < actions.length; action++ )
		                		if ( actions[action] != null ) {
			                		boolean actionMatch = actions[action].invoke( messages[message] );
			                		messageMatch |= actionMatch;
			                		deleteMessage = deleteMessage || ( actionMatch && ( (Pop3Action)actions[action] ).deleteMailOnMatch() );
		                		}
		                	if ( messageMatch ) {
		                		if ( deleteMessage )
		                			messages[message].setFlag( Flags.Flag.DELETED, true ); // we consider this handled so don't process against any other actions
		                		else
		                			messages[message].setFlag( Flags.Flag.SEEN, true ); // we consider this handled so don't process against any other actions
		                	}
		                }
                	}
                	// cleanup before the next connection
                	folder.close( true );
                	
	                /*
	                 * remove any now obsolete actions
	                 */
	                for( int action = 0; action < actions.length; action++ )
	                	if (actions[action] != null )
							if ( actions[action].isFinished() ) {
								removeAction( actions[action] );
							}
					
                }
            }
            /*
             * the current session (connection) was closed, so stop the service.
             */
            catch ( FolderClosedException ex ) {
            	try {
            		folder.close( true );
            	}
            	catch ( MessagingException e ) {
            		// ignore
            	}
            	
            	ex.printStackTrace();
            	// and stop the service now, shutting down...
            	m_shouldContinue = false;
            }
            catch ( Exception ex ) {
            	if ( !( ex instanceof InterruptedException ) ) {
            		ex.printStackTrace();
            		// and stop the service now, shutting down...
            		m_shouldContinue = false;
            	}
            }
            finally {
            	if ( folder != null && folder.isOpen() ) {
                	try {
                		folder.close( true );
                	}
                	catch ( Exception e ) {
                		// ignore this Exception since this should only be a cleanup issue.
                	}
            	}
            	if ( m_shouldContinue ) {
                	try {
	                    // leaves the thread blocking until we time out.
                		synchronized( this ) {
                			this.wait( getSleepInterval( getMailSession().isConnected() ) );
                		}
                	}
                	catch ( Exception e ) {
                		// ignore; the loop checks the flag again.
                	}
            	}
            }
        }
    }
    
    /**
     * Stops the service from running.
     * Clears the running flag, interrupts the service thread and waits for it to end.
     */
    public void stop() {
        m_shouldContinue = false;
        try {
            if ( m_mailServiceThread != null ) {
                m_mailServiceThread.interrupt();
                m_mailServiceThread.join();
            }
        } catch ( InterruptedException e ) {
            // ignore.
        }
        m_mailServiceThread = null;
    }
    
    /**
     * Starts up this mail service spawning a thread if necessary.
     */
    public void start() {
        if ( m_shouldContinue ) {
            return;
        }
        m_shouldContinue = true;
        m_mailServiceThread = new Thread( this, "MailServiceThread" ); //$NON-NLS-1$
        m_mailServiceThread.setDaemon( true );
        m_mailServiceThread.start();
    }
    
    private Message[] getMessages( Folder folder, boolean onlyUnread ) throws MessagingException { 
    	Message[] messages = new Message[0];
    	
    	if ( onlyUnread ) {
	    	SearchTerm searchTerm = new FlagTerm( new Flags( Flags.Flag.SEEN ), false );
	    	messages = folder.search( searchTerm );
    	}
    	else
			messages = folder.getMessages();
    	
    	return messages;
    }
    
    private NCPop3Session getMailSession() {
    	if ( m_mail_session == null )
    		m_mail_session = new NCPop3Session( m_properties );
		return m_mail_session;
    }

    private long DEFAULT_UP_DELAY = 5;
    private long DEFAULT_DOWN_DELAY = 3600;
    
    /**
     * Determines the time delay between checks of the server.
     * If the session is up and actions are pending, the time
     * between checks is fairly short. Otherwise the delay
     * between checks will be longer.
     * 
     * @param serverUp if the session is up or not.
     * @return The length of time in ms to delay between checks of the server.
     */
    private long getSleepInterval( boolean serverUp ) {
    	long delay = DEFAULT_DOWN_DELAY;
    	try {
    		if ( serverUp )
    			if ( getActions().length > 0 )
    				delay = DEFAULT_UP_DELAY;
    	}
    	catch ( Exception e ) {
    		// ignore all.
    	}
		return delay*1000;
    }

	/**
	 * The name of the folder to monitor for incoming mail.
	 */
	private static final String FOLDER_NAME = "Inbox"; //$NON-NLS-1$
    /**
     * The constructor has private access since this implements library as singleton.
     */
    private NCPop3Service(Properties props) {
        m_properties = props;
    }
}
