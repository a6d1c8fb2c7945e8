// Stand-in for the vendor BI-bus SDK data type NmtokenProp: a name-token property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class NmtokenProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String value;

	public NmtokenProp() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
