// Stand-in for the vendor BI-bus SDK data type RunOptionMultilingualString: a run option with a localized text value.
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionMultilingualString extends RunOption {
	private MultilingualString[] value;

	public RunOptionMultilingualString() {
	}

	public MultilingualString[] getValue() {
		return value;
	}

	public void setValue(MultilingualString[] value) {
		this.value = value;
	}
}
