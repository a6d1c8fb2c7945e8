package com.norbevia.jsmcommon.soap.util;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.xml.GenericTrustedSession;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.CAMPassport;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.Session;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.UserCapabilityCache;
import com.norbevia.developer.schemas.bibus._3.UserCapabilityEnum;
import com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp;
import com.norbevia.developer.schemas.bibus._3.UserPreferenceVar;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.util.BiBusUtilities;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.LocaleUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.apache.axis.encoding.Base64;

/**
 * Holds the bus header for a job, plus a credential path that is kept apart from the header so a
 * later header without one does not erase it.
 */
public class JobBiBusHeaders implements Serializable {

	public static final long serialVersionUID= 70009003;
	
	private static final String CAM_INIT_STRING = "<initializeDocument><serviceID>SDS</serviceID></initializeDocument>";

	BiBusHeader biBusHeader;
	String credentialPath;
		
	public JobBiBusHeaders(){
		this.setBiBusHeader(new BiBusHeader());
	}
	
	public JobBiBusHeaders(BiBusHeader hdr) {
		this.setBiBusHeader(hdr);
	}

	public BiBusHeader getBiBusHeader() {
		// The lock is the class object, so every instance shares it.
		synchronized (JobBiBusHeaders.class) {
			return biBusHeader;
		}
	}

	public void setBiBusHeader(BiBusHeader hdr) {
		setBiBusHeader(hdr, true);
	}

	public void setBiBusHeader(BiBusHeader hdr, boolean removeConversationContext) {
		synchronized (JobBiBusHeaders.class) {
			// hdr must be non-null. The conversation context is removed unless the caller asks
			// otherwise. The saved credential path is only overwritten when the new header carries
			// one.
			biBusHeader = removeConversationContext ? BiBusUtilities.removeConversationContext(hdr) : hdr;
			if(hdr.getCAM() != null && hdr.getCAM().getCAMCredentialPath() != null) {
				credentialPath = hdr.getCAM().getCAMCredentialPath();
			}
		}
	}
	
	/**
	 * Returns the saved credential path, or the one from the CAM header if none was saved.
	 */
	public String getCamCredential() {
		// A saved path takes precedence over the one in the current header.
		String path = credentialPath;
		if(path == null){
			if(biBusHeader.getCAM() != null) {
				if(biBusHeader.getCAM().getCAMCredentialPath() != null) {
					path = biBusHeader.getCAM().getCAMCredentialPath();
				}
			}
		}		
		return path;
	}

	/**
	 * Returns Passport from CAM header
	 */
	public String getPassport() {
        return biBusHeader.getCAM() != null && biBusHeader.getCAM().getCAMPassport() != null ? 
                biBusHeader.getCAM().getCAMPassport().getId() :
				null;
	}

    /**
     * Sets CAM passport
     */
    public void setPassport(String pport){
	    // Makes sure a CAM object exists before the passport is attached to it.
	    this.setCAM();
        CAMPassport cpport = new CAMPassport();
        cpport.setId(pport);
        biBusHeader.getCAM().setCAMPassport(cpport);
    }

	/**
	 * Creates the CAM object on the bus header if it is missing.
	 */
	public void setCAM()
    {
        if (biBusHeader.getCAM() == null) {
            biBusHeader.setCAM(new CAM());
        }
    }
	
	/**
	 * Store CAM credential in credentialPath variable
	 */
	public void setCamCredential(String path){
		// Only the saved path changes; the header's own credential path is left as it is.
		credentialPath = path;
	}

	/**
	 * Extract the content locale user preference variable
	 */
	public String getUserPreferenceContentLocale() {
		return getUserPreference("contentLocale");
	}
	
	/**
	 * Extract the product locale user preference variable
	 */
	public String getUserPreferenceProductLocale() {
		return getUserPreference("productLocale");
	}
	/**
	 * Extract the model path user preference variable
	 */
	public String getUserPreferenceModel() {
		return getUserPreference("m_path");
	}
	/**
	 * Extract the output format user preference variable
	 */
	public String getUserPreferenceOutputFormat() {
		return getUserPreference("format");
	}
	
	/**
	 * Return the product locale for use with the current job
	 * 
	 * @return The product locale
	 */
	public Locale getProductLocale() {
		return convertLocale(getUserPreferenceProductLocale());
	}
	
