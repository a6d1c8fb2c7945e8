// Stand-in for the vendor BI-bus SDK data type UserCapabilityEnum: user capabilities, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class UserCapabilityEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, UserCapabilityEnum> TABLE = new java.util.HashMap<String, UserCapabilityEnum>();

	private final String _value_;

	protected UserCapabilityEnum(String value) {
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
	public static UserCapabilityEnum fromValue(String value) {
		UserCapabilityEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("UserCapabilityEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static UserCapabilityEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof UserCapabilityEnum && _value_.equals(((UserCapabilityEnum) obj)._value_));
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
