// Stand-in for the vendor BI-bus SDK data type MultilingualToken: a token in one language (locale, value).
package com.norbevia.developer.schemas.bibus._3;

public class MultilingualToken implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String locale;
	private String value;

	public MultilingualToken() {
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
