// Stand-in for the vendor BI-bus SDK data type CookieVar: a cookie sent with a request (name, value).
package com.norbevia.developer.schemas.bibus._3;

public class CookieVar implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public CookieVar() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
