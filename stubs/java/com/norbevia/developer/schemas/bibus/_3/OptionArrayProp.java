// Stand-in for the vendor BI-bus SDK data type OptionArrayProp: a property holding options (value).
package com.norbevia.developer.schemas.bibus._3;

public class OptionArrayProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private Option[] value;

	public OptionArrayProp() {
	}

	public Option[] getValue() {
		return value;
	}

	public void setValue(Option[] value) {
		this.value = value;
	}
}
