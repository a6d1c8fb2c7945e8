// Stand-in for the vendor BI-bus SDK data type AsynchOptionStringArray: an asynchronous conversation option with a string list value.
package com.norbevia.developer.schemas.bibus._3;

public class AsynchOptionStringArray extends AsynchOption {
	private String[] value;

	public AsynchOptionStringArray() {
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}
}
