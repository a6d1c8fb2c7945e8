// Stand-in for the vendor BI-bus SDK data type ParmValueItem: the base of the values of a report parameter.
package com.norbevia.developer.schemas.bibus._3;

public abstract class ParmValueItem implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public ParmValueItem() {
	}
}
