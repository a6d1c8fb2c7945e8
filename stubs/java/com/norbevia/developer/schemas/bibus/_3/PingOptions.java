// Stand-in for the vendor BI-bus SDK data type PingOptions: options of a content manager ping.
package com.norbevia.developer.schemas.bibus._3;

public class PingOptions implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public PingOptions() {
	}
}
