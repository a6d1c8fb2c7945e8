// Stand-in for the vendor BI-bus SDK data type PropEnum: names of object properties asked for in a query, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class PropEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, PropEnum> TABLE = new java.util.HashMap<String, PropEnum>();

	private final String _value_;

	protected PropEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _searchPath = "searchPath";
	public static final String _defaultName = "defaultName";
	public static final String _objectClass = "objectClass";
	public static final String _storeID = "storeID";
	public static final String _ancestors = "ancestors";
	public static final String _owner = "owner";
	public static final String _permissions = "permissions";
	public static final String _tenantID = "tenantID";
	public static final String _options = "options";
	public static final String _definition = "definition";
	public static final String _related = "related";
	public static final String _detail = "detail";
	public static final String _detailTime = "detailTime";
	public static final String _severity = "severity";
	public static final String _status = "status";
	public static final String _eventID = "eventID";
	public static final String _ownerEventID = "ownerEventID";
	public static final String _restartEventID = "restartEventID";
	public static final String _routingServerGroup = "routingServerGroup";
	public static final String _routingHints = "routingHints";
	public static final String _userCapabilities = "userCapabilities";
	public static final String _extendedUserCapabilities = "extendedUserCapabilities";
	public static final String _dispatcherPath = "dispatcherPath";
	public static final String _dispatcherID = "dispatcherID";
	public static final String _runningState = "runningState";

	public static final PropEnum searchPath = new PropEnum(_searchPath);
	public static final PropEnum defaultName = new PropEnum(_defaultName);
	public static final PropEnum objectClass = new PropEnum(_objectClass);
	public static final PropEnum storeID = new PropEnum(_storeID);
	public static final PropEnum ancestors = new PropEnum(_ancestors);
	public static final PropEnum owner = new PropEnum(_owner);
	public static final PropEnum permissions = new PropEnum(_permissions);
	public static final PropEnum tenantID = new PropEnum(_tenantID);
	public static final PropEnum options = new PropEnum(_options);
	public static final PropEnum definition = new PropEnum(_definition);
	public static final PropEnum related = new PropEnum(_related);
	public static final PropEnum detail = new PropEnum(_detail);
	public static final PropEnum detailTime = new PropEnum(_detailTime);
	public static final PropEnum severity = new PropEnum(_severity);
	public static final PropEnum status = new PropEnum(_status);
	public static final PropEnum eventID = new PropEnum(_eventID);
	public static final PropEnum ownerEventID = new PropEnum(_ownerEventID);
	public static final PropEnum restartEventID = new PropEnum(_restartEventID);
	public static final PropEnum routingServerGroup = new PropEnum(_routingServerGroup);
	public static final PropEnum routingHints = new PropEnum(_routingHints);
	public static final PropEnum userCapabilities = new PropEnum(_userCapabilities);
	public static final PropEnum extendedUserCapabilities = new PropEnum(_extendedUserCapabilities);
	public static final PropEnum dispatcherPath = new PropEnum(_dispatcherPath);
	public static final PropEnum dispatcherID = new PropEnum(_dispatcherID);
	public static final PropEnum runningState = new PropEnum(_runningState);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static PropEnum fromValue(String value) {
		PropEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("PropEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static PropEnum fromString(String value) {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this || (obj instanceof PropEnum && _value_.equals(((PropEnum) obj)._value_));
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
