// Stand-in for the vendor BI-bus SDK data type GuidProp: a store id property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class GuidProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private Guid value;

	public GuidProp() {
	}

	public Guid getValue() {
		return value;
	}

	public void setValue(Guid value) {
		this.value = value;
	}
}
