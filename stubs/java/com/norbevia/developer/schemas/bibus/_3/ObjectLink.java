// Stand-in for the vendor BI-bus SDK data type ObjectLink: a link to an object: its label, class and search path.
package com.norbevia.developer.schemas.bibus._3;

public class ObjectLink implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String label;
	private ClassEnum objectClass;
	private SearchPathSingleObject searchPath;

	public ObjectLink() {
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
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
