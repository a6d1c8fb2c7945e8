// Stand-in for the vendor BI-bus SDK data type SeverityEnum: message severities, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class SeverityEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, SeverityEnum> TABLE = new java.util.HashMap<String, SeverityEnum>();

	private final String _value_;

	protected SeverityEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _debug = "debug";
	public static final String _info = "info";
	public static final String _warn = "warn";
	public static final String _error = "error";
	public static final String _fatal = "fatal";

	public static final SeverityEnum debug = new SeverityEnum(_debug);
	public static final SeverityEnum info = new SeverityEnum(_info);
	public static final SeverityEnum warn = new SeverityEnum(_warn);
	public static final SeverityEnum error = new SeverityEnum(_error);
	public static final SeverityEnum fatal = new SeverityEnum(_fatal);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static SeverityEnum fromValue(String value) {
		SeverityEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("SeverityEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static SeverityEnum fromString(String value) {
		return fromValue(value);
	}

	/**
	 * Equality here is by value, while Axis-generated enumerations compare by identity alone and
	 * rely on there being one instance per value.
	 */
	public boolean equals(Object obj) {
		return obj == this || (obj instanceof SeverityEnum && _value_.equals(((SeverityEnum) obj)._value_));
	}

	public int hashCode() {
		return _value_.hashCode();
	}

	public String toString() {
		return _value_;
	}

	/** Keeps one instance per value after Java deserialization. */
	protected Object readResolve() throws java.io.ObjectStreamException {
		return fromValue(_value_);
	}
}
