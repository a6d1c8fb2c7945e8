// Stand-in for the vendor BI-bus SDK data type Tenancy: the tenants a user belongs to, may read and may write.
package com.norbevia.developer.schemas.bibus._3;

public class Tenancy implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String tenantID;
	private String writeTenantID;
	private String[] readTenantIDs;
	private boolean isImpersonating;

	public Tenancy() {
	}

	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	public String getWriteTenantID() {
		return writeTenantID;
	}

	public void setWriteTenantID(String writeTenantID) {
		this.writeTenantID = writeTenantID;
	}

	public String[] getReadTenantIDs() {
		return readTenantIDs;
	}

	public void setReadTenantIDs(String[] readTenantIDs) {
		this.readTenantIDs = readTenantIDs;
	}

	public boolean isIsImpersonating() {
		return isImpersonating;
	}

	public void setIsImpersonating(boolean isImpersonating) {
		this.isImpersonating = isImpersonating;
	}
}
