// Stand-in for the vendor BI-bus SDK data type Option: the base of every option passed to a BI-bus service.
package com.norbevia.developer.schemas.bibus._3;

public abstract class Option implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public Option() {
	}
}
