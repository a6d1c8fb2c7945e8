// Stand-in for the vendor BI-bus SDK data type RunOptionBoolean: a run option with a boolean value.
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionBoolean extends RunOption {
	private boolean value;

	public RunOptionBoolean() {
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
