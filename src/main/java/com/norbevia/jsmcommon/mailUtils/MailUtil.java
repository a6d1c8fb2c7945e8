package com.norbevia.jsmcommon.mailUtils;

import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;

public class MailUtil {

	private static final String PROTOCOL_SMTP  = "smtp";
	private static final String PROTOCOL_SMTPS = "smtps";

	public static final String MAIL_SMTP_STARTTLS_REQUIRED = "mail.smtp.starttls.required";
	public static final String MAIL_SMTP_STARTTLS_ENABLE   = "mail.smtp.starttls.enable";
    public static final String SUPPORTED_SSL_PROTOCOLS_LIST = "SSLv3 TLSv1 TLSv1.1 TLSv1.2";

	
	public MailUtil() {
	}
	
	/**
	 * This method calls MailUtil.isSmtpsEncryptionEnabled() to find out whether
	 * ssl encryption is enabled.  Then it calls MailUtil.getTlsEnabled() to check the
	 * value of the emf.mail.tls.enabled property.  If tls is enabled as well
	 * then the mail protocol is smtp because tls takes priority over ssl with
	 * respect to email encryption, and mail will get sent using tls.  If only ssl
	 * is enabled the mail protocol is smtps.  Without ssl encryption the protocol
	 * is smtp.
	 * @return the mail protocol name
	 */	
	public static String getMailProtocol (){
		String strProtocol = PROTOCOL_SMTP;
		
		try
		{
			if (isSmtpsEncryptionEnabled())
			{
				if (getTlsEnabled())
				{
					// using tls as encryption protocol
					strProtocol = PROTOCOL_SMTP;
				}
				else
				{
					// using ssl as encryption protocol
					strProtocol = PROTOCOL_SMTPS;
				}
			}
		}
		catch (Exception e)
		{
		    // DoNothing
		}
		
		return strProtocol;	
	}
	
	//This is a variant of MailUtil.getMailProtocol().  This takes the passed in CRNProperties object
	//and gets the required parameter values from that rather than reading the global
	//properties.  This is for cases when the client is using the MailUtil methods
	//to send an eMail via a specified eMail server.
	
	public static String getMailProtocol (CRNProperties crnp){
		String strProtocol = PROTOCOL_SMTP;
		
		try
		{
			if (isSmtpsEncryptionEnabled(crnp))
			{
				if (getTlsEnabled(crnp))
				{
					// using tls as encryption protocol
					strProtocol = PROTOCOL_SMTP;
				}
				else
				{
					// using ssl as encryption protocol
					strProtocol = PROTOCOL_SMTPS;
				}
			}
		}
		catch (Exception e)
		{
		    // DoNothing
		}
		
		return strProtocol;	
	}

	/**
	 * Careful: the naming of this method can be misleading.
	 * It reads the SSLencryptionEnabled property and reports whether
	 * SSL encryption is enabled; the TLS setting is read separately
	 * by getTlsEnabled().
	 * @return true if SSLencryptionEnabled is set to true
	 */
	public static boolean isSmtpsEncryptionEnabled()
	{
		String sslEncryptionEnabled = null;
		boolean isSslEncryptionEnabled = false;
		
		try
		{
			sslEncryptionEnabled = getProperty("SSLencryptionEnabled");	

			if (sslEncryptionEnabled != null)
			{
				sslEncryptionEnabled = sslEncryptionEnabled.trim();
				
				if (sslEncryptionEnabled.equalsIgnoreCase("true"))
				{
					isSslEncryptionEnabled = true;
				}
			}
		}
		catch (Exception e)
		{
			// DoNothing
		}
		
		return isSslEncryptionEnabled;
	}		
	
	private static boolean getTlsEnabled()
	{
		String tlsEncryptionEnabled = null;
		boolean isTlsEncryptionEnabled = false;
		
		try
		{
			tlsEncryptionEnabled = getProperty("emf.mail.tls.enabled");	
			
			if (tlsEncryptionEnabled != null)
			{
				tlsEncryptionEnabled = tlsEncryptionEnabled.trim();
				
				if (tlsEncryptionEnabled.equalsIgnoreCase("true"))
				{
					isTlsEncryptionEnabled = true;
				}
			}
		}
		catch (Exception e)
		{
			// DoNothing
		}
		
		return isTlsEncryptionEnabled;
	}	

	public static boolean isTlsEnabled()
	{
		boolean enableTls = false;
		
		try
		{
			if (getTlsEnabled())
			{
				enableTls = true;
			}
			else
			{
				enableTls = false;
			}
		}
		catch (Exception e)
		{
			// DoNothing
		}
		
		return enableTls;		
	}
	
	private static String getProperty(String propertyName)
	{
		String propertyValue = "";
		
		try
		{
			propertyValue = CRNProperties.getInstance().getProperty(propertyName);	
			
			if (propertyValue != null)
			{
				propertyValue = propertyValue.trim();
			}
		}
		catch (Exception e)
		{
			
		}
		
		return propertyValue;
	}	
	
	public static boolean isSmtpsEncryptionEnabled(CRNProperties crnp )
	{
		String SSLencryptionEnabled = null;
		boolean smtpsEncryptionEnabled = false;

		try
		{
			if( crnp != null )
			{
				SSLencryptionEnabled = crnp.getProperty("SSLencryptionEnabled");	
                   
				if( SSLencryptionEnabled != null )
				{
					if( SSLencryptionEnabled.equalsIgnoreCase( "true" ) )
						smtpsEncryptionEnabled = true;
				}
			}
		}
		catch( Exception e )
		{
			// Do nothing
		}

		return smtpsEncryptionEnabled;
	}

	public static boolean getTlsEnabled(CRNProperties crnp )
	{
		String strTlsEnabled = null;
		boolean isTlsEnabled = false;
		
		try
		{
			if( crnp != null )
			{
				strTlsEnabled = crnp.getProperty("emf.mail.tls.enabled");	
				
				if( strTlsEnabled != null )
				{
					if( strTlsEnabled.equalsIgnoreCase( "true" ) )
						isTlsEnabled = true;
				}
			}
		}
		catch( Exception e )
		{
			// Do nothing.
		}
		
		return isTlsEnabled;
	}	

	public static boolean isTlsEnabled(CRNProperties crnp)
	{
		boolean enableTls = false;
		
	    try
		{
			if (getTlsEnabled(crnp))
			{
				enableTls = true;
			}
			else
			{
				enableTls = false;
			}
		}
		catch (Exception e)
		{
			// DoNothing
		}
		
		return enableTls;	
	}
	
    public static String getSMTP_SSL_Protocols(CRNProperties crnp)
    {
        String result = null;
        try
        {
        	result = crnp.getProperty("mail.smtp.ssl.protocols");
        }
        catch (PropertiesException e)
        {
        }
		return result;
    	
    }
    public static String getSMTP_SSL_Protocols()
    {
        String result = null;
        try
        {
        	result = CRNProperties.getInstance().getProperty("mail.smtp.ssl.protocols");
        }
        catch (PropertiesException e)
        {
        }
		return result;
    	
    }

}
