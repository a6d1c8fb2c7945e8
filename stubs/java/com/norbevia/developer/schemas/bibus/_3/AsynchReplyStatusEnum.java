// Stand-in for the vendor BI-bus SDK data type AsynchReplyStatusEnum: states of an asynchronous conversation reply, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class AsynchReplyStatusEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, AsynchReplyStatusEnum> TABLE = new java.util.HashMap<String, AsynchReplyStatusEnum>();

	private final String _value_;

	protected AsynchReplyStatusEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _working = "working";
	public static final String _stillWorking = "stillWorking";
	public static final String _complete = "complete";
	public static final String _conversationComplete = "conversationComplete";

	public static final AsynchReplyStatusEnum working = new AsynchReplyStatusEnum(_working);
	public static final AsynchReplyStatusEnum stillWorking = new AsynchReplyStatusEnum(_stillWorking);
	public static final AsynchReplyStatusEnum complete = new AsynchReplyStatusEnum(_complete);
	public static final AsynchReplyStatusEnum conversationComplete = new AsynchReplyStatusEnum(_conversationComplete);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static AsynchReplyStatusEnum fromValue(String value) {
		AsynchReplyStatusEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("AsynchReplyStatusEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static AsynchReplyStatusEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof AsynchReplyStatusEnum && _value_.equals(((AsynchReplyStatusEnum) obj)._value_));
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
