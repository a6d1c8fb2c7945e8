// Stand-in for the vendor BI-bus SDK data type EventRecord: a recorded event of the event management service.
package com.norbevia.developer.schemas.bibus._3;

public class EventRecord implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public EventRecord() {
	}
}
