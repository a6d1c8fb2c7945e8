// Stand-in for the vendor BI-bus SDK data type Notification: a notification sent to a dispatcher.
package com.norbevia.developer.schemas.bibus._3;

public class Notification implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public Notification() {
	}
}
