// Stand-in for the vendor BI-bus SDK data type MigrationTask: a migration task.
package com.norbevia.developer.schemas.bibus._3;

public class MigrationTask extends BaseClass {
	private StringProp routingServerGroup;

	public MigrationTask() {
	}

	public StringProp getRoutingServerGroup() {
		return routingServerGroup;
	}

	public void setRoutingServerGroup(StringProp routingServerGroup) {
		this.routingServerGroup = routingServerGroup;
	}
}
