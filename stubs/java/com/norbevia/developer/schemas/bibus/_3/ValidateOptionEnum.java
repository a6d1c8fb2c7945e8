// Stand-in for the vendor BI-bus SDK data type ValidateOptionEnum: names of the validation options, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class ValidateOptionEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, ValidateOptionEnum> TABLE = new java.util.HashMap<String, ValidateOptionEnum>();

	private final String _value_;

	protected ValidateOptionEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _severity = "severity";

	public static final ValidateOptionEnum severity = new ValidateOptionEnum(_severity);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static ValidateOptionEnum fromValue(String value) {
		ValidateOptionEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("ValidateOptionEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static ValidateOptionEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof ValidateOptionEnum && _value_.equals(((ValidateOptionEnum) obj)._value_));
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
