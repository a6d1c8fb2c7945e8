// Stand-in for the vendor BI-bus SDK data type AnyTypeProp: a property of any simple type, held as text (value).
package com.norbevia.developer.schemas.bibus._3;

public class AnyTypeProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String value;

	public AnyTypeProp() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
