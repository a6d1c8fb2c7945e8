// Stand-in for the vendor BI-bus SDK data type CAMPassport: a sign-in passport, known by its id.
package com.norbevia.developer.schemas.bibus._3;

public class CAMPassport implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String id;

	public CAMPassport() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
