// Stand-in for the vendor BI-bus SDK data type AsynchSpecification: the base of the specifications run by an asynchronous service.
package com.norbevia.developer.schemas.bibus._3;

public abstract class AsynchSpecification implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public AsynchSpecification() {
	}
}
