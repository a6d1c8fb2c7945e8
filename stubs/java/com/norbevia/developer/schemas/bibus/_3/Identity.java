// Stand-in for the vendor BI-bus SDK data type Identity: who the signed-in user is: the user's identities and tenancy.
package com.norbevia.developer.schemas.bibus._3;

public class Identity implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private SearchPathSingleObject[] self;
	private Tenancy tenancy;

	public Identity() {
	}

	public SearchPathSingleObject[] getSelf() {
		return self;
	}

	public void setSelf(SearchPathSingleObject[] self) {
		this.self = self;
	}

	public Tenancy getTenancy() {
		return tenancy;
	}

	public void setTenancy(Tenancy tenancy) {
		this.tenancy = tenancy;
	}
}
