package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

/**
 * Decides, per job search path, whether history updates should use the trusted flag, using the
 * header given at construction.
 */
public class HistoryUpdateTrustedChecker 
{
	public HistoryUpdateTrustedChecker(BiBusHeader header) 
	{
		m_header = new JobBiBusHeaders(header);
	}
	
	/**
	 * Determines whether the TrustedId flag should be used when updating the job history or not.
	 * The final flag value is determined as follows:
	 * 1) If the job cannot be read with the current header, check whether the job exists in CM
	 *    at all; return true if it does, false otherwise.
	 * 2) If the job can be read but the caller lacks execute or write permission, return true.
	 * 3) Otherwise return false.
	 * 
	 * @param searchPath - the searchpath of the job.
	 * @return true if the TrustedId flag should be used, false otherwise.
	 * @throws SDKClientException if a required method has an SDKException.
	 * @throws EMFSecurityException if a security error occurs.
	 */
	public boolean determineTrustedFlagState(String searchPath) throws SDKClientException, EMFSecurityException 
	{
		boolean useTrusted = false;
		BaseClass baseClass = null;
		ContentManagerServiceClientPort cmPort = null;
		
		try
		{	
			cmPort = Client.instance().getContentManagerServiceClient(m_header);
			// null means the job could not be read with the caller's header.
			baseClass = ObjectModelUtil.getBaseClass(cmPort, searchPath, ObjectModelUtil.PERMISSSION_PROPS);

			if (baseClass == null)
			{
				// The object could not be read with the current header,
				// so check whether the job actually exists in CM.
				String resolvedPath = existsInCM(cmPort, searchPath);
				if (resolvedPath != null)
				{
					// job does exist
					useTrusted = true;
				}
			}
			else 
			{
				// check execute permission
				if (!AuthenticatorFactory.getInstance().hasPermissions(baseClass, new String[] { "execute" }))
				{
					// Execute is checked before write, and write is checked only when execute is
					// held. Lacking either gives true.
					useTrusted = true;
				}
				else
				{
					// check write permission
					if (!AuthenticatorFactory.getInstance().hasPermissions(baseClass, new String[] { "write" }))
					{
						useTrusted = true;
					}
				}
			}
		}
		finally
		{
			// The port is closed on every exit path, including exceptions from the permission
			// checks.
			if (cmPort!=null) cmPort.close();
		}

		return useTrusted;
	}
	
	/**
	 * Method will query the CM to verify whether a particular object exists in the CM.
	 *
	 * @param searchPath searchpath to query on.
	 * @return searchpath of first result.
	 */
	private String existsInCM(ContentManagerServiceClientPort cmPort, String searchPath)
	{
		String path = null;
		
		// SDK and security exceptions are logged at debug level and turned into null, so a failed
		// query counts as the job not existing.
		try
		{
			PropEnum[] props = {PropEnum.searchPath};
			
			// clear out CAM if it exists.
			signNextRequest(cmPort);
			
			// query away
			BaseClass[] baseClasses = cmPort.query(new SearchPathMultipleObject(searchPath), props, null, new QueryOptions());

			// Only the first result's path is used. A result without a search path also yields
			// null.
			if (baseClasses != null && baseClasses.length >= 1)
			{
				//
				// We have a match
				//
				path = baseClasses[0].getSearchPath() != null ? baseClasses[0].getSearchPath().getValue() : null;
			}
		}
		catch (SDKClientException exc)
		{
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(
					getClass().getName() + ".existsInCM(" + searchPath + ") - CM query threw an SDKClientException: " + exc.getLocalizedMessage());
		}			
		catch (EMFSecurityException exc)
		{
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(
					getClass().getName() + ".existsInCM(" + searchPath + ") - CM query threw a EMFSecurityException: " + exc.getLocalizedMessage());
		}

		return path;
	}
	
	private void signNextRequest(ContentManagerServiceClientPort cmPort)
	{
		// The header is changed in place and set back on the port before signNextRequest, so the
		// next request is signed without CAM.
		BiBusHeader header = cmPort.getBiBusHeader();
		CAM cam = header.getCAM();
		if (cam != null)
		{
			// if header has CAM then we must remove it before signing next request
			header.setCAM(null);
		}

		cmPort.setBiBusHeader(header);
		cmPort.signNextRequest("JSM");
	}
	
	private JobBiBusHeaders m_header;
}
