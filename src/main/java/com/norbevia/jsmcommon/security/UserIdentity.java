/*
 * Derives a user's role and tenant access from a signed identity's CAM IDs and Tenancy, then
 * decides whether tenant filtering applies and with which tenant IDs. The first constructor
 * computes all of this; the second takes every value as given. Callers read the results through
 * the getters.
 */
package com.norbevia.jsmcommon.security;

import com.norbevia.developer.schemas.bibus._3.Identity;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Tenancy;

/**
 * Represents the data contained in the Tenancy element of the SIS envleope identity
 * plus additionnal fields that allow to handle the filtering of data based on tenancy
 */
public class UserIdentity 
{	

	/**
	 * A role is recognised by an exact match of its CAM ID string; NON_ADMIN has none, so it is
	 * never matched.
	 */
	public enum Role {
		SYSTEM_ADMIN("CAMID(\"::System Administrators\")"),
		TENANT_ADMIN("CAMID(\"::Tenant Administrators\")"),
		NON_ADMIN(null);
		
		public String camID = null;
		
		private Role(String asCamID) {
			this.camID = asCamID;
		}

	}
	
	private static final String PUBLIC_TENANT_ID = "";

	private String trueTenantID;;
	private String[] readTenantIDs;
	private String writeTenantID;
	private boolean isImpersonating  = false;;
	private Role role;
	
	private boolean doTenantFiltering = false;
	private String[] tenantIDsForFiltering;

	/**
	 * Initializes the UserIdentity instance from the {@link Identity} found in the signed
	 * SIS envelope
	 * 
	 * @param identity the identity 
	 * 													
	 * @see Identity
	 */
	public UserIdentity(Identity identity) 
	{
		
		// Set before the null check, so a null identity gives a non-admin with no tenants and
		// filtering off.
		role = Role.NON_ADMIN;
		
		if (identity == null) {	
			return;
		}
		
		SearchPathSingleObject[] camIDs = identity.getSelf();
		if (camIDs != null && camIDs.length > 0) {
			// A system-admin match wins and stops the scan; a tenant-admin match keeps scanning,
			// so a later system-admin ID still overrides it.
			for (int i = 0; i < camIDs.length; i++) {
				if (Role.SYSTEM_ADMIN.camID.equals(camIDs[i].get_value())) {
					role = Role.SYSTEM_ADMIN;
					break;
				}
				else if (Role.TENANT_ADMIN.camID.equals(camIDs[i].get_value())) {
					role = Role.TENANT_ADMIN;
				}
			}
		}
		
		Tenancy tenancy = identity.getTenancy();
		trueTenantID = tenancy.getTenantID();
		writeTenantID = tenancy.getWriteTenantID();
		readTenantIDs = tenancy.getReadTenantIDs();
		isImpersonating = tenancy.isIsImpersonating();
		
		// Non-admins are always filtered: by their read tenants if any, otherwise by the public
		// tenant plus their own, e.g. tenant t1 gives {PUBLIC_TENANT_ID, t1}. Admins are filtered
		// only when read tenants are present.
		if (role.equals(Role.NON_ADMIN)) {
			doTenantFiltering = true;
			if (readTenantIDs != null && readTenantIDs.length > 0) {
				tenantIDsForFiltering = readTenantIDs;
			}
			else {
				tenantIDsForFiltering = new String[] {PUBLIC_TENANT_ID, trueTenantID};
			}
		}
		else if (readTenantIDs != null && readTenantIDs.length > 0) {

				doTenantFiltering = true;
				tenantIDsForFiltering = readTenantIDs; 
		}
	}	
	
	/**
	 * Copies readTenantIDs but keeps tenantIDsForFiltering by reference; writeTenantID stays null.
	 */
	public UserIdentity(Role role, String tenantID, String readTenantIDs[], boolean isImpersonating, boolean doFiltering, String[] tenantIDsForFiltering) {
		super();
		this.role = role;
		this.trueTenantID = tenantID;
		if (readTenantIDs != null) {
			this.readTenantIDs = readTenantIDs.clone();
		}
		this.isImpersonating = isImpersonating;
		this.doTenantFiltering = doFiltering;
		this.tenantIDsForFiltering = tenantIDsForFiltering;
	}
	
	public Role getRole() {
		return role;
	}
	

	public boolean isImpersonating() {
		return isImpersonating;
	}

	public String getTrueTenantID() {
		return trueTenantID;
	}

	
	public String getWriteTenantID() {
		return writeTenantID;
	}

	
	/**
	 * Example: {a, b} gives "[a,b]"; a null or empty array gives "[]".
	 */
	public String getReadTenantIDsToString() {		
		
		StringBuffer readTenantIDStrBuf = new StringBuffer("[");
		
		if (readTenantIDs != null) {
			for (int i=0; i<readTenantIDs.length; i++) {
				readTenantIDStrBuf.append(readTenantIDs[i]);
				if (i < readTenantIDs.length - 1) {
					readTenantIDStrBuf.append(",");
				}
			}
		}
		readTenantIDStrBuf.append("]");
		return readTenantIDStrBuf.toString();
	}

	
	public boolean doTenantFiltering() {
		return doTenantFiltering;
	}

	
	public String[] getTenantIDsForFiltering() {
		return tenantIDsForFiltering;
	}
}
