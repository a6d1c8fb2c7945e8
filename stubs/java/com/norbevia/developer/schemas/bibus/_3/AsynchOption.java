// Stand-in for the vendor BI-bus SDK data type AsynchOption: the base of the asynchronous conversation options.
package com.norbevia.developer.schemas.bibus._3;

public abstract class AsynchOption extends Option {
	private AsynchOptionEnum name;

	public AsynchOption() {
	}

	public AsynchOptionEnum getName() {
		return name;
	}

	public void setName(AsynchOptionEnum name) {
		this.name = name;
	}
}
