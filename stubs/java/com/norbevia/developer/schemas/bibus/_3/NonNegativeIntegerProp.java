// Stand-in for the vendor BI-bus SDK data type NonNegativeIntegerProp: a non-negative integer property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class NonNegativeIntegerProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private java.math.BigInteger value;

	public NonNegativeIntegerProp() {
	}

	public java.math.BigInteger getValue() {
		return value;
	}

	public void setValue(java.math.BigInteger value) {
		this.value = value;
	}
}
