// Stand-in for the vendor BI-bus SDK data type QueryMultipleResult: the result of a queryMultipleCache call.
package com.norbevia.developer.schemas.bibus._3;

public class QueryMultipleResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public QueryMultipleResult() {
	}
}
