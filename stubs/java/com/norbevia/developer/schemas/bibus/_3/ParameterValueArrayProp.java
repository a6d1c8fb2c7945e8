// Stand-in for the vendor BI-bus SDK data type ParameterValueArrayProp: a property holding parameter values (value).
package com.norbevia.developer.schemas.bibus._3;

public class ParameterValueArrayProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private ParameterValue[] value;

	public ParameterValueArrayProp() {
	}

	public ParameterValue[] getValue() {
		return value;
	}

	public void setValue(ParameterValue[] value) {
		this.value = value;
	}
}
