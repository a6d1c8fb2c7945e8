// Stand-in for the vendor BI-bus SDK data type OutputEncapsulationEnum: ways to wrap a report output, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class OutputEncapsulationEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, OutputEncapsulationEnum> TABLE = new java.util.HashMap<String, OutputEncapsulationEnum>();

	private final String _value_;

	protected OutputEncapsulationEnum(String value) {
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
	public static OutputEncapsulationEnum fromValue(String value) {
		OutputEncapsulationEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("OutputEncapsulationEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static OutputEncapsulationEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof OutputEncapsulationEnum && _value_.equals(((OutputEncapsulationEnum) obj)._value_));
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
