// Stand-in for the vendor BI-bus SDK data type CAM: the sign-in part of the header: action, passport, credential path and the last sign-in exception.
package com.norbevia.developer.schemas.bibus._3;

/**
 * Keeps Object identity for equals and hashCode, unlike a WSDL2Java bean, which compares every
 * field.
 */
public class CAM implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String action;
	private String CAMCredentialPath;
	private CAMPassport CAMPassport;
	private String[] roles;
	private byte[] securityBlob;
	private CAMException exception;

	public CAM() {
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCAMCredentialPath() {
		return CAMCredentialPath;
	}

	public void setCAMCredentialPath(String CAMCredentialPath) {
		this.CAMCredentialPath = CAMCredentialPath;
	}

	public CAMPassport getCAMPassport() {
		return CAMPassport;
	}

	public void setCAMPassport(CAMPassport CAMPassport) {
		this.CAMPassport = CAMPassport;
	}

	public String[] getRoles() {
		return roles;
	}

	public void setRoles(String[] roles) {
		this.roles = roles;
	}

	public byte[] getSecurityBlob() {
		return securityBlob;
	}

	public void setSecurityBlob(byte[] securityBlob) {
		this.securityBlob = securityBlob;
	}

	public CAMException getException() {
		return exception;
	}

	public void setException(CAMException exception) {
		this.exception = exception;
	}
}
