// Stand-in for the vendor BI-bus SDK data type ParameterValue: the values given to one report parameter.
package com.norbevia.developer.schemas.bibus._3;

public class ParameterValue implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private ParmValueItem[] value;

	public ParameterValue() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ParmValueItem[] getValue() {
		return value;
	}

	public void setValue(ParmValueItem[] value) {
		this.value = value;
	}
}
