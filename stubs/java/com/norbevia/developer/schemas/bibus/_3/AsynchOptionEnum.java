// Stand-in for the vendor BI-bus SDK data type AsynchOptionEnum: names of the asynchronous conversation options, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class AsynchOptionEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, AsynchOptionEnum> TABLE = new java.util.HashMap<String, AsynchOptionEnum>();

	private final String _value_;

	protected AsynchOptionEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _runContext = "runContext";
	public static final String _primaryWaitThreshold = "primaryWaitThreshold";
	public static final String _historyLocation = "historyLocation";
	public static final String _restartHistoryLocation = "restartHistoryLocation";
	public static final String _skipTaskHistoryLocations = "skipTaskHistoryLocations";

	public static final AsynchOptionEnum runContext = new AsynchOptionEnum(_runContext);
	public static final AsynchOptionEnum primaryWaitThreshold = new AsynchOptionEnum(_primaryWaitThreshold);
	public static final AsynchOptionEnum historyLocation = new AsynchOptionEnum(_historyLocation);
	public static final AsynchOptionEnum restartHistoryLocation = new AsynchOptionEnum(_restartHistoryLocation);
	public static final AsynchOptionEnum skipTaskHistoryLocations = new AsynchOptionEnum(_skipTaskHistoryLocations);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static AsynchOptionEnum fromValue(String value) {
		AsynchOptionEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("AsynchOptionEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static AsynchOptionEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof AsynchOptionEnum && _value_.equals(((AsynchOptionEnum) obj)._value_));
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
