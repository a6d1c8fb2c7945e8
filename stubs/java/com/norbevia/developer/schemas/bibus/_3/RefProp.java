// Stand-in for the vendor BI-bus SDK data type RefProp: a reference property and the properties wanted of the objects it refers to.
package com.norbevia.developer.schemas.bibus._3;

public class RefProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private PropEnum refPropName;
	private PropEnum[] properties;

	public RefProp() {
	}

	public PropEnum getRefPropName() {
		return refPropName;
	}

	public void setRefPropName(PropEnum refPropName) {
		this.refPropName = refPropName;
	}

	public PropEnum[] getProperties() {
		return properties;
	}

	public void setProperties(PropEnum[] properties) {
		this.properties = properties;
	}
}
