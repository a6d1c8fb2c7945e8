// Stand-in for the vendor BI-bus SDK data type DeliveryOptionAddressSMTPArray: a delivery option with a list of e-mail addresses.
package com.norbevia.developer.schemas.bibus._3;

public class DeliveryOptionAddressSMTPArray extends DeliveryOption {
	private AddressSMTP[] value;

	public DeliveryOptionAddressSMTPArray() {
	}

	public AddressSMTP[] getValue() {
		return value;
	}

	public void setValue(AddressSMTP[] value) {
		this.value = value;
	}
}
