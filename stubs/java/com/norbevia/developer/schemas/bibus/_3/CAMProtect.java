// Stand-in for the vendor BI-bus SDK data type CAMProtect: the message protection part of the header.
package com.norbevia.developer.schemas.bibus._3;

public class CAMProtect implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public CAMProtect() {
	}
}
