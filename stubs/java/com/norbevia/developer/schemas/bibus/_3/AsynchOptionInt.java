// Stand-in for the vendor BI-bus SDK data type AsynchOptionInt: an asynchronous conversation option with an int value.
package com.norbevia.developer.schemas.bibus._3;

public class AsynchOptionInt extends AsynchOption {
	private int value;

	public AsynchOptionInt() {
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
