// Stand-in for the vendor BI-bus SDK data type QueryOptions: options of a query.
package com.norbevia.developer.schemas.bibus._3;

public class QueryOptions implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public QueryOptions() {
	}
}
