// Stand-in for the vendor BI-bus SDK data type NmtokenArrayProp: a name-token list property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class NmtokenArrayProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String[] value;

	public NmtokenArrayProp() {
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}
}
