package com.norbevia.jsmcommon.security;

import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.Credential;
import com.norbevia.developer.schemas.bibus._3.NmtokenArrayProp;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.UserCapabilityEnum;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.pogo.pdk.BIBusEnvelope;

/**
 * Methods that take a BiBusHeader identify the caller through that header and may call out, so
 * they declare checked exceptions. The overloads taking a BaseClass or an NmtokenArrayProp check
 * data the caller already holds and declare none.
 */
public interface IAuthenticator {
	/**
	 * Attempt an authentication during an inbound web service request.
	 * Will look for various combinations of secureEnv, biBusHeader elements
	 * to drive the authentication,
	 * and should place the header if there is no active biBusHeader already.
	 * May throw exceptions if authentication fails.
	 * 
	 * This method will simply determine if the inbound header HAS a signed envelope.
	 * <br>
	 * If no signed evelope exists then this method will return.
	 * <br>
	 * If it is SecureEnv then this method will set identity from the SecureEnv data
	 * <br>
	 * If it is clientSecureEnv then this method will set identity from the SecureEnv data
	 * <br>
	 * See setIdentity(String, String, String).
	 * 
	 * @param headers - contains the header, and plugin state info
	 * @throws EMFSecurityException
	 * @throws SDKClientException
	 */
	public void authenticate(JobBiBusHeaders headers) throws EMFSecurityException, SDKClientException;


	/**
	 * Attempt a logon during an inbound web service request.
	 * Will look for various combinations of userid, password elements
	 *
	 * This method will simply determine if the inbound header HAS a userid/password
	 * elements in it.
	 * 
	 * @param headers - contains the header, and plugin state info
	 * @throws EMFSecurityException
	 * @throws SDKClientException
	 */
	public void logon(JobBiBusHeaders headers) throws EMFSecurityException, SDKClientException;
	
	/**
	 * When this is called the headers state is being told to
	 * <br>
	 * Make sure there is an open connection to CAM
	 * <br>
	 * AND create a new passport using the passport name supplied with the
	 * headers.
	 * <br> 
	 * If the headers state indicates a live CAM connection
	 * <br>
	 * AND passport name in header state is same as IIdentity state
	 * <br>
	 * then we don't do anything.
	 * 
	 * @param headers - contains the header, and plugin state info
	 * @throws EMFSecurityException
	 * @throws SDKClientException
	 */
	public void clonePassport(JobBiBusHeaders headers) throws EMFSecurityException, SDKClientException;
	

	/**
	 * Terminate a signed on session, and possibly clean up any associated resources
	 * Will look for SignonRef element to drive the teardown.
	 * @param biBusHeader
	 * @throws EMFSecurityException
	 */
	public void logoff(BiBusHeader biBusHeader) throws EMFSecurityException;


	/**
	 * Return true if there is a signed envelope in the header that belongs to the request.
	 * 
	 * @param envelope
	 * @return
	 * @throws EMFSecurityException
	 */
	public boolean isTrustedCMRequest(BIBusEnvelope envelope) throws EMFSecurityException;


	/**
	 * Determine if a given signed request exists within the envelope. Return TRUE
	 * if a valid, signed request was found, FALSE otherwise
	 * 
	 * @param envelope - the request envelope
	 * @return
	 * @throws EMFSecurityException
	 */
	public boolean isTrustedRequest(BIBusEnvelope envelope)  throws EMFSecurityException;


	/**
	 * Each of these getters resolves its value for the session carried by the given header.
	 */
	public Credential getCredential(BiBusHeader biBusHeader) throws SDKClientException, EMFSecurityException;


	public NmtokenArrayProp getExtendedUserCapabilities(BiBusHeader biBusHeader) throws SDKClientException, EMFSecurityException;

	public String getTenantID(BiBusHeader biBusHeader) throws SDKClientException, EMFSecurityException;

	public UserIdentity getUserIdentity(BiBusHeader biBusHeader) throws SDKClientException, EMFSecurityException;




	/**
	 * Declares only EMFSecurityException, unlike the getters above, which also declare
	 * SDKClientException.
	 */
	public void generateTC(BiBusHeader header) throws EMFSecurityException;

	/**
	 * 
	 * @param header - the SOAP header
	 * @param searchPath - the search path of the object
	 * @param permissionList - the list of permissions we want to test
	 * @param bModifyESH - indicates if we should modify the Execution State Header
	 * @return
	 * @throws SDKClientException
	 * @throws EMFSecurityException
	 */
	public boolean hasPermissions(BiBusHeader header, SearchPathSingleObject searchPath, String[] permissionList, boolean bModifyESH)
				throws SDKClientException, EMFSecurityException;

	/**
	 * 
	 * @param header - the SOAP header
	 * @param searchPath - the search path of the object
	 * @param permission - the permission we want to test
	 * @param bModifyESH - indicates if we should modify the Execution State Header
	 * @return
	 * @throws SDKClientException
	 * @throws EMFSecurityException
	 */
	public boolean hasPermission(BiBusHeader header, SearchPathSingleObject searchPath, String permission, boolean bModifyESH)
			throws SDKClientException, EMFSecurityException;

	/**
	 * 
	 * @param header - the SOAP header
	 * @param searchPath - the search path of the object
	 * @param permission - the permission we want to test
	 * @return
	 * @throws SDKClientException
	 * @throws EMFSecurityException
	 */
	public boolean hasPermission(BiBusHeader header, SearchPathSingleObject searchPath, String permission)
			throws SDKClientException, EMFSecurityException;

	/**
	 * Tests a permission by class type instead of by an object's search path.
	 */
	public boolean hasPermission(BiBusHeader header, String aClassType, String permission)
			throws SDKClientException, EMFSecurityException;

	/**
	 * Checks the permission against what the given object already carries, without a header.
	 */
	public boolean hasPermission(com.norbevia.developer.schemas.bibus._3.BaseClass obj, String permission);

	/**
	 * Tests the permission against a list of granted permissions the caller already holds.
	 */
	public boolean hasPermission(NmtokenArrayProp grantedPermissions, String permission);

	/**
	 * Takes several permissions against an object the caller already holds; declares no checked
	 * exceptions.
	 */
	public boolean hasPermissions(com.norbevia.developer.schemas.bibus._3.BaseClass obj, String[] permissions);

	/**
	 * Capability checks can also throw SDSServiceException, unlike the permission checks.
	 */
	public boolean hasCapability(BiBusHeader header, com.norbevia.developer.schemas.bibus._3.UserCapabilityEnum capability)
			throws EMFSecurityException, SDKClientException, SDSServiceException;

	/**
	 * Takes a capability list already held instead of a header, but declares the same exceptions
	 * as the header form.
	 */
	public boolean hasCapability(NmtokenArrayProp capabilities, com.norbevia.developer.schemas.bibus._3.UserCapabilityEnum capability)
			throws EMFSecurityException, SDKClientException, SDSServiceException;

	/**
	 * Check if the session owns the schedule specified in the searchPath
	 * 
	 * @param header the SOAP header
	 * @param searchPath of a schedule
	 * @param doFilter true if the request requires filtering
	 * 
	 * @return true if session owns searchPath object
	 * @throws SDKClientException
	 */
	public boolean isOwner(BiBusHeader header, SearchPathSingleObject searchPath, boolean doFilter)
			throws SDKClientException, EMFSecurityException;

	/**
	 * authenticate's documentation refers here for setting identity from SecureEnv data. No
	 * exceptions are declared.
	 */
	public void setIdentity(String soapAction, String userid, String password);

}
