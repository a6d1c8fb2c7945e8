// Stand-in for the vendor BI-bus SDK data type QueryCountResult: one result of a queryCount call.
package com.norbevia.developer.schemas.bibus._3;

public class QueryCountResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public QueryCountResult() {
	}
}
