// Stand-in for the vendor BI-bus SDK data type MonitorAddOptionEnum: names of the monitor service add options, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class MonitorAddOptionEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, MonitorAddOptionEnum> TABLE = new java.util.HashMap<String, MonitorAddOptionEnum>();

	private final String _value_;

	protected MonitorAddOptionEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _dependentStep = "dependentStep";

	public static final MonitorAddOptionEnum dependentStep = new MonitorAddOptionEnum(_dependentStep);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static MonitorAddOptionEnum fromValue(String value) {
		MonitorAddOptionEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("MonitorAddOptionEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static MonitorAddOptionEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof MonitorAddOptionEnum && _value_.equals(((MonitorAddOptionEnum) obj)._value_));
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
