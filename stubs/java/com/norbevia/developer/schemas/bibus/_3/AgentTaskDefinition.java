// Stand-in for the vendor BI-bus SDK data type AgentTaskDefinition: a task of an agent definition.
package com.norbevia.developer.schemas.bibus._3;

public class AgentTaskDefinition extends BaseClass {
	public AgentTaskDefinition() {
	}
}
