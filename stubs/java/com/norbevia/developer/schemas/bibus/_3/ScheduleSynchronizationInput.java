// Stand-in for the vendor BI-bus SDK data type ScheduleSynchronizationInput: a schedule to synchronize.
package com.norbevia.developer.schemas.bibus._3;

public class ScheduleSynchronizationInput implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public ScheduleSynchronizationInput() {
	}
}
