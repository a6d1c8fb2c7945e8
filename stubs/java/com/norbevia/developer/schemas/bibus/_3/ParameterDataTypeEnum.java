// Stand-in for the vendor BI-bus SDK data type ParameterDataTypeEnum: data types of a report parameter, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class ParameterDataTypeEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, ParameterDataTypeEnum> TABLE = new java.util.HashMap<String, ParameterDataTypeEnum>();

	private final String _value_;

	protected ParameterDataTypeEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _memberUniqueName = "memberUniqueName";
	public static final String _xsdString = "xsdString";
	public static final String _xsdInt = "xsdInt";
	public static final String _xsdFloat = "xsdFloat";
	public static final String _xsdByte = "xsdByte";
	public static final String _xsdDecimal = "xsdDecimal";
	public static final String _xsdDouble = "xsdDouble";
	public static final String _xsdLong = "xsdLong";
	public static final String _xsdShort = "xsdShort";
	public static final String _xsdTime = "xsdTime";
	public static final String _xsdUnsignedByte = "xsdUnsignedByte";
	public static final String _xsdUnsignedInt = "xsdUnsignedInt";
	public static final String _xsdUnsignedLong = "xsdUnsignedLong";
	public static final String _xsdUnsignedShort = "xsdUnsignedShort";
	public static final String _xsdDuration = "xsdDuration";
	public static final String _xsdDateTime = "xsdDateTime";
	public static final String _xsdDate = "xsdDate";
	public static final String _credential = "credential";

	public static final ParameterDataTypeEnum memberUniqueName = new ParameterDataTypeEnum(_memberUniqueName);
	public static final ParameterDataTypeEnum xsdString = new ParameterDataTypeEnum(_xsdString);
	public static final ParameterDataTypeEnum xsdInt = new ParameterDataTypeEnum(_xsdInt);
	public static final ParameterDataTypeEnum xsdFloat = new ParameterDataTypeEnum(_xsdFloat);
	public static final ParameterDataTypeEnum xsdByte = new ParameterDataTypeEnum(_xsdByte);
	public static final ParameterDataTypeEnum xsdDecimal = new ParameterDataTypeEnum(_xsdDecimal);
	public static final ParameterDataTypeEnum xsdDouble = new ParameterDataTypeEnum(_xsdDouble);
	public static final ParameterDataTypeEnum xsdLong = new ParameterDataTypeEnum(_xsdLong);
	public static final ParameterDataTypeEnum xsdShort = new ParameterDataTypeEnum(_xsdShort);
	public static final ParameterDataTypeEnum xsdTime = new ParameterDataTypeEnum(_xsdTime);
	public static final ParameterDataTypeEnum xsdUnsignedByte = new ParameterDataTypeEnum(_xsdUnsignedByte);
	public static final ParameterDataTypeEnum xsdUnsignedInt = new ParameterDataTypeEnum(_xsdUnsignedInt);
	public static final ParameterDataTypeEnum xsdUnsignedLong = new ParameterDataTypeEnum(_xsdUnsignedLong);
	public static final ParameterDataTypeEnum xsdUnsignedShort = new ParameterDataTypeEnum(_xsdUnsignedShort);
	public static final ParameterDataTypeEnum xsdDuration = new ParameterDataTypeEnum(_xsdDuration);
	public static final ParameterDataTypeEnum xsdDateTime = new ParameterDataTypeEnum(_xsdDateTime);
	public static final ParameterDataTypeEnum xsdDate = new ParameterDataTypeEnum(_xsdDate);
	public static final ParameterDataTypeEnum credential = new ParameterDataTypeEnum(_credential);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static ParameterDataTypeEnum fromValue(String value) {
		ParameterDataTypeEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("ParameterDataTypeEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static ParameterDataTypeEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof ParameterDataTypeEnum && _value_.equals(((ParameterDataTypeEnum) obj)._value_));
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
