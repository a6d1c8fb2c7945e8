// Stand-in for the vendor BI-bus SDK data type QueryCountOptions: options of a queryCount call.
package com.norbevia.developer.schemas.bibus._3;

public class QueryCountOptions implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public QueryCountOptions() {
	}
}
