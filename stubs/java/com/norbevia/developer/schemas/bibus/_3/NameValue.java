// Stand-in for the vendor BI-bus SDK data type NameValue: a name and value pair.
package com.norbevia.developer.schemas.bibus._3;

public class NameValue implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public NameValue() {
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
