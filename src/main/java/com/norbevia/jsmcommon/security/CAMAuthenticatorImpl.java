package com.norbevia.jsmcommon.security;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.TrustedRequestSession;
import com.norbevia.developer.schemas.bibus._3.Account;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.CAMProtect;
import com.norbevia.developer.schemas.bibus._3.CookieVar;
import com.norbevia.developer.schemas.bibus._3.Credential;
import com.norbevia.developer.schemas.bibus._3.HdrSession;
import com.norbevia.developer.schemas.bibus._3.Identity;
import com.norbevia.developer.schemas.bibus._3.NmtokenArrayProp;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.QueryReply;
import com.norbevia.developer.schemas.bibus._3.QueryRequest;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Session;
import com.norbevia.developer.schemas.bibus._3.SetCookieVar;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.UserCapabilityEnum;
import com.norbevia.developer.schemas.bibus._3.UserPreferenceVar;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.SaCAMServiceClientPort;
import com.norbevia.jsmcommon.soap.service.ServiceConstants;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.util.BiBusUtilities;
import com.norbevia.jsmcommon.util.ConnectionPool;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.ObjectModelUtil;
import com.norbevia.jsmcommon.util.TrustedSession;
import com.norbevia.jsmcommon.util.UserAccountUtil;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.ibm.bi.logging.glug.support.InvalidLoggingCookieException;
import com.ibm.bi.logging.glug.support.LoggingCookie;
import com.ibm.bi.logging.glug.support.web.GlugLoggingContext;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Provides CAM security support: logon, passport handling, trusted request
 * checks, permission, ownership and capability checks.
 * 
 */
public class CAMAuthenticatorImpl implements IAuthenticator {
	/**
	 * Instances can only be created within this package or by subclasses.
	 */
	protected CAMAuthenticatorImpl() {
	}
	
    public void setIdentity(String passport, String namespace, String username) {
        //Not implemented in CAM mode.
    }
    
	/**
	 * Loads back user info into the request header if logon is successful.
	 * 
	 * @param headers
	 *            The headers used for the logon; they receive the response header.
	 * 
	 * @throws SDKClientException
	 *             Thrown if the logon call fails.
	 */
	public void authenticate(JobBiBusHeaders headers) throws EMFSecurityException, SDKClientException {
		ContentManagerServiceClientPort cmPort = getCMPort(headers);
		try {
			cmPort.trustedLogon();

			// response is returned in header
			BiBusHeader in = null;
			SOAPEnvelope env = cmPort.getResponseEnvelope();

			SOAPHeaderElement hdr = env.getHeaderByName(
					"http://developer.norbevia.com/schemas/bibus/3/", "biBusHeader");
			Object o = hdr.getObjectValue();

			in = (BiBusHeader) o;
			
			// Set-cookie values are merged into the cookie vars before the header is stored, so
			// later requests with these headers carry them.
			updateCookieVars(in);
			headers.setBiBusHeader(in);
        } catch (AxisFault e) {
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
            // An AxisFault reaches the caller wrapped in SDKClientException, as in logon and
            // clonePassport.
            throw new SDKClientException(e);
		} finally {
			if (cmPort != null) {
				cmPort.close();
			}
		}
	}

	
	
	
	/**
	 * Log onto target server using the CAM credential path of the given headers.
	 * 
	 * @param header
	 * @throws EMFSecurityException
	 *             if the headers have no CAM credential path.
	 * @throws SDKClientException
	 */
	public void logon(JobBiBusHeaders header) throws EMFSecurityException, SDKClientException {
		String credentialpath = header.getCamCredential();
		if (credentialpath == null || "".equals(credentialpath))
			throw new EMFSecurityException(header.getLocale());

		// Any existing bus header is replaced, so the roles and security blob copied in the
		// private logon come from this new CAM, which holds only the credential path.
		header.setBiBusHeader(new BiBusHeader());
		header.getBiBusHeader().setCAM(new CAM());
		header.getBiBusHeader().getCAM().setCAMCredentialPath(credentialpath);
		logon(header, "logonAs");		
	}
	
