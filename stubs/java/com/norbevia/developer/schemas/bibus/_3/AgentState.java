// Stand-in for the vendor BI-bus SDK data type AgentState: the state an agent keeps in the transient state folder, with the agent it belongs to.
package com.norbevia.developer.schemas.bibus._3;

public class AgentState extends BaseClass {
	private BaseClassArrayProp definition;

	public AgentState() {
	}

	public BaseClassArrayProp getDefinition() {
		return definition;
	}

	public void setDefinition(BaseClassArrayProp definition) {
		this.definition = definition;
	}
}
