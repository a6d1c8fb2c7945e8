// Stand-in for the vendor BI-bus SDK data type RunOptionInt: a run option with an int value.
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionInt extends RunOption {
	private int value;

	public RunOptionInt() {
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
