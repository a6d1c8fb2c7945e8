// Stand-in for the vendor BI-bus SDK data type AgentTaskDefinition: a task of an agent definition, with the object it runs.
package com.norbevia.developer.schemas.bibus._3;

public class AgentTaskDefinition extends BaseClass {
	private BaseClassArrayProp taskObject;

	public AgentTaskDefinition() {
	}

	public BaseClassArrayProp getTaskObject() {
		return taskObject;
	}

	public void setTaskObject(BaseClassArrayProp taskObject) {
		this.taskObject = taskObject;
	}
}
