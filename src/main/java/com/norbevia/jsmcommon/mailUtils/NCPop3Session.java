/*
 * Holds one POP3 Store and a cache of folders by name, reconnecting lazily. getMailSession opens a
 * new Store whenever none exists or the current one has disconnected. getMailFolder hands back a
 * cached folder only while it belongs to that current Store. Connection properties come from the
 * constructor or, when absent, are loaded by reflection from a factory class. The authenticator
 * takes the user and password from those properties.
 */
package com.norbevia.jsmcommon.mailUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;

final class NCPop3Session {
	private static final transient String m_PROTOCOL = "pop3"; //$NON-NLS-1$
	private Properties m_properties = null;
	private Store m_store;
	private HashMap m_folders;

	public static final String POP3_HOST="mail.pop3.host"; //$NON-NLS-1$
	public static final String POP3_PASSWORD="mail.pop3.password"; //$NON-NLS-1$
	public static final String POP3_USER="mail.pop3.user"; //$NON-NLS-1$
	public static final String POP3_PORT="mail.pop3.port"; //$NON-NLS-1$

	NCPop3Session() {
		m_folders = new HashMap();
	}

	NCPop3Session(Properties props) {
		this();
		m_properties = props;
	}
	
  /**
   * This opens a connection if none is live, and a failed connect comes back as a
   * MessagingException rather than false.
   */
  boolean isConnected() throws MessagingException {
		return getMailSession() != null;
	}

  Folder getMailFolder(String folderName) throws MessagingException {
    Folder folder = (Folder) m_folders.get(folderName);
    if (folder == null) {
      getMailSession();
      if (isConnected()) {
        folder = getMailSession().getFolder(folderName);
        m_folders.put(folderName, folder);
      }
    } else {
      if (!isConnected()) {
        folder = null;
        m_folders.remove(folderName);
      } else if (folder.getStore() != getMailSession()) {
        folder = getMailSession().getFolder(folderName);
        m_folders.put(folderName, folder);
      }
    }
    return folder;
  }
  
	Store getMailSession() throws MessagingException {
		if (m_store == null || !m_store.isConnected()) {
			try{
				// Prepare the mail session...
				m_store = getNewSession().getStore( m_PROTOCOL );
				m_store.connect();
			}
			catch( MessagingException ex ) {
				// m_store is cleared before close, so it stays null even if close fails. If close
				// throws, its exception replaces the original.
				if (m_store != null) {
					Store tmpStore = m_store;
					m_store = null;
					tmpStore.close();
				}
				throw ex;
			}
		}
		return m_store;
	}
	
	/*
	 * Determines if there is a set of properties or if none are defined,
	 * creates a set of properties to be used.
	 */
	private Session getNewSession() {
		// Loading is attempted only while m_properties is null. After a failure it stays null, so
		// the reflection call runs again on the next new session.
		if ( m_properties == null )
			try {
				// load the default properties through reflection
				Class propsfactory = Class.forName("com.norbevia.dls.smtp.SMTPPropertiesFactory"); //$NON-NLS-1$
				Method m = propsfactory.getMethod("getProperties", new Class[0] ); //$NON-NLS-1$
				Object o = m.invoke( (Object)null, new Object[0] );
				m_properties = (Properties)o;
			}
			catch ( Exception e ) {
				e.printStackTrace();
			}
		
		// Each call builds a fresh Session. The authenticator reads m_properties only when
		// authentication is requested.
		return Session.getInstance( m_properties, new Authenticator() {
			   public PasswordAuthentication getPasswordAuthentication() {
			      return new PasswordAuthentication( m_properties.getProperty(POP3_USER), m_properties.getProperty(POP3_PASSWORD) );
			   }
			} );
	}
}
