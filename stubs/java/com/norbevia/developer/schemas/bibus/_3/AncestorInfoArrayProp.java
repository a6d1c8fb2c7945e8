// Stand-in for the vendor BI-bus SDK data type AncestorInfoArrayProp: the ancestors property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class AncestorInfoArrayProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private AncestorInfo[] value;

	public AncestorInfoArrayProp() {
	}

	public AncestorInfo[] getValue() {
		return value;
	}

	public void setValue(AncestorInfo[] value) {
		this.value = value;
	}
}
