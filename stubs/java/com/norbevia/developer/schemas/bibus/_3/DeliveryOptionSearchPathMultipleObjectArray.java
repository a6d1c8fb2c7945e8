// Stand-in for the vendor BI-bus SDK data type DeliveryOptionSearchPathMultipleObjectArray: a delivery option with a list of recipients' search paths.
package com.norbevia.developer.schemas.bibus._3;

public class DeliveryOptionSearchPathMultipleObjectArray extends DeliveryOption {
	private SearchPathMultipleObject[] value;

	public DeliveryOptionSearchPathMultipleObjectArray() {
	}

	public SearchPathMultipleObject[] getValue() {
		return value;
	}

	public void setValue(SearchPathMultipleObject[] value) {
		this.value = value;
	}
}
