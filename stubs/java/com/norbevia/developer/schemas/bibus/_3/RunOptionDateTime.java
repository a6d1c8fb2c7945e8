// Stand-in for the vendor BI-bus SDK data type RunOptionDateTime: a run option with a date-time value.
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionDateTime extends RunOption {
	private java.util.Calendar value;

	public RunOptionDateTime() {
	}

	public java.util.Calendar getValue() {
		return value;
	}

	public void setValue(java.util.Calendar value) {
		this.value = value;
	}
}
