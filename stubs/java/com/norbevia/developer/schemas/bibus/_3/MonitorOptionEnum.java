// Stand-in for the vendor BI-bus SDK data type MonitorOptionEnum: names of the monitor service options, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class MonitorOptionEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, MonitorOptionEnum> TABLE = new java.util.HashMap<String, MonitorOptionEnum>();

	private final String _value_;

	protected MonitorOptionEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _background = "background";
	public static final String _dispatcherID = "dispatcherID";

	public static final MonitorOptionEnum background = new MonitorOptionEnum(_background);
	public static final MonitorOptionEnum dispatcherID = new MonitorOptionEnum(_dispatcherID);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static MonitorOptionEnum fromValue(String value) {
		MonitorOptionEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("MonitorOptionEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static MonitorOptionEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof MonitorOptionEnum && _value_.equals(((MonitorOptionEnum) obj)._value_));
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
