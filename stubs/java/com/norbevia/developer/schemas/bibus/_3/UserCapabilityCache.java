// Stand-in for the vendor BI-bus SDK data type UserCapabilityCache: the user's capabilities carried in the header, with their signature.
package com.norbevia.developer.schemas.bibus._3;

public class UserCapabilityCache implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private UserCapabilityEnum[] userCapabilities;
	private byte[] signature;

	public UserCapabilityCache() {
	}

	public UserCapabilityEnum[] getUserCapabilities() {
		return userCapabilities;
	}

	public void setUserCapabilities(UserCapabilityEnum[] userCapabilities) {
		this.userCapabilities = userCapabilities;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
}
