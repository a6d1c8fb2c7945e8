// Stand-in for the vendor BI-bus SDK data type DeliveryOptionString: a delivery option with a string value.
package com.norbevia.developer.schemas.bibus._3;

public class DeliveryOptionString extends DeliveryOption {
	private String value;

	public DeliveryOptionString() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
