// Stand-in for the vendor BI-bus SDK data type SetCookieVar: a cookie set by a reply (name, value).
package com.norbevia.developer.schemas.bibus._3;

public class SetCookieVar implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public SetCookieVar() {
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
