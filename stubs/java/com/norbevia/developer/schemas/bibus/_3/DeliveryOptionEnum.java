// Stand-in for the vendor BI-bus SDK data type DeliveryOptionEnum: names of the delivery options, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class DeliveryOptionEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, DeliveryOptionEnum> TABLE = new java.util.HashMap<String, DeliveryOptionEnum>();

	private final String _value_;

	protected DeliveryOptionEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _memoPart = "memoPart";
	public static final String _subject = "subject";
	public static final String _toAddress = "toAddress";
	public static final String _ccAddress = "ccAddress";
	public static final String _bccAddress = "bccAddress";

	public static final DeliveryOptionEnum memoPart = new DeliveryOptionEnum(_memoPart);
	public static final DeliveryOptionEnum subject = new DeliveryOptionEnum(_subject);
	public static final DeliveryOptionEnum toAddress = new DeliveryOptionEnum(_toAddress);
	public static final DeliveryOptionEnum ccAddress = new DeliveryOptionEnum(_ccAddress);
	public static final DeliveryOptionEnum bccAddress = new DeliveryOptionEnum(_bccAddress);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static DeliveryOptionEnum fromValue(String value) {
		DeliveryOptionEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("DeliveryOptionEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static DeliveryOptionEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof DeliveryOptionEnum && _value_.equals(((DeliveryOptionEnum) obj)._value_));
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
