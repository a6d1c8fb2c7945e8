// Stand-in for the vendor BI-bus SDK data type ClassEnumProp: the object class property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class ClassEnumProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private ClassEnum value;

	public ClassEnumProp() {
	}

	public ClassEnum getValue() {
		return value;
	}

	public void setValue(ClassEnum value) {
		this.value = value;
	}
}
