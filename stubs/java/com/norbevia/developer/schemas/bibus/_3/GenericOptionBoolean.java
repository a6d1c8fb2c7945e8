// Stand-in for the vendor BI-bus SDK data type GenericOptionBoolean: a named option with a boolean value.
package com.norbevia.developer.schemas.bibus._3;

public class GenericOptionBoolean extends Option {
	private String name;
	private boolean value;

	public GenericOptionBoolean() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
