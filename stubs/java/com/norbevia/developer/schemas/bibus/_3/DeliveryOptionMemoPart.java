// Stand-in for the vendor BI-bus SDK data type DeliveryOptionMemoPart: a delivery option holding the body of a message.
package com.norbevia.developer.schemas.bibus._3;

public class DeliveryOptionMemoPart extends DeliveryOption {
	private MemoPart value;

	public DeliveryOptionMemoPart() {
	}

	public MemoPart getValue() {
		return value;
	}

	public void setValue(MemoPart value) {
		this.value = value;
	}
}
