// Stand-in for the vendor BI-bus SDK data type DeliveryOption: the base of the delivery options.
package com.norbevia.developer.schemas.bibus._3;

public abstract class DeliveryOption extends Option {
	private DeliveryOptionEnum name;

	public DeliveryOption() {
	}

	public DeliveryOptionEnum getName() {
		return name;
	}

	public void setName(DeliveryOptionEnum name) {
		this.name = name;
	}
}
