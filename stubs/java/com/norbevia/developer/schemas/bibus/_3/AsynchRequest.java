// Stand-in for the vendor BI-bus SDK data type AsynchRequest: the request half of an asynchronous conversation, sent back to continue it.
package com.norbevia.developer.schemas.bibus._3;

public class AsynchRequest implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public AsynchRequest() {
	}
}
