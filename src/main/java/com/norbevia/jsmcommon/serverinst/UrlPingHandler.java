/*
 * Checks an instance by sending a request to its URL and counts only HTTP status 200 as alive. The
 * timeout comes from CRNProperties, with a built-in fallback.
 */
package com.norbevia.jsmcommon.serverinst;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.net.HttpURLConnection;
import java.net.URL;

public class UrlPingHandler implements PingHandler {

	/**
	 * Fallback in milliseconds, passed as the default for the sds.ping.connection.timeout
	 * property.
	 */
	private static final int DEFAULT_PING_CONNECTION_TIMEOUT = 10000;

	/**
	 * Calls the sds instance URL; the URL is valid if the received rc is 200.
	 * 
	 * @param staleInstance
	 * @return true if the instance answered with rc 200
	 */
	@Override
	public boolean ping(SDSInstance staleInstance) {
		boolean pingOk = true;
		// The same value bounds both connecting and reading.
		int pingTimeout = CRNProperties.getInstance().getIntProperty("sds.ping.connection.timeout",
		    DEFAULT_PING_CONNECTION_TIMEOUT);
		HttpURLConnection huc = null;
		try {
			URL url = new URL(staleInstance.getUrl());
			huc = (HttpURLConnection) url.openConnection();
			huc.setConnectTimeout(pingTimeout);
			huc.setReadTimeout(pingTimeout);
			// getResponseCode sends the request; any other status, e.g. 404 or 500, gives false.
			int responseCode = huc.getResponseCode();
			pingOk = (responseCode == 200);
		}
		catch (Throwable e) {
			// Any throwable counts as a failed ping, such as a malformed URL, a non-HTTP URL
			// failing the cast, or a timeout.
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(this, e.getLocalizedMessage());
			pingOk = false;
		}
		finally {
			if (huc != null) {
				// Disconnect runs whatever the outcome, releasing the connection.
				huc.disconnect();
			}
		}
		return pingOk;
	}

}
