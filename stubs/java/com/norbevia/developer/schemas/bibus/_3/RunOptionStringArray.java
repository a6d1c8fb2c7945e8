// Stand-in for the vendor BI-bus SDK data type RunOptionStringArray: a run option with a string list value.
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionStringArray extends RunOption {
	private String[] value;

	public RunOptionStringArray() {
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}
}
