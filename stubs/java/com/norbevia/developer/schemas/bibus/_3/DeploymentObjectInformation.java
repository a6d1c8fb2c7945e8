// Stand-in for the vendor BI-bus SDK data type DeploymentObjectInformation: an object listed in a deployment: name, class and path.
package com.norbevia.developer.schemas.bibus._3;

public class DeploymentObjectInformation implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String defaultName;
	private ClassEnum objectClass;
	private SearchPathSingleObject searchPath;

	public DeploymentObjectInformation() {
	}

	public String getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	public ClassEnum getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(ClassEnum objectClass) {
		this.objectClass = objectClass;
	}

	public SearchPathSingleObject getSearchPath() {
		return searchPath;
	}

	public void setSearchPath(SearchPathSingleObject searchPath) {
		this.searchPath = searchPath;
	}
}
