// Stand-in for the vendor BI-bus SDK data type ClassEnum: object classes of the content store, Axis enumeration style.
package com.norbevia.developer.schemas.bibus._3;

public class ClassEnum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final java.util.Map<String, ClassEnum> TABLE = new java.util.HashMap<String, ClassEnum>();

	private final String _value_;

	protected ClassEnum(String value) {
		_value_ = value;
		TABLE.put(value, this);
	}

	public static final String _agentDefinition = "agentDefinition";
	public static final String _agentDefinitionView = "agentDefinitionView";
	public static final String _analysis = "analysis";
	public static final String _output = "output";
	public static final String _page = "page";
	public static final String _query = "query";
	public static final String _report = "report";
	public static final String _reportView = "reportView";
	public static final String _interactiveReport = "interactiveReport";
	public static final String _URL = "URL";
	public static final String _document = "document";
	public static final String _documentContent = "documentContent";
	public static final String _session = "session";
	public static final String _agentState = "agentState";
	public static final String _powerPlay8Report = "powerPlay8Report";
	public static final String _powerPlay8ReportView = "powerPlay8ReportView";
	public static final String _nil = "nil";
	public static final String _account = "account";
	public static final String _agentTaskDefinition = "agentTaskDefinition";
	public static final String _credential = "credential";
	public static final String _dispatcher = "dispatcher";
	public static final String _history = "history";
	public static final String _historyDetail = "historyDetail";
	public static final String _migrationTask = "migrationTask";
	public static final String _queryServiceTask = "queryServiceTask";
	public static final String _shortcut = "shortcut";

	public static final ClassEnum agentDefinition = new ClassEnum(_agentDefinition);
	public static final ClassEnum agentDefinitionView = new ClassEnum(_agentDefinitionView);
	public static final ClassEnum analysis = new ClassEnum(_analysis);
	public static final ClassEnum output = new ClassEnum(_output);
	public static final ClassEnum page = new ClassEnum(_page);
	public static final ClassEnum query = new ClassEnum(_query);
	public static final ClassEnum report = new ClassEnum(_report);
	public static final ClassEnum reportView = new ClassEnum(_reportView);
	public static final ClassEnum interactiveReport = new ClassEnum(_interactiveReport);
	public static final ClassEnum URL = new ClassEnum(_URL);
	public static final ClassEnum document = new ClassEnum(_document);
	public static final ClassEnum documentContent = new ClassEnum(_documentContent);
	public static final ClassEnum session = new ClassEnum(_session);
	public static final ClassEnum agentState = new ClassEnum(_agentState);
	public static final ClassEnum powerPlay8Report = new ClassEnum(_powerPlay8Report);
	public static final ClassEnum powerPlay8ReportView = new ClassEnum(_powerPlay8ReportView);
	public static final ClassEnum nil = new ClassEnum(_nil);
	public static final ClassEnum account = new ClassEnum(_account);
	public static final ClassEnum agentTaskDefinition = new ClassEnum(_agentTaskDefinition);
	public static final ClassEnum credential = new ClassEnum(_credential);
	public static final ClassEnum dispatcher = new ClassEnum(_dispatcher);
	public static final ClassEnum history = new ClassEnum(_history);
	public static final ClassEnum historyDetail = new ClassEnum(_historyDetail);
	public static final ClassEnum migrationTask = new ClassEnum(_migrationTask);
	public static final ClassEnum queryServiceTask = new ClassEnum(_queryServiceTask);
	public static final ClassEnum shortcut = new ClassEnum(_shortcut);

	public String getValue() {
		return _value_;
	}

	/**
	 * The constant with this value.
	 * @throws IllegalArgumentException when no constant has it
	 */
	public static ClassEnum fromValue(String value) {
		ClassEnum e = TABLE.get(value);
		if (e == null) {
			throw new IllegalArgumentException("ClassEnum: no constant '" + value + "'");
		}
		return e;
	}

	public static ClassEnum fromString(String value) {
		return fromValue(value);
	}

	/**
	 * An Axis-generated enumeration compares by identity only, but this stub compares values. The
	 * two differ only for an instance that a subclass makes through the protected constructor,
	 * since every other instance is one of the constants.
	 */
	public boolean equals(Object obj) {
		return obj == this || (obj instanceof ClassEnum && _value_.equals(((ClassEnum) obj)._value_));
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
