// Stand-in for the vendor BI-bus SDK data type Base64BinaryProp: a binary property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class Base64BinaryProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private byte[] value;

	public Base64BinaryProp() {
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}
}
