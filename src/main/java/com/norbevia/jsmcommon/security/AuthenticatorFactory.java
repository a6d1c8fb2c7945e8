/*
 * Holds one process-wide IAuthenticator, built lazily as a CAMAuthenticatorImpl unless one was set
 * first, alongside shared action and permission name strings.
 */
package com.norbevia.jsmcommon.security;

public class AuthenticatorFactory {

	public final static String VALIDATE_ACTION = "validate";
	public final static String LOGONAS_ACTION = "logonAs";
	public final static String LOGOFF_ACTION = "logoff";
	public final static String CREATE_CREDENTIAL = "generateTC";
	public final static String EXECUTE = "execute";
	public final static String READ = "read";
	public final static String SETPOLICY = "setPolicy";
	public final static String TRAVERSE = "traverse";
	public final static String WRITE = "write";

	private static volatile IAuthenticator m_instance;

	/**
	 * Double-checked locking on the volatile field: the inner null check stops two threads that
	 * both saw null from each building a default.
	 */
	static public IAuthenticator getInstance() {
		if (m_instance == null) {
			synchronized (AuthenticatorFactory.class) {
				if (m_instance == null)
					m_instance = new CAMAuthenticatorImpl();
			}
		}
		return m_instance;
	}

	/**
	 * Replaces the instance without locking; passing null makes the next getInstance build a new
	 * default.
	 */
	static public void setAuthenticator(IAuthenticator auth) {
		m_instance = auth;
	}
}
