// Stand-in for the vendor BI-bus SDK data type ValidateSeverityEnum: validation defect severities, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class ValidateSeverityEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, ValidateSeverityEnum> TABLE = new java.util.HashMap<String, ValidateSeverityEnum>();

	private final String _value_;

	protected ValidateSeverityEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _information = "information";
	public static final String _warning = "warning";
	public static final String _error = "error";

	public static final ValidateSeverityEnum information = new ValidateSeverityEnum(_information);
	public static final ValidateSeverityEnum warning = new ValidateSeverityEnum(_warning);
	public static final ValidateSeverityEnum error = new ValidateSeverityEnum(_error);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static ValidateSeverityEnum fromValue(String value) {
		ValidateSeverityEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("ValidateSeverityEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static ValidateSeverityEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof ValidateSeverityEnum && _value_.equals(((ValidateSeverityEnum) obj)._value_));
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
