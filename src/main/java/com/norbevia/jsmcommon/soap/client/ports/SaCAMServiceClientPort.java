/*
 * Declares the SaCAM client port: the shared ServiceAPI conversation calls plus getIdentity, which
 * returns an Identity.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.Identity;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;

/**
 * Client Port for SaCAMService.
 */
public interface SaCAMServiceClientPort extends ServiceAPI
{

	public Identity getIdentity() throws SDKClientException, EMFSecurityException;
}
