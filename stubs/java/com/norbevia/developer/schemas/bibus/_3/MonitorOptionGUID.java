// Stand-in for the vendor BI-bus SDK data type MonitorOptionGUID: a monitor service option with a store id value.
package com.norbevia.developer.schemas.bibus._3;

public class MonitorOptionGUID extends Option {
	private MonitorOptionEnum name;
	private Guid value;

	public MonitorOptionGUID() {
	}

	public MonitorOptionEnum getName() {
		return name;
	}

	public void setName(MonitorOptionEnum name) {
		this.name = name;
	}

	public Guid getValue() {
		return value;
	}

	public void setValue(Guid value) {
		this.value = value;
	}
}
