// Stand-in for the vendor BI-bus SDK data type Schedule: a schedule of a task.
package com.norbevia.developer.schemas.bibus._3;

public class Schedule implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public Schedule() {
	}
}
