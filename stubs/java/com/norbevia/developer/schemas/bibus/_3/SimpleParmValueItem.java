// Stand-in for the vendor BI-bus SDK data type SimpleParmValueItem: a single parameter value: the value used and the one shown.
package com.norbevia.developer.schemas.bibus._3;

public class SimpleParmValueItem extends ParmValueItem {
	private String use;
	private String display;

	public SimpleParmValueItem() {
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
}
