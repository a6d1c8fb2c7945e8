// Stand-in for the vendor BI-bus SDK data type UpdateActionEnum: what an add does with an object that exists already, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class UpdateActionEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, UpdateActionEnum> TABLE = new java.util.HashMap<String, UpdateActionEnum>();

	private final String _value_;

	protected UpdateActionEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _replace = "replace";

	public static final UpdateActionEnum replace = new UpdateActionEnum(_replace);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static UpdateActionEnum fromValue(String value) {
		UpdateActionEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("UpdateActionEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static UpdateActionEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof UpdateActionEnum && _value_.equals(((UpdateActionEnum) obj)._value_));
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
