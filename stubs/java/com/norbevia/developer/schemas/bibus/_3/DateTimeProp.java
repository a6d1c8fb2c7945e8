// Stand-in for the vendor BI-bus SDK data type DateTimeProp: a date-time property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class DateTimeProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private java.util.Calendar value;

	public DateTimeProp() {
	}

	public java.util.Calendar getValue() {
		return value;
	}

	public void setValue(java.util.Calendar value) {
		this.value = value;
	}
}
