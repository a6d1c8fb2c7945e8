package com.norbevia.jsmcommon.serverinst;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.PingReply;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Tracking;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.DispatcherClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Handles pinging a dispatcher.
 * 
 */
public class DispatcherPingHandler implements PingHandler {
	/**
	 * Returns true only when the dispatcher answers with an uptime above zero. Client, URL and
	 * security errors are logged at debug level and reported as not running.
	 */
	public boolean ping(SDSInstance sdsInstance) {
		String dispatcherURLString = sdsInstance.getUrl();

		// The SDS and Dispatcher share the same host and port,
		// so check whether the instance has the URL of this SDS instance.
		SDSInstance thisSDSInstance = SDSInstanceManager.getInstance().getThisInstance();
		// An instance sharing this SDS's URL but last updated before it is reported as not
		// running, with no network call.
		if (dispatcherURLString.equals(thisSDSInstance.getUrl())) {

			// an instance at this URL that was updated BEFORE
			// this SDS was updated is reported as not running
			// without pinging.
			if (sdsInstance.getLastUpdate() < thisSDSInstance.getLastUpdate()) {
				return false;
			}
		}

		boolean retVal = false;

		BiBusHeader header = new BiBusHeader();
		Tracking tracking = new Tracking();
		header.setTracking(tracking);

		DispatcherClientPort dispatcherClient = null;
		try {
			// build the search path of the dispacther to ping
			URL url = new URL(dispatcherURLString);
			String dispatcherBaseURLString = url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort())
					+ "/p2pd";

			String dispatcherSearchString = "/configuration/dispatcher[@name='" + dispatcherBaseURLString + "']";

			// get a client for the this dispatcher
			dispatcherClient = Client.instance().getDispatcherClient(new JobBiBusHeaders(header));			
			dispatcherClient.signNextRequest("JSM");
			SearchPathSingleObject spso = new SearchPathSingleObject();
			spso.set_value(dispatcherSearchString);
			PingReply pingReply = dispatcherClient.ping(spso);	
			
			int uptime = pingReply.getUpTime();
			
			// if we got an uptime > 0, the dispatcher is running.
			if ( uptime > 0) {
				retVal = true;
			}
		} catch (SDKClientException e) {
			// Assume the dispatcher is not running
			debugLog(this, "Error pinging a dispatcher: " + e.getMessage());
		} catch (MalformedURLException e) {
			debugLog(this, "Error pinging a dispatcher: " + e.getMessage());
		} catch (EMFSecurityException e) {
			debugLog(this, "Error pinging a dispatcher: " + e.getMessage());
		} finally {
			if (dispatcherClient != null) {
				// Closed on every path once a client was obtained, including after caught errors.
				dispatcherClient.close();
			}
		}

		return retVal;
	}

	private void debugLog(Object obj, Throwable t) {
		debugLog(obj, t.getMessage());
	}

	private void debugLog(Object obj, String message) {
		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(obj, message);
	}
}