    private void logon(JobBiBusHeaders request_header, String action)
            throws EMFSecurityException, SDKClientException {

        BiBusHeader header = request_header.getBiBusHeader();

        ContentManagerServiceClientPort cmPort = getCMPort(request_header);
        // The logon goes to the dispatcher endpoint, while logoff below targets the content
        // manager endpoint.
        cmPort.setEndpointType(Client.DISPATCHER_ENDPOINT);

        // The old CAM and protection are kept so the finally block can restore them; the call is
        // sent with a fresh CAM holding only the action, roles, security blob and credential data.
        CAM prevCAM = header.getCAM();
        CAMProtect prevProtect = header.getCAMProtect();
        CAM newCAM = new CAM();

        newCAM.setAction(action);

        if (prevCAM != null) {
            newCAM.setRoles(prevCAM.getRoles());
            newCAM.setSecurityBlob(prevCAM.getSecurityBlob());
        }

        // logonAs takes the credential path from the job headers, not from the previous CAM; any
        // other action reuses the previous credential path and passport, and gets neither when
        // there was no previous CAM.
        if (action.equals("logonAs")) {
            newCAM.setCAMCredentialPath(request_header.getCamCredential());
        } else if (prevCAM != null) {
            newCAM.setCAMCredentialPath(prevCAM.getCAMCredentialPath());
            newCAM.setCAMPassport(prevCAM.getCAMPassport());
        }

        // remove protection
        header.setCAMProtect(null);
        // set cam for logonAs call
        header.setCAM(newCAM);

        try {
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(this,
                    "logon");
            cmPort.signNextRequest("JSM");
            cmPort.trustedLogon();

            // response is returned in header
            BiBusHeader in = null;
            SOAPEnvelope env = cmPort.getResponseEnvelope();

            SOAPHeaderElement hdr = env.getHeaderByName(
                    "http://developer.norbevia.com/schemas/bibus/3/",
                    "biBusHeader");
            Object o = hdr.getObjectValue();

            in = (BiBusHeader) o;

            updateCookieVars(in);
			request_header.setBiBusHeader(in);

        } catch (AxisFault e) {
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
            throw new SDKClientException(e);
        } finally {
            if (cmPort != null) {
                cmPort.close();
            }

            // must set cam and protect back to their original values
            header.setCAM(prevCAM);
            header.setCAMProtect(prevProtect);
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
                            this, "logon end");
        }
    }

	/**
	 * Clones the background security session of the given headers.
	 * 
	 * @param headers
	 * 		the headers holding the session to clone; they receive the response header.
	 * @throws EMFSecurityException
	 * @throws SDKClientException
	 */
	public void clonePassport(JobBiBusHeaders headers) throws EMFSecurityException, SDKClientException {

		BiBusHeader header = headers.getBiBusHeader();
		// Set from the answer; a failed call is thrown before the headers are touched.
		BiBusHeader responseheader;
		// The headers must already carry a CAM; the action is set on the caller's own CAM and is
		// not reset afterwards.
		CAM cam = header.getCAM();
		cam.setAction("clonePassport");

		ContentManagerServiceClientPort cmPort = getCMPort(headers);
		try {
			cmPort.signNextRequest("JSM");
			cmPort.trustedLogon();

			SOAPEnvelope env = cmPort.getResponseEnvelope();

			SOAPHeaderElement hdr = env.getHeaderByName(
					"http://developer.norbevia.com/schemas/bibus/3/",
					"biBusHeader");
			Object o = hdr.getObjectValue();
			responseheader = (BiBusHeader) o;

			updateCookieVars(responseheader);
		} catch (AxisFault e) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
			throw new SDKClientException(e);
		} finally {
			if (cmPort != null) {
				cmPort.close();
			}
		}
		headers.setBiBusHeader(responseheader);

	}


	/**
	 * Does nothing without a non-empty passport, and any failure during the call is only traced,
	 * so this method does not throw.
	 */
	public void logoff(BiBusHeader header)
			throws EMFSecurityException {
		//handle case where somehow you get in here, but you are not logged in
		if(header == null ||
		   header.getCAM() == null ||
		   header.getCAM().getCAMPassport() == null ||
		   "".equals( header.getCAM().getCAMPassport().getId()))
			return;
		ContentManagerServiceClientPort contentManager = null;
		
		try {
			contentManager = getCMPort(new JobBiBusHeaders(header));
			contentManager.setEndpointType(Client.CONTENT_MANAGER_ENDPOINT);
			contentManager.signNextRequest("JSM");
			contentManager.logoff();
		} catch (Exception e) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
		} finally 	{
			if (contentManager != null)
				contentManager.close();			
		}
	}
	
    /**
	 * Returns whether the envelope is a trusted request from the content manager service.
	 * 
	 * @param env
	 *            the envelope to check.
	 * @return whether the envelope is trusted and comes from the content manager.
	 * @throws EMFSecurityException
	 */
    public boolean isTrustedCMRequest(BIBusEnvelope env) throws EMFSecurityException {
		boolean trustedRequestFromCM = false;
		TrustedSession session = ConnectionPool.getInstance().getSession();
		try	{
			TrustedRequestSession trs = session.getTrustedRequestSession();
			// UTF-8 is always supported by the JVM, so the empty catch below does not run in
			// practice and the result stays false.
			byte[] byteArray = env.getEnvelope().asXML().getBytes("utf-8");
			// Both must hold: the service ID must be cm, compared ignoring case, and the signature
			// must be trusted; the same byte array is checked both times.
			if(trs.getServiceID(byteArray).compareToIgnoreCase("cm") == 0 && trs.isTrusted(byteArray))	{
				trustedRequestFromCM = true;
			}
		}
		catch (UnsupportedEncodingException e) {}
		catch (CAMCryptoException e)
		{
			throw new EMFSecurityException(env, e);
		}
		finally {
			// The pooled session is given back whatever the outcome, including a
			// CAMCryptoException.
			session.release();
		}
		return trustedRequestFromCM;
	}


	/**
	 * Returns whether the envelope is trusted.
	 * 
	 * @param env
	 *            the envelope to check.
	 * @return whether the envelope is trusted.
	 * @throws EMFSecurityException
	 */
	public boolean isTrustedRequest(BIBusEnvelope env)
	throws EMFSecurityException {
		boolean isTrusted = false;
		TrustedSession session = ConnectionPool.getInstance().getSession();
		try {
			TrustedRequestSession trs = session.getTrustedRequestSession();
			byte[] byteArray = env.getEnvelope().asXML().getBytes("utf-8");
			// Only the signature is checked here; unlike isTrustedCMRequest, the service ID is
			// not.
			if (trs.isTrusted(byteArray)) {
				isTrusted = true;
			}
		} catch (UnsupportedEncodingException e) {
		}
		catch (CAMCryptoException e) {
			throw new EMFSecurityException(env,e);
		}
		finally {
			session.release();
		}
		return isTrusted;
	}

	
	/**
	 * 
	 * @return The credential of the current user, or null if none was found.
	 * @throws SDKClientException
	 * @throws EMFSecurityException
	 */
	public Credential getCredential(BiBusHeader header)
			throws SDKClientException, EMFSecurityException {
		Credential credential = null;
		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
						this, "getCredential");

		QueryRequest request = new QueryRequest();
		request.setSearch("~/credential");
		PropEnum[] props = { PropEnum.storeID, PropEnum.searchPath };
		request.setProperties(props);

		ContentManagerServiceClientPort cmPort = null;
		try {
			JobBiBusHeaders jobHeaders = new JobBiBusHeaders(header);
			cmPort = getCMPort(jobHeaders);

			QueryReply[] replies;

			// Only the first object of the first reply is used and is cast to Credential; an empty
			// reply gives null.
			replies = cmPort.queryMultiple(new QueryRequest[] { request });
			
			if (replies != null && replies.length > 0) {
				BaseClass[] classes = replies[0].getQueryResult();
				if (classes != null && classes.length > 0) {
					credential = (Credential) classes[0];
				}
			}
		} 
		finally {
			if (cmPort != null) {
				cmPort.close();
			}
		}
		return credential;
	}

    public NmtokenArrayProp getExtendedUserCapabilities(BiBusHeader header) {
        NmtokenArrayProp extendedUserCapabilities = null;
        SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(this,
                        "getExtendedUserCapabilities");

        ContentManagerServiceClientPort cmPort = null;
        try {
            JobBiBusHeaders jobHeaders = new JobBiBusHeaders(header);
            cmPort = getCMPort(jobHeaders);

            BaseClass[] classes = cmPort.query("~~",
                    new PropEnum[] { PropEnum.extendedUserCapabilities },
                    new Sort[0], new QueryOptions());
            if (classes != null && classes.length > 0) {
                // The first object returned for ~~ is cast to Session; any error is logged and
                // null is returned.
                Session session = (Session) classes[0];
                extendedUserCapabilities = session.getExtendedUserCapabilities();
            }
        }
        catch (Exception e) {
            SDSLogger.getLogger(JSMCommonCategory.TRACE)
                    .log(SDSLevel.ERROR, e);
        }
        finally {
            if (cmPort != null)
                cmPort.close();
        }

        return extendedUserCapabilities;
    }

    /**
     * Returns the TenantID of the current user
     * @return The TenantID as a String; if not present, returns "".
     */
    public String getTenantID(BiBusHeader header) {
        // The result is the empty string both when no tenant ID is found and when the query fails.
        String tenantID = "";    
        SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(this, "getTenantID");

        ContentManagerServiceClientPort cmPort = null;
        try {

            JobBiBusHeaders jobHeaders = new JobBiBusHeaders(header);

            cmPort = getCMPort(jobHeaders);

            BaseClass[] classes = cmPort.query("~~", new PropEnum[] { PropEnum.tenantID },
                    new Sort[0], new QueryOptions());
            if (classes != null && classes.length > 0) {
                // A missing tenantID property throws here and is caught below, leaving the empty
                // default.
                tenantID =  classes[0].getTenantID().getValue();
            }
        }
        catch (Exception e) {
            SDSLogger.getLogger(JSMCommonCategory.TRACE)
                    .log(SDSLevel.ERROR, e);
        }
        finally {
            if (cmPort != null) {
                    cmPort.close();
            }
        }
        return tenantID;

    }
    
    
    
    
    
    
    
    
    
    

    public UserIdentity getUserIdentity(BiBusHeader header) {
        Identity id = null;
        SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(this, "getUserIdentity");
        SaCAMServiceClientPort saCAMPort = null;
        try {

            JobBiBusHeaders jobHeaders = new JobBiBusHeaders(header);

            saCAMPort = getSaCAMPort(jobHeaders);   
            id = saCAMPort.getIdentity();

        }
        catch (Exception e) {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR, e);
        }
        finally {
            if (saCAMPort != null) {
                    saCAMPort.close();
            }
        }
        
        // A failed lookup is only logged, so a UserIdentity is still built, from a null Identity.
        UserIdentity userIdentity = new UserIdentity(id);
        logUserIdentity(userIdentity);
        return userIdentity;
    }
    
    private void logUserIdentity(UserIdentity identity) {
        // The check avoids building the long message when debug tracing is off.
        if (SDSLogger.getLogger(JSMCommonCategory.TRACE).isLoggingAt(SDSLevel.DEBUG)) {
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("===User Identity===" + " trueTenantID: " +identity.getTrueTenantID()+"; readTenantIDs: "+identity.getReadTenantIDsToString()+
                    ("; writeTenantID: "+identity.getWriteTenantID())+"; role: "+identity.getRole().name()+"; isImpersonating: "+identity.isImpersonating()+
                    ("; tenantIDsForFiltering: "+identity.getTenantIDsForFiltering()));
        }
    }
    

    /*
     * Wraps the given bus header XML in a SOAP-ENV Header element.
     */
    @SuppressWarnings("unused")
	private Element toSoapHeaderElt(String busHeaderStr) throws DocumentException {
    	
    	Document doc = DocumentHelper.parseText(busHeaderStr);
    	
    	Element soapHeaderElt = DocumentHelper.createElement( new QName(
              "Header",
              new Namespace( "SOAP-ENV",  "http://schemas.xmlsoap.org/soap/envelope/")));
    	
    	soapHeaderElt.add(doc.getRootElement());   	
    	    	    	    	
    	return soapHeaderElt;
    }
    
    public void generateTC(BiBusHeader header) throws EMFSecurityException {
        ContentManagerServiceClientPort contentManager = null;
        
        try {
        	// The action is set on the caller's CAM, so the header keeps generateTC after the
        	// call; a header without CAM fails inside the try.
        	header.getCAM().setAction("generateTC");
            contentManager = getCMPort(new JobBiBusHeaders(header));
            contentManager.signNextRequest("JSM");
            contentManager.query(new SearchPathMultipleObject("~"), new PropEnum[] {PropEnum.searchPath}, new Sort[0], new QueryOptions());
        } catch (Exception e) {
            // Any failure becomes EMFSecurityException carrying the response bus header when the
            // port exists and returned one, otherwise null.
            throw new EMFSecurityException(contentManager != null ? getResponseHeadersAsEnvelope(contentManager.getBinding()) : null);
        } finally {
            if (contentManager != null) {
                contentManager.close();
            } 
        }
    }
    
    /**
     * Returns null when there is no response header or it cannot be converted; conversion errors
     * are only traced.
     */
    private BIBusEnvelope getResponseHeadersAsEnvelope( Stub stub){
	    SOAPHeaderElement hdrElementResp=stub.getResponseHeader(ServiceConstants.BUS_QNAME.getNamespaceURI(), ServiceConstants.BUS_QNAME.getLocalPart());
	    BIBusEnvelope env = null;
	    
	    try{
	    	BiBusHeader biheader = null;
	    	if (hdrElementResp != null)
			    biheader = (BiBusHeader) hdrElementResp.getValueAsType(ServiceConstants.BUS_QNAME);
			if( biheader != null )
				env =  BiBusUtilities.getHeadedEnvelope(biheader);			
	    } catch(Exception e) {
	    	SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
	    }
	    	    
	    return env;
    }
    
    
	/**
	 * Returns true if the user has all of the specified permissions on the
	 * object at the specified search path.
	 * 
	 * @param spso
	 * 
	 * @return boolean value
	 * 
	 * @exception SDKClientException
	 *                thrown if there is a problem
	 */
	public boolean hasPermissions(BiBusHeader header,
			SearchPathSingleObject spso, String[] permissions, boolean trusted)
			throws SDKClientException, EMFSecurityException {

		boolean hasPermission = false;

		// If the object is not found as a single object, the result is false whatever permissions
		// were asked for.
		BaseClass permissionsOn = getBaseClass(header, spso, new PropEnum[] { PropEnum.permissions,
				PropEnum.searchPath }, trusted);
		if (permissionsOn != null) {
			hasPermission = hasPermissions(permissionsOn, permissions);
		}

		return hasPermission;
	}
	

	
	public boolean hasPermission(BiBusHeader header, SearchPathSingleObject spso, String permission, boolean trusted)
			throws SDKClientException, EMFSecurityException {
		return hasPermissions(header, spso, new String[] { permission }, trusted);
	}
	
	public boolean hasPermission(BiBusHeader header, SearchPathSingleObject spso, String permission)
			throws SDKClientException, EMFSecurityException {		
		return hasPermission(header, spso, permission, false);
	}
	
	public boolean hasPermission(BiBusHeader header, String searchPath, String permission) 
			throws SDKClientException, EMFSecurityException {
		SearchPathSingleObject spso = new SearchPathSingleObject();
		spso.set_value(searchPath);
		return hasPermission(header, spso, permission);
	}
			

	
	/**
	 * Returns true if the permissions of the given object contain the
	 * specified permission.
	 * 
	 * @param baseClass
	 * @param permission
	 * @return boolean value
	 */
	public boolean hasPermission(BaseClass baseClass, String permission) {
		boolean hasPermission = false;
		if (baseClass != null) {
			NmtokenArrayProp tokens = baseClass.getPermissions();
			hasPermission = hasPermission(tokens, permission);
		}
		return hasPermission;
	}

	/**
	 * 
	 * Checks whether any of the supplied tokens matches the given permission,
	 * without querying the content store.
	 * 
	 * 
	 * @param tokens
	 * @return if the permission string matches any of the tokens
	 */
	public boolean hasPermission(NmtokenArrayProp tokens, String permission)
	{
		boolean hasPermission = false;
				
		if (tokens != null) {
			String[] perms = tokens.getValue();
			
			// Matching is exact and case-sensitive; when tokens is present its value array must
			// not be null.
			for (int i = 0; i < perms.length; i++) {
				if (perms[i].equals(permission)) {
					hasPermission = true;
					break;
				}
			}
		}			
		return hasPermission;
	}
	
	
	/**
	 * Returns true if the permissions of the given object contain all of the
	 * specified permissions.
	 * 
	 * @param baseClass
	 * @param permissions
	 * @return boolean value
	 */
	public boolean hasPermissions(BaseClass baseClass, String[] permissions) {
		// Starts true, so an empty permissions array gives true, for example when the object
		// exists and no permissions are asked for; the loop stops at the first missing permission.
		boolean hasPermissions = true;

		for (int i = 0; i < permissions.length && hasPermissions; i++) {
			hasPermissions = hasPermissions
					&& hasPermission(baseClass, permissions[i]);
		}
		return hasPermissions;
	}

	/**
	 * Returns true if the user is the owner of the object specified by
	 * spso, false otherwise.
	 * 
	 * @param spso
	 * @return boolean value
	 */
	public boolean isOwner(BiBusHeader header, SearchPathSingleObject spso, boolean trusted)
			throws SDKClientException, EMFSecurityException {
		boolean isOwner = false;
		BaseClass object = getBaseClass(header, spso, new PropEnum[] { PropEnum.owner,
				PropEnum.searchPath, PropEnum.storeID }, trusted);

		if (object == null)
			return isOwner;

		// Only the first owner entry is checked, and it must be an Account; any other owner type
		// gives false.
		BaseClass owner = ObjectModelUtil.getBaseClass(object.getOwner(), 0);

		isOwner = owner != null && owner instanceof Account;

		if (isOwner) {
			UserAccountUtil userUtil = new UserAccountUtil(new JobBiBusHeaders(header));
			UserAccountUtil ownerUtil = new UserAccountUtil((Account) owner);
			// The caller's account, taken from the header, is compared with the owner account
			// through UserAccountUtil.
			isOwner = userUtil.equals(ownerUtil);
		}

		return isOwner;
	}

	
	
	
	/**
	 * Checks whether the current user has the specified capability.
	 * 
	 * @param capability
	 *            the capability to check.
	 * @return true if the current user has the specified capability; otherwise
	 *         false.
	 * @throws SDSServiceException
	 *             if there was a problem looking up the capability.
 	 */
	public boolean hasCapability(BiBusHeader header, UserCapabilityEnum capability) throws SDSServiceException {
		JobBiBusHeaders headers = new JobBiBusHeaders(header);
		return hasCapability(headers, capability);
	}	
	
	public boolean hasCapability(JobBiBusHeaders headers, UserCapabilityEnum capability)
	throws SDSServiceException {
		boolean found = false;
		UserCapabilityEnum[] capabilities = headers.getUserCapabilities();
		// A null capability list gives false; the loop stops at the first match.
		for (int i = 0; capabilities != null && !found && i < capabilities.length; i++)
			found = capabilities[i].equals(capability);
		return found;
	}

	
	
	/**
	 * Checks whether the given extended user capabilities contain the
	 * specified capability.
	 * 
	 * @param capability
	 *            the capability to check.
	 * @return true if the capability is found; otherwise
	 *         false.
	 * @throws SDSServiceException
	 *             if there was a problem looking up the capability.
	 */
	public boolean hasCapability(NmtokenArrayProp extendedUserCapabilitiesTokenArray, UserCapabilityEnum capability) throws SDSServiceException {
			boolean found = false;
			// The capability is matched by its string value, using the same exact match as
			// permissions.
			found = hasPermission(extendedUserCapabilitiesTokenArray,  capability.getValue() );
			return found;
	}	
	
	/**
	 * 
	 * @param header
	 * @param spso
	 * @param props
	 * @return The single object found at the search path, otherwise null.
	 * 
	 * @throws SDKClientException
	 * @throws EMFSecurityException
	 */
	private BaseClass getBaseClass(BiBusHeader header, SearchPathSingleObject spso,
			PropEnum[] props, boolean trusted) throws SDKClientException, EMFSecurityException {	
		
		final String searchPath = spso.get_value();
		
		BaseClass baseClass = null;

		ContentManagerServiceClientPort contentManager = null;

		try {
			contentManager = getCMPort(new JobBiBusHeaders(header));
			// Only trusted lookups are signed; others run under the caller's own credentials.
			if (trusted) contentManager.signNextRequest("JSM");
			final BaseClass[] baseClasses = contentManager.query(new SearchPathMultipleObject(searchPath), props,
					new Sort[0], new QueryOptions());
			// Exactly one result with a non-null search path is needed; zero or several results
			// give null.
			if (baseClasses != null
					&& baseClasses.length == 1
					&& baseClasses[0].getSearchPath()
							.getValue() != null) {
				baseClass = baseClasses[0];
			}
		} finally {
			if (contentManager != null) {
				contentManager.close();
			}
		}
		return baseClass;
	}
	
	/**
	 * Update cookieVars in the bibus headers by combining cookieVars and setCookieVars.
	 * Also sets up the session logging cookie from the existing cookies or the
	 * user preferences.
	 * 
	 * @param header
	 */
	private void updateCookieVars(BiBusHeader header) {
		if (header.getHdrSession() != null) {
			// Keyed by name, so when cookieVars holds a name twice only the last entry survives.
			Map<String, CookieVar> cookieMap = new HashMap<String, CookieVar>();

			HdrSession hdrSession = header.getHdrSession();
			if (hdrSession.getCookieVars() != null) {
				CookieVar[] oldCookieVars = hdrSession.getCookieVars();
				for (int i=0; i<oldCookieVars.length; i++) {
					if (oldCookieVars[i] != null) {
						String name = oldCookieVars[i].getName();
						if (name != null) {
							cookieMap.put(name, oldCookieVars[i]);
						}
					}
				}
			}				
	
			// The logging cookie is settled from the old cookie vars before the set-cookie values
			// are merged, so a ba-logging-session in setCookieVars overwrites whatever this step
			// put in the map.
			setLoggingSessionCookie(header, cookieMap);

			if (hdrSession.getSetCookieVars() != null) {
				SetCookieVar[] setCookieVars = hdrSession.getSetCookieVars();
				for (int i=0; i<setCookieVars.length; i++) {
					if (setCookieVars[i] != null) {
						String name = setCookieVars[i].getName();
						if (name != null) {
							// Existing entries are updated in place, so the CookieVar objects
							// taken from the header change too.
							if (cookieMap.containsKey(name)) {
								cookieMap.get(name).setValue(setCookieVars[i].getValue());
							} else {
								CookieVar newCookieVar = new CookieVar();
								newCookieVar.setName(name);
								newCookieVar.setValue(setCookieVars[i].getValue());
								cookieMap.put(name, newCookieVar);
							}
						}
					}
				}
			}
			// HashMap order is not kept, so the resulting cookie order can differ from the input
			// order.
			hdrSession.setCookieVars(cookieMap.values().toArray(new CookieVar[cookieMap.size()]));
			// After merging, cookieVars alone carries the values, so later requests do not apply
			// them again.
			hdrSession.setSetCookieVars(null);				
		}
	}

	protected void setLoggingSessionCookie(BiBusHeader header,Map<String, CookieVar> cookieMap) {
		// An existing ba-logging-session cookie wins over the backgroundSessionLogging preference;
		// the preference name is matched ignoring case and the first match is used.
		CookieVar cv =cookieMap.get("ba-logging-session");
		LoggingCookie logCookie = null;
		try {
			if(cv == null){
				// If no preference matches, logCookie stays null and nothing is added; a null
				// preference array or value ends in the NullPointerException catch, which only
				// traces.
				UserPreferenceVar[] preferences = header.getUserPreferenceVars();
				for(UserPreferenceVar upvar : preferences){
					String prefName = upvar.getName();
					if(null!=prefName){
						if(prefName.equalsIgnoreCase("backgroundSessionLogging")){
							logCookie = LoggingCookie.parseCookie(upvar.getValue());
							break;
						}
					}
				}
			} else{
				logCookie = LoggingCookie.parseCookie(cv.getValue());
			}
			addLoggingCookieToMap(logCookie, cookieMap);
			
		} catch (InvalidLoggingCookieException e) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
					"background session logging was not set");
		}catch (NullPointerException e) {
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("Format of Logging cookie invalid");
        }
	}

	/**
	 * Adds the logging cookie to the map and sets up logging control, unless
	 * the cookie is missing or expired.
	 * 
	 * @param cookieValue
	 * @param cookieMap
	 */
	private void addLoggingCookieToMap(LoggingCookie cookieValue,
			Map<String, CookieVar> cookieMap) {
		// A missing or expired cookie adds nothing; a valid one is re-encoded, replaces any entry
		// of that name and sets up logging control from the encoded value.
		if (cookieValue != null && !cookieValue.isExpired()) {
			CookieVar newCookieVar = new CookieVar();
			newCookieVar.setName("ba-logging-session");
			newCookieVar.setValue(cookieValue.toEncodedString());
			
			cookieMap.put("ba-logging-session", newCookieVar);
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("adding session logging cookie to background session.");			
			GlugLoggingContext.setupLoggingControl(newCookieVar.getValue());				
		}
	}

	
	/**
	 * Every content manager call in this class gets its port here, so a subclass can supply
	 * another port.
	 */
	protected ContentManagerServiceClientPort getCMPort(JobBiBusHeaders header) {
		return Client.instance().getContentManagerServiceClient(header);
	}
	
	/**
	 * Get SaCAMService port.
	 * 
	 * @param header which contains a bibusheader
	 * @return SaCAMServiceClientPort port
	 */
	protected SaCAMServiceClientPort getSaCAMPort(JobBiBusHeaders header) {
		// The identity lookup in getUserIdentity gets its port here, so a subclass can supply
		// another port.
		return Client.instance().getSaCAMServiceClient(header);
	}	
		
}
