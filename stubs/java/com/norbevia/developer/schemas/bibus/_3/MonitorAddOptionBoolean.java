// Stand-in for the vendor BI-bus SDK data type MonitorAddOptionBoolean: a monitor service add option with a boolean value.
package com.norbevia.developer.schemas.bibus._3;

public class MonitorAddOptionBoolean extends Option {
	private MonitorAddOptionEnum name;
	private boolean value;

	public MonitorAddOptionBoolean() {
	}

	public MonitorAddOptionEnum getName() {
		return name;
	}

	public void setName(MonitorAddOptionEnum name) {
		this.name = name;
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
