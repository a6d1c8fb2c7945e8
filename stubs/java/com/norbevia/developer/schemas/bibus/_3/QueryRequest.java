// Stand-in for the vendor BI-bus SDK data type QueryRequest: one query of a queryMultiple call: the search path and the properties wanted.
package com.norbevia.developer.schemas.bibus._3;

public class QueryRequest implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String search;
	private PropEnum[] properties;

	public QueryRequest() {
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public PropEnum[] getProperties() {
		return properties;
	}

	public void setProperties(PropEnum[] properties) {
		this.properties = properties;
	}
}
