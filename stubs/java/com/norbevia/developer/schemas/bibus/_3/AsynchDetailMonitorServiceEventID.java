// Stand-in for the vendor BI-bus SDK data type AsynchDetailMonitorServiceEventID: the monitor service event that an asynchronous reply belongs to.
package com.norbevia.developer.schemas.bibus._3;

public class AsynchDetailMonitorServiceEventID extends AsynchDetail {
	private MonitorServiceEventID eventID;

	public AsynchDetailMonitorServiceEventID() {
	}

	public MonitorServiceEventID getEventID() {
		return eventID;
	}

	public void setEventID(MonitorServiceEventID eventID) {
		this.eventID = eventID;
	}
}
