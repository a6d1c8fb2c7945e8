// Stand-in for the vendor BI-bus SDK data type BaseParameter: the description of a report parameter and its capabilities.
package com.norbevia.developer.schemas.bibus._3;

public class BaseParameter implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private ParameterCapabilityEnum[] capabilities;

	public BaseParameter() {
	}

	public ParameterCapabilityEnum[] getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(ParameterCapabilityEnum[] capabilities) {
		this.capabilities = capabilities;
	}
}
