// Stand-in for the vendor BI-bus SDK data type UnboundedStartRangeParmValueItem: a parameter range with an end only.
package com.norbevia.developer.schemas.bibus._3;

public class UnboundedStartRangeParmValueItem extends ParmValueItem {
	private SimpleParmValueItem end;

	public UnboundedStartRangeParmValueItem() {
	}

	public SimpleParmValueItem getEnd() {
		return end;
	}

	public void setEnd(SimpleParmValueItem end) {
		this.end = end;
	}
}
