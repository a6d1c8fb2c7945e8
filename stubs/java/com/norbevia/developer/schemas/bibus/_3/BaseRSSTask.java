// Stand-in for the vendor BI-bus SDK data type BaseRSSTask: the base of the report service tasks, with their options.
package com.norbevia.developer.schemas.bibus._3;

public abstract class BaseRSSTask extends BaseClass {
	private OptionArrayProp options;
	private StringProp routingServerGroup;

	public BaseRSSTask() {
	}

	public OptionArrayProp getOptions() {
		return options;
	}

	public void setOptions(OptionArrayProp options) {
		this.options = options;
	}

	public StringProp getRoutingServerGroup() {
		return routingServerGroup;
	}

	public void setRoutingServerGroup(StringProp routingServerGroup) {
		this.routingServerGroup = routingServerGroup;
	}
}
