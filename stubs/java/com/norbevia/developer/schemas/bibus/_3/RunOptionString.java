// Stand-in for the vendor BI-bus SDK data type RunOptionString: a run option with a string value.
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionString extends RunOption {
	private String value;

	public RunOptionString() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
