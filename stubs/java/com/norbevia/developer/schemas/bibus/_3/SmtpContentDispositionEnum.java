// Stand-in for the vendor BI-bus SDK data type SmtpContentDispositionEnum: content dispositions of an e-mail part, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class SmtpContentDispositionEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, SmtpContentDispositionEnum> TABLE = new java.util.HashMap<String, SmtpContentDispositionEnum>();

	private final String _value_;

	protected SmtpContentDispositionEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _inline = "inline";
	public static final String _attachment = "attachment";

	public static final SmtpContentDispositionEnum inline = new SmtpContentDispositionEnum(_inline);
	public static final SmtpContentDispositionEnum attachment = new SmtpContentDispositionEnum(_attachment);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static SmtpContentDispositionEnum fromValue(String value) {
		SmtpContentDispositionEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("SmtpContentDispositionEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static SmtpContentDispositionEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof SmtpContentDispositionEnum && _value_.equals(((SmtpContentDispositionEnum) obj)._value_));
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
