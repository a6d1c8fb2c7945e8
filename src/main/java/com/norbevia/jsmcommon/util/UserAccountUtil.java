package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.Account;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

/**
 * The user account of a request, or a given account. Two instances are equal when their accounts
 * have the same search path, which tells whether the user of a request owns an object.
 */
public class UserAccountUtil
{
    /** The search path the content manager resolves to the account of the current user. */
    private static final String CURRENT_USER_PATH = "~";

    private JobBiBusHeaders m_headers;

    private Account m_account;

    /**
     * The account of the user of the request; it is asked of the content manager on the first
     * call to getUserAccount().
     */
    public UserAccountUtil(JobBiBusHeaders headers)
    {
        m_headers = headers;
    }

    public UserAccountUtil(Account account)
    {
        m_account = account;
    }

    /**
     * Returns the account, or null when the content manager query fails or gives no account. A
     * failed query is logged at debug level and asked again on the next call.
     */
    public Account getUserAccount()
    {
        if (m_account == null && m_headers != null)
        {
            m_account = queryUserAccount();
        }
        return m_account;
    }

    private Account queryUserAccount()
    {
        Account account = null;
        ContentManagerServiceClientPort cm = null;
        try
        {
            cm = Client.instance().getContentManagerServiceClient(m_headers);
            BaseClass[] classes = cm.query(new SearchPathMultipleObject(CURRENT_USER_PATH),
                    new PropEnum[] { PropEnum.searchPath, PropEnum.storeID, PropEnum.defaultName, PropEnum.tenantID },
                    new Sort[0], new QueryOptions());

            if (classes != null && classes.length >= 1 && classes[0] instanceof Account)
            {
                account = (Account) classes[0];
            }
        }
        catch (EMFSecurityException e)
        {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
        }
        catch (SDKClientException e)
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
        return account;
    }

    /**
     * The search path of the account, or null when there is no account or it has no search path.
     */
    private String getSearchPath()
    {
        Account account = getUserAccount();
        StringProp searchPath = (account != null ? account.getSearchPath() : null);
        return (searchPath != null ? searchPath.getValue() : null);
    }

    /**
     * True when both accounts are known and have the same search path.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof UserAccountUtil))
        {
            return false;
        }
        String searchPath = getSearchPath();
        return searchPath != null && searchPath.equals(((UserAccountUtil) obj).getSearchPath());
    }

    public int hashCode()
    {
        String searchPath = getSearchPath();
        return (searchPath != null ? searchPath.hashCode() : 0);
    }
}
