// Stand-in for the vendor BI-bus SDK data type QueryServiceTask: a query service task, with its options.
package com.norbevia.developer.schemas.bibus._3;

public class QueryServiceTask extends BaseClass {
	private OptionArrayProp options;
	private StringProp routingServerGroup;

	public QueryServiceTask() {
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
