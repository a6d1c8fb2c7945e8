// Stand-in for the vendor BI-bus SDK data type ParameterCapabilityEnum: capabilities of a report parameter, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class ParameterCapabilityEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, ParameterCapabilityEnum> TABLE = new java.util.HashMap<String, ParameterCapabilityEnum>();

	private final String _value_;

	protected ParameterCapabilityEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}



	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static ParameterCapabilityEnum fromValue(String value) {
		ParameterCapabilityEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("ParameterCapabilityEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static ParameterCapabilityEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof ParameterCapabilityEnum && _value_.equals(((ParameterCapabilityEnum) obj)._value_));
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
