// Stand-in for the vendor BI-bus SDK data type BaseClassArrayProp: a property holding related objects (value).
package com.norbevia.developer.schemas.bibus._3;

public class BaseClassArrayProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private BaseClass[] value;

	public BaseClassArrayProp() {
	}

	public BaseClass[] getValue() {
		return value;
	}

	public void setValue(BaseClass[] value) {
		this.value = value;
	}
}
