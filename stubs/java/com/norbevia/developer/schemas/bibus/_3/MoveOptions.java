// Stand-in for the vendor BI-bus SDK data type MoveOptions: options of a move call.
package com.norbevia.developer.schemas.bibus._3;

public class MoveOptions implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public MoveOptions() {
	}
}
