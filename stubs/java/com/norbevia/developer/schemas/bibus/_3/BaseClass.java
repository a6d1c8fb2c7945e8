// Stand-in for the vendor BI-bus SDK data type BaseClass: the base of every content store object, with the properties common to all.
package com.norbevia.developer.schemas.bibus._3;

public abstract class BaseClass implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private StringProp searchPath;
	private ClassEnumProp objectClass;
	private GuidProp storeID;
	private AncestorInfoArrayProp ancestors;
	private BaseClassArrayProp owner;
	private NmtokenArrayProp permissions;
	private StringProp tenantID;

	public BaseClass() {
	}

	public StringProp getSearchPath() {
		return searchPath;
	}

	public void setSearchPath(StringProp searchPath) {
		this.searchPath = searchPath;
	}

	public ClassEnumProp getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(ClassEnumProp objectClass) {
		this.objectClass = objectClass;
	}

	public GuidProp getStoreID() {
		return storeID;
	}

	public void setStoreID(GuidProp storeID) {
		this.storeID = storeID;
	}

	public AncestorInfoArrayProp getAncestors() {
		return ancestors;
	}

	public void setAncestors(AncestorInfoArrayProp ancestors) {
		this.ancestors = ancestors;
	}

	public BaseClassArrayProp getOwner() {
		return owner;
	}

	public void setOwner(BaseClassArrayProp owner) {
		this.owner = owner;
	}

	public NmtokenArrayProp getPermissions() {
		return permissions;
	}

	public void setPermissions(NmtokenArrayProp permissions) {
		this.permissions = permissions;
	}

	public StringProp getTenantID() {
		return tenantID;
	}

	public void setTenantID(StringProp tenantID) {
		this.tenantID = tenantID;
	}
}
