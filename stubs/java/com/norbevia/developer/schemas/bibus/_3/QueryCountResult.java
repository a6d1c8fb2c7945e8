// Stand-in for the vendor BI-bus SDK data type QueryCountResult: one result of a queryCount call: how many objects were counted.
package com.norbevia.developer.schemas.bibus._3;

public class QueryCountResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int count;

	public QueryCountResult() {
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
