// Stand-in for the vendor BI-bus SDK data type AncestorInfo: one ancestor of an object: its path, class, store id and title.
package com.norbevia.developer.schemas.bibus._3;

public class AncestorInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String searchPath;
	private ClassEnum objectClass;
	private Guid storeID;
	private String title;

	public AncestorInfo() {
	}

	public String getSearchPath() {
		return searchPath;
	}

	public void setSearchPath(String searchPath) {
		this.searchPath = searchPath;
	}

	public ClassEnum getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(ClassEnum objectClass) {
		this.objectClass = objectClass;
	}

	public Guid getStoreID() {
		return storeID;
	}

	public void setStoreID(Guid storeID) {
		this.storeID = storeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
