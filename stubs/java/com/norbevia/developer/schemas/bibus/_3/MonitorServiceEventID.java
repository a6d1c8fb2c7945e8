// Stand-in for the vendor BI-bus SDK data type MonitorServiceEventID: a monitor service event: the event id and the step within it.
package com.norbevia.developer.schemas.bibus._3;

public class MonitorServiceEventID implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String eventID;
	private int stepID;

	public MonitorServiceEventID() {
	}

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public int getStepID() {
		return stepID;
	}

	public void setStepID(int stepID) {
		this.stepID = stepID;
	}
}
