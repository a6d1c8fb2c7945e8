// Stand-in for the vendor BI-bus SDK data type PowerPlay8OptionEnum: names of the PowerPlay run options, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class PowerPlay8OptionEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, PowerPlay8OptionEnum> TABLE = new java.util.HashMap<String, PowerPlay8OptionEnum>();

	private final String _value_;

	protected PowerPlay8OptionEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _outputLocation = "outputLocation";

	public static final PowerPlay8OptionEnum outputLocation = new PowerPlay8OptionEnum(_outputLocation);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static PowerPlay8OptionEnum fromValue(String value) {
		PowerPlay8OptionEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("PowerPlay8OptionEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static PowerPlay8OptionEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof PowerPlay8OptionEnum && _value_.equals(((PowerPlay8OptionEnum) obj)._value_));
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
