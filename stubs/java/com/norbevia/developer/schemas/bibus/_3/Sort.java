// Stand-in for the vendor BI-bus SDK data type Sort: a sort order of a query.
package com.norbevia.developer.schemas.bibus._3;

public class Sort implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public Sort() {
	}
}
