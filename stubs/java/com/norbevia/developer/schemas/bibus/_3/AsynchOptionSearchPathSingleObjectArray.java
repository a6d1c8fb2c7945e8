// Stand-in for the vendor BI-bus SDK data type AsynchOptionSearchPathSingleObjectArray: an asynchronous conversation option with a search path list value.
package com.norbevia.developer.schemas.bibus._3;

public class AsynchOptionSearchPathSingleObjectArray extends AsynchOption {
	private SearchPathSingleObject[] value;

	public AsynchOptionSearchPathSingleObjectArray() {
	}

	public SearchPathSingleObject[] getValue() {
		return value;
	}

	public void setValue(SearchPathSingleObject[] value) {
		this.value = value;
	}
}
