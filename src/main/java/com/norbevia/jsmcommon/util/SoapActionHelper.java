package com.norbevia.jsmcommon.util;

import com.ibm.norbevia.internal.ombridge.BridgeHandler;

import java.util.List;

public class SoapActionHelper {

	/**
	 * Gets the current version: the first supported version, or "201505" if none are listed.
	 */
	public static String getCurrentVersion() {
		List<String> versions = BridgeHandler.getSupportedVersions();
		
		// The first entry is treated as current, so the order of the list returned by
		// BridgeHandler decides the result.
		return versions.isEmpty() ? "201505" : versions.get(0);
	}
	
}
