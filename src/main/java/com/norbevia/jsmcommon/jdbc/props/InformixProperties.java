/*
 * Supplies Informix connection settings through the DB2 JCC driver and a jdbc:db2 URL. The
 * constructor builds the URL from "server", "name" and "SSLencryptionEnabled", and the component
 * argument picks the connection check query.
 */
package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.property.CMProperties;

import java.util.Properties;

public class InformixProperties extends JDBCConnectionProperties
{
	private String mUrl;
	private final String mDriver = "com.ibm.db2.jcc.DB2Driver";
	private final int mFetchSize = 10;
	private final boolean mKeepOpen = true;
	private String mCheckConnectionStatement = "SELECT 1 FROM NC_CTMAP";

	protected InformixProperties(CMProperties cmProps, String component) throws ConnectionException
	{
		super(cmProps);

		Properties props = cmProps.getProperties();
		String serverName = props.getProperty("server");
		String dbNAme = props.getProperty("name");

		if(serverName != null && serverName.trim().length() != 0)
		{
			mUrl = "jdbc:db2://" + serverName + "/" + dbNAme;
		}
		else
		{
			mUrl = "jdbc:db2:" + dbNAme;
		}
		
		// driver properties appended to the URL
		mUrl = mUrl + ":retrieveMessagesFromServerOnGetMessage=true;fullyMaterializeLobData=false;";
		
		boolean dbEncrypt = Boolean.parseBoolean(props.getProperty("SSLencryptionEnabled"));
		// The driver properties already end in a semicolon, so the SSL option is appended with no
		// separator, giving ...fullyMaterializeLobData=false;sslConnection=true;
		if (dbEncrypt)
		{
			StringBuffer tmp = new StringBuffer(mUrl);
			tmp.append("sslConnection=true;");
			mUrl = tmp.toString();
		}

		// Only the exact component "HTS" switches to the system catalog query. Any other value,
		// including null, keeps the NC_CTMAP query.
		if ("HTS".equals(component))
			mCheckConnectionStatement = "SELECT 1 FROM informix.systables";
	}

	@Override
	protected String getDefaultCheckConnectionStatement()
	{
		return mCheckConnectionStatement;
	}

	public DatabaseType getDBType()
	{
		return DatabaseType.INFORMIX;
	}

	public String getDriverStr()
	{
		return mDriver;
	}

	public int getFetchSize()
	{
		return mFetchSize;
	}

	public boolean shouldSetFetchSize()
	{
		return true;
	}

	public boolean getKeepOpen()
	{
		return mKeepOpen;
	}

	public String getUrlStr()
	{
		return mUrl;
	}

}
