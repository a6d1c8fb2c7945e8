// Stand-in for the vendor BI-bus SDK data type RunOptionEnum: names of the report run options, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, RunOptionEnum> TABLE = new java.util.HashMap<String, RunOptionEnum>();

	private final String _value_;

	protected RunOptionEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _outputLocation = "outputLocation";
	public static final String _outputLocale = "outputLocale";

	public static final RunOptionEnum outputLocation = new RunOptionEnum(_outputLocation);
	public static final RunOptionEnum outputLocale = new RunOptionEnum(_outputLocale);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static RunOptionEnum fromValue(String value) {
		RunOptionEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("RunOptionEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static RunOptionEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof RunOptionEnum && _value_.equals(((RunOptionEnum) obj)._value_));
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
