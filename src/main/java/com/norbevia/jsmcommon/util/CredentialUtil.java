package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

public class CredentialUtil
{

    /*
     *  Private constructor so the utility is not instantiated
     */
    private CredentialUtil() {
    }

    /**
     * Get cam credential for given header.
     *
     * @param headers header information having cam credential or needed for retrieval
     * @return a valid cam credential generated from CAM or null if failed to generate
     * @exception EMFSecurityException failed to generate CAM credential because of cam call failure.
     */
    public static String getCamCredentials(JobBiBusHeaders headers) throws EMFSecurityException
    {
        BiBusHeader header = headers.getBiBusHeader();

        // A credential already on the headers is returned as is. Otherwise the user's credential
        // path is looked up. If that is null or empty, a trusted credential is generated and the
        // lookup is repeated once, which may still yield null.
        String credentialPath = headers.getCamCredential();

        if (credentialPath == null)
        {
            credentialPath = getUserCredentialPath(header);

            if ((credentialPath == null) || (credentialPath.length() == 0))
            {
                AuthenticatorFactory.getInstance().generateTC(header);
                credentialPath = getUserCredentialPath(header);
            }
        }
        return credentialPath;
    }

    /**
     * Utility method to get user credential path from CAM (bibusHeader) or via a
     * CM query for ~/credential.  If still cannot find a user credential
     * returns null.
     */
    public static String getUserCredentialPath(BiBusHeader header)
    {
        // See first in BiBusHeader.CAMCredentialPath
        String path = header.getCAM().getCAMCredentialPath();

        // Only a null path from the header triggers the CM query for "~/credential". An empty
        // string is returned unchanged.
        if (path == null)
        {
            ContentManagerServiceClientPort cm = null;
            try
            {
            	cm = Client.instance().getContentManagerServiceClient(new JobBiBusHeaders(header));

                PropEnum[] props = new PropEnum[]{PropEnum.searchPath};
                // Only searchPath is requested, and only the first result is used.
                BaseClass[] classes = cm.query(new SearchPathMultipleObject("~/credential"), props, new Sort[0], new QueryOptions());

                if ((classes != null) && (classes.length >= 1))
                {
                    // Then the search path of the user's credential in CM
                    StringProp prop = (classes[0] != null) ? classes[0].getSearchPath() : null;
                    // path stays null when the first result or its search path is missing.
                    path = (prop != null) ? prop.getValue() : path;
                }
            }
            catch (com.norbevia.jsmcommon.security.EMFSecurityException e)
            {
            	// Query failures are logged at debug level. The method then returns null instead
            	// of throwing.
            	SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
            }
            catch (com.norbevia.jsmcommon.soap.client.SDKClientException e)
            {
            	SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
            }
            finally
            {
                if (cm != null)
                {
                    cm.close();
                }
            }
        }
        return path;
    }
}
