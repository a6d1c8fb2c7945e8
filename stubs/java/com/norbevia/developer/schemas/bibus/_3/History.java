// Stand-in for the vendor BI-bus SDK data type History: the history of one run of a task.
package com.norbevia.developer.schemas.bibus._3;

public class History extends BaseClass {
	public History() {
	}
}