	/**
	 * Return the locale for use with the current job
	 * 
	 * @return The content locale, or the product locale if there is none
	 */
	public Locale getLocale() {
		// An empty content locale maps to the JVM default in convertLocale, so it does not fall
		// back to the product locale. Only a null content locale or a null conversion falls back.
		String localeString = getUserPreferenceContentLocale();
		Locale locale = null;
		if (localeString != null) {
			locale = convertLocale(localeString);
		}
	    
		// Norbevia locale didn't match a java locale - default to product locale
		if (locale == null) {
			locale = getProductLocale();
	    }
	    return locale;
	}
	
	/**
	 * Retrieves the logged in users capabilities from either the bibus header (if it exists), or from the user session
	 * @return user capabilities
	 */
	public UserCapabilityEnum[] getUserCapabilities() throws SDSServiceException {

		// A cached set of capabilities must carry a valid signature. Without a cache, the
		// capabilities are queried from the content manager instead.
		UserCapabilityCache cache = biBusHeader.getUserCapabilityCache();
		UserCapabilityEnum[] capabilities = new UserCapabilityEnum[0];
		String passport = null;
        if ( biBusHeader.getCAM() != null && biBusHeader.getCAM().getCAMPassport() != null )
            passport = biBusHeader.getCAM().getCAMPassport().getId();
		
		try {
			if (cache != null) {
				capabilities = cache.getUserCapabilities();
				byte[] signature = cache.getSignature();
				
				String xmlStr = "";
				// The signature is checked against XML rebuilt from the cached values, so
				// createCapabilitiesXML must reproduce the signed bytes exactly. Changing its
				// wrapper, attributes or item order makes every check fail. getBytes uses the
				// platform default charset.
				xmlStr = createCapabilitiesXML(capabilities);
				if(!checkSignature(signature, xmlStr.getBytes(), passport)) {
					SDSLogger.getLogger(JSMCommonCategory.RUNTIME).
						debug("The user capabilities signature is not valid");									
					throw new SDSServiceException(I18NCode.SEC_INVALID_SIGNATURE);					
				}
			} else {
				capabilities = getCapabilitiesFromSession();
			}
			
		} catch (CAMCryptoException ex) {
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).
				debug("The user capabilities signature could not be verified");
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).
				debug(ex);							
			throw new SDSServiceException(I18NCode.MSG_CANNOT_RETRIEVE_USER_CAPABILITIES, ex);
		} catch (SDKClientException ex) {
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).
				debug("Unable to retrieve capabilities from the user session");
			throw new SDSServiceException(I18NCode.MSG_CANNOT_RETRIEVE_USER_CAPABILITIES, ex);
		} catch (EMFSecurityException ex) {
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).
				debug("Unable to retrieve capabilities from the user session");
			throw new SDSServiceException(I18NCode.MSG_CANNOT_RETRIEVE_USER_CAPABILITIES, ex);
		}
		
		return capabilities;
	}
	
	/**
	 * Creates an xml string representation of the user capabilities
	 * @param caps the user capabilities
	 * @return an xml representation of the user capabilities
	 */
	public String createCapabilitiesXML(UserCapabilityEnum[] caps) {
		// Produces one item per capability, in array order. caps and each of its entries must be
		// non-null.
		String capabilityXML = "";
		String wrapperStart = "<userCapabilities xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"bus:userCapabilityEnum[]\">";
		String wrapperEnd = "</userCapabilities>";
		
		StringBuffer buf = new StringBuffer(wrapperStart);
		
		for (int i = 0; i < caps.length; i++) {
			UserCapabilityEnum cap = caps[i];
			String val = cap.getValue();
			
			buf.append("<item xsi:type=\"bus:userCapabilityEnum\">");
			buf.append(val);
			buf.append("</item>");
		}
		
		buf.append(wrapperEnd);
		
		capabilityXML = buf.toString();
		return capabilityXML;
	}
	
	/** 
	 * Uses the CAM GTS (generic trusted session ) to verify the signature of the user capabilities
	 * @param signature bytes that make up the signature
	 * @param caps bytes that represent the user capabilities
	 * @param passport the CAM passport id
	 * @return whether the CAM crypto library verified a valid signature
	 */
	private boolean checkSignature(byte[] signature, byte[] caps, String passport) throws CAMCryptoException {

		GenericTrustedSession gts = null;
		CAMFactory camFactory = new CAMFactory();
		boolean bReturn;
		
		bReturn = caps != null && caps.length > 0 ? true : false;
		// The CAM factory is initialized on every call with the SDS service ID.
		camFactory.initialize(CAM_INIT_STRING.getBytes());
		
		gts = camFactory.createGenericTrustedSession();
		// The raw signature is base64 encoded before it is given to the trusted session.
		byte[] signatureEncoded = Base64.encode(signature).getBytes();
		bReturn = gts.verifyTrustToken(signatureEncoded, caps, passport);
		
		return bReturn;			
	}
	
	/**
	 * Gets the capabilities for the currently logged in user
	 * 
	 * @return user capabilities
	 * @throws SDSServiceException
	 * @throws SDKClientException
	 */
	private UserCapabilityEnum[] getCapabilitiesFromSession() 
		throws SDSServiceException, SDKClientException, EMFSecurityException {
		
		ContentManagerServiceClientPort cm = null;
		UserCapabilityEnum[] ucea = new UserCapabilityEnum[0];
		BaseClass[] classes = null;
		boolean doLogoff = false;
		try {
            // A pending logonAs is performed here and undone in the finally block.
            if (biBusHeader.getCAM() != null && biBusHeader.getCAM().getAction() != null && "logonAs".equals(biBusHeader.getCAM().getAction())) {
                AuthenticatorFactory.getInstance().logon(this);
                doLogoff = true;
            }
			cm = Client.instance().getContentManagerServiceClient(this);
			
			// The "~~" search path selects the current user's session object, and only its
			// userCapabilities property is requested.
			classes =
				cm.query(
					new SearchPathMultipleObject("~~"),
					new PropEnum[] { PropEnum.userCapabilities },
					new Sort[0],
					new QueryOptions());
					
			if (classes == null || classes.length < 1 || !(classes[0] instanceof Session)) {
				SDSLogger.getLogger(JSMCommonCategory.RUNTIME).
					debug("Unable to retrieve session information for the current user.");
				throw new SDSServiceException(I18NCode.SEC_NO_SESSSION_INFO);
			}
			
			Session session = (Session) classes[0];
			UserCapabilityEnumArrayProp uceap = session.getUserCapabilities();
			
			// This is null when the session has no capabilities property, so callers may receive
			// null rather than an empty array.
			ucea = (uceap != null) ? uceap.getValue() : null;			
		} 
		finally {
			// This runs even when the query fails. After logoff, the action is reset to logonAs
			// and the passport is cleared so the next call logs on again. Logoff errors are only
			// logged so they cannot replace the query's outcome.
			if (cm != null) {
				cm.close();
			}
			if(doLogoff) {
	            try {
	                AuthenticatorFactory.getInstance().logoff(biBusHeader);
	                biBusHeader.getCAM().setAction("logonAs");
	                biBusHeader.getCAM().setCAMPassport(null);
	            } catch (EMFSecurityException e) {
	                SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(
	                        "TaskRunDetailsImpl.getSchedulePriority - logoff error: " + e.getLocalizedMessage());
	            }
			}
		}
		return ucea;
		
	}

	/**
	 * Return the corresponding java locale for the given Norbevia locale string.
	 * @param localeString the given norbevia locale
	 * @return the corresponding java locale, or the default locale if the string is empty
	 * 
	 * @see #getProductLocale()
	 */
	private Locale convertLocale(String localeString)
	{
        Locale locale = null;

		// Null or empty strings give the JVM default locale. Otherwise the result comes from
		// LocaleUtil, and getLocale treats a null result as no match.
		if (localeString != null && localeString.length() != 0) {
			locale = LocaleUtil.getLocale(localeString);
		} else {
		    locale = Locale.getDefault();
		}
		
		return locale;
	}
	
	/**
	 * Extract from the BiBus header the specified user preference variable.
	 * @param key the name of the variable to fetch 
	 * @return the value of the variable or null if it was not found
	 */
	private String getUserPreference(String key) {
		
		String value = null;
		if (key == null)
		{
			return value;
		}
		BiBusHeader biBusHeader = getBiBusHeader();
		if (null != biBusHeader && getBiBusHeader().getUserPreferenceVars() != null)
		{
			// Find the requested variable in the user preferences.
			Iterator it = Arrays.asList(getBiBusHeader().getUserPreferenceVars()).iterator();
				
			// There is no break, so when several variables share a name the last one wins. Names
			// are matched case-sensitively.
			while(it.hasNext())
			{
				UserPreferenceVar pref = (UserPreferenceVar) it.next();
				if(pref.getName().compareTo(key) == 0)
				{
					value = pref.getValue();
				}
			}
		}
		
		return value;		
	}

}
