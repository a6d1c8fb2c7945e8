// Stand-in for the vendor BI-bus SDK data type SeverityEnumProp: a severity property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class SeverityEnumProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private SeverityEnum value;

	public SeverityEnumProp() {
	}

	public SeverityEnum getValue() {
		return value;
	}

	public void setValue(SeverityEnum value) {
		this.value = value;
	}
}
