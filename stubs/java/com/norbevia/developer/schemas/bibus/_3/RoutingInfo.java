// Stand-in for the vendor BI-bus SDK data type RoutingInfo: the routing part of the header: the server group that should run the request.
package com.norbevia.developer.schemas.bibus._3;

public class RoutingInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String routingServerGroup;

	public RoutingInfo() {
	}

	public String getRoutingServerGroup() {
		return routingServerGroup;
	}

	public void setRoutingServerGroup(String routingServerGroup) {
		this.routingServerGroup = routingServerGroup;
	}
}
