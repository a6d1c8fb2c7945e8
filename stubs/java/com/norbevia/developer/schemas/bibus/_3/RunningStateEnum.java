// Stand-in for the vendor BI-bus SDK data type RunningStateEnum: running states of a dispatcher or service, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class RunningStateEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, RunningStateEnum> TABLE = new java.util.HashMap<String, RunningStateEnum>();

	private final String _value_;

	protected RunningStateEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _running = "running";
	public static final String _stopped = "stopped";

	public static final RunningStateEnum running = new RunningStateEnum(_running);
	public static final RunningStateEnum stopped = new RunningStateEnum(_stopped);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static RunningStateEnum fromValue(String value) {
		RunningStateEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("RunningStateEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static RunningStateEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof RunningStateEnum && _value_.equals(((RunningStateEnum) obj)._value_));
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
