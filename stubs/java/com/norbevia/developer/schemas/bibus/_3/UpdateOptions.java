// Stand-in for the vendor BI-bus SDK data type UpdateOptions: options of an update call.
package com.norbevia.developer.schemas.bibus._3;

public class UpdateOptions implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public UpdateOptions() {
	}
}
