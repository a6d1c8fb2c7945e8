// Stand-in for the vendor BI-bus SDK data type StringArrayProp: a string list property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class StringArrayProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String[] value;

	public StringArrayProp() {
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}
}
