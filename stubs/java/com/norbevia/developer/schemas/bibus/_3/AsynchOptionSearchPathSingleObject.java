// Stand-in for the vendor BI-bus SDK data type AsynchOptionSearchPathSingleObject: an asynchronous conversation option with a search path value.
package com.norbevia.developer.schemas.bibus._3;

public class AsynchOptionSearchPathSingleObject extends AsynchOption {
	private SearchPathSingleObject value;

	public AsynchOptionSearchPathSingleObject() {
	}

	public SearchPathSingleObject getValue() {
		return value;
	}

	public void setValue(SearchPathSingleObject value) {
		this.value = value;
	}
}
