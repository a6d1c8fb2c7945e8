// Stand-in for the vendor BI-bus SDK data type LanguageProp: a language (locale) property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class LanguageProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String value;

	public LanguageProp() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
