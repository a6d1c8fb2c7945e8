// Stand-in for the vendor BI-bus SDK data type ScheduleSynchronizationOutput: the result of synchronizing a schedule.
package com.norbevia.developer.schemas.bibus._3;

public class ScheduleSynchronizationOutput implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public ScheduleSynchronizationOutput() {
	}
}
