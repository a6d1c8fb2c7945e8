// Stand-in for the vendor BI-bus SDK data type HierarchicalParmValueItem: a parameter value within a hierarchy.
package com.norbevia.developer.schemas.bibus._3;

public class HierarchicalParmValueItem extends ParmValueItem {
	private SimpleParmValueItem value;

	public HierarchicalParmValueItem() {
	}

	public SimpleParmValueItem getValue() {
		return value;
	}

	public void setValue(SimpleParmValueItem value) {
		this.value = value;
	}
}
