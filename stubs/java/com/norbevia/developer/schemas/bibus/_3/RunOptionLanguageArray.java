// Stand-in for the vendor BI-bus SDK data type RunOptionLanguageArray: a run option with a list of languages.
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionLanguageArray extends RunOption {
	private String[] value;

	public RunOptionLanguageArray() {
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}
}
