// Stand-in for the vendor BI-bus SDK data type CopyOptions: options of a copy call.
package com.norbevia.developer.schemas.bibus._3;

public class CopyOptions implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public CopyOptions() {
	}
}
