// Stand-in for the vendor BI-bus SDK data type QueryReply: the objects that one query of a queryMultiple call found.
package com.norbevia.developer.schemas.bibus._3;

public class QueryReply implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private BaseClass[] queryResult;

	public QueryReply() {
	}

	public BaseClass[] getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(BaseClass[] queryResult) {
		this.queryResult = queryResult;
	}
}
