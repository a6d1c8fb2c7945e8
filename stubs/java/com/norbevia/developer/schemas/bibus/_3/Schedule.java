// Stand-in for the vendor BI-bus SDK data type Schedule: a schedule of a task.
package com.norbevia.developer.schemas.bibus._3;

public class Schedule extends BaseClass {
	public Schedule() {
	}
}
