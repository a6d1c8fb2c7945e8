// Stand-in for the vendor BI-bus SDK data type SearchPathMultipleObject: a search path that may name several objects (_value).
package com.norbevia.developer.schemas.bibus._3;

/**
 * Axis writes and reads it as simple content through its {@code _value} property
 * ({@link org.apache.axis.encoding.SimpleType}).
 */
public class SearchPathMultipleObject implements java.io.Serializable, org.apache.axis.encoding.SimpleType {
	private static final long serialVersionUID = 1L;
	private String _value;

	public SearchPathMultipleObject() {
	}

	public SearchPathMultipleObject(String _value) {
		this._value = _value;
	}

	public String get_value() {
		return _value;
	}

	public void set_value(String _value) {
		this._value = _value;
	}

	/** The value itself, or null. */
	public String toString() {
		return _value;
	}
}
