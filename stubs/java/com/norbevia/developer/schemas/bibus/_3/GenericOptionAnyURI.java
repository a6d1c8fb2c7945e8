// Stand-in for the vendor BI-bus SDK data type GenericOptionAnyURI: a named option with a URI value.
package com.norbevia.developer.schemas.bibus._3;

public class GenericOptionAnyURI extends Option {
	private String name;
	private String value;

	public GenericOptionAnyURI() {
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
