// Stand-in for the vendor BI-bus SDK data type RunOptionAnyURI: a run option with a URI value.
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionAnyURI extends RunOption {
	private String value;

	public RunOptionAnyURI() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
