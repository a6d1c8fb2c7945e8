// Stand-in for the vendor BI-bus SDK data type AsynchDetail: the base of the details of an asynchronous reply.
package com.norbevia.developer.schemas.bibus._3;

public abstract class AsynchDetail implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public AsynchDetail() {
	}
}
