// Stand-in for the vendor BI-bus SDK data type UserCapabilityEnumArrayProp: a user capability list property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class UserCapabilityEnumArrayProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private UserCapabilityEnum[] value;

	public UserCapabilityEnumArrayProp() {
	}

	public UserCapabilityEnum[] getValue() {
		return value;
	}

	public void setValue(UserCapabilityEnum[] value) {
		this.value = value;
	}
}
