// Stand-in for the vendor BI-bus SDK data type MultilingualStringProp: a localized text property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class MultilingualStringProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private MultilingualString[] value;

	public MultilingualStringProp() {
	}

	public MultilingualString[] getValue() {
		return value;
	}

	public void setValue(MultilingualString[] value) {
		this.value = value;
	}
}
