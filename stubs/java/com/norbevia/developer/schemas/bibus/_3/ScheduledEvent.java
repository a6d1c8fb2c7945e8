// Stand-in for the vendor BI-bus SDK data type ScheduledEvent: an event due to run.
package com.norbevia.developer.schemas.bibus._3;

public class ScheduledEvent implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public ScheduledEvent() {
	}
}
