// Stand-in for the vendor BI-bus SDK data type BooleanProp: a boolean property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class BooleanProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private boolean value;

	public BooleanProp() {
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
