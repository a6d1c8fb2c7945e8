// Stand-in for the vendor BI-bus SDK data type SmtpContentTypeEnum: content types of a composite e-mail part, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class SmtpContentTypeEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, SmtpContentTypeEnum> TABLE = new java.util.HashMap<String, SmtpContentTypeEnum>();

	private final String _value_;

	protected SmtpContentTypeEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _alternative = "alternative";

	public static final SmtpContentTypeEnum alternative = new SmtpContentTypeEnum(_alternative);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static SmtpContentTypeEnum fromValue(String value) {
		SmtpContentTypeEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("SmtpContentTypeEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static SmtpContentTypeEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof SmtpContentTypeEnum && _value_.equals(((SmtpContentTypeEnum) obj)._value_));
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
