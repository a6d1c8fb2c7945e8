// Stand-in for the vendor BI-bus SDK data type DeploymentOptionSearchPathSingleObjectArray: a deployment option with a search path list value.
package com.norbevia.developer.schemas.bibus._3;

public class DeploymentOptionSearchPathSingleObjectArray extends Option {
	private String name;
	private SearchPathSingleObject[] value;

	public DeploymentOptionSearchPathSingleObjectArray() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SearchPathSingleObject[] getValue() {
		return value;
	}

	public void setValue(SearchPathSingleObject[] value) {
		this.value = value;
	}
}
