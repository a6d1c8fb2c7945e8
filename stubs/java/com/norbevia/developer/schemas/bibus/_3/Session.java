// Stand-in for the vendor BI-bus SDK data type Session: the signed-in user's session, with the user's capabilities.
package com.norbevia.developer.schemas.bibus._3;

public class Session extends BaseClass {
	private UserCapabilityEnumArrayProp userCapabilities;
	private NmtokenArrayProp extendedUserCapabilities;

	public Session() {
	}

	public UserCapabilityEnumArrayProp getUserCapabilities() {
		return userCapabilities;
	}

	public void setUserCapabilities(UserCapabilityEnumArrayProp userCapabilities) {
		this.userCapabilities = userCapabilities;
	}

	public NmtokenArrayProp getExtendedUserCapabilities() {
		return extendedUserCapabilities;
	}

	public void setExtendedUserCapabilities(NmtokenArrayProp extendedUserCapabilities) {
		this.extendedUserCapabilities = extendedUserCapabilities;
	}
}
