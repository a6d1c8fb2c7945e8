// Stand-in for the vendor BI-bus SDK data type AgentOptionBoolean: an agent option with a boolean value.
package com.norbevia.developer.schemas.bibus._3;

public class AgentOptionBoolean extends Option {
	private boolean value;

	public AgentOptionBoolean() {
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
