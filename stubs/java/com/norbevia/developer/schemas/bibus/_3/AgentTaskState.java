// Stand-in for the vendor BI-bus SDK data type AgentTaskState: the saved state of an agent task.
package com.norbevia.developer.schemas.bibus._3;

public class AgentTaskState extends BaseClass {
	private BaseClassArrayProp definition;
	private BaseClassArrayProp related;

	public AgentTaskState() {
	}

	public BaseClassArrayProp getDefinition() {
		return definition;
	}

	public void setDefinition(BaseClassArrayProp definition) {
		this.definition = definition;
	}

	public BaseClassArrayProp getRelated() {
		return related;
	}

	public void setRelated(BaseClassArrayProp related) {
		this.related = related;
	}
}
