// Stand-in for the vendor BI-bus SDK data type UnboundedEndRangeParmValueItem: a parameter range with a start only.
package com.norbevia.developer.schemas.bibus._3;

public class UnboundedEndRangeParmValueItem extends ParmValueItem {
	private SimpleParmValueItem start;

	public UnboundedEndRangeParmValueItem() {
	}

	public SimpleParmValueItem getStart() {
		return start;
	}

	public void setStart(SimpleParmValueItem start) {
		this.start = start;
	}
}
