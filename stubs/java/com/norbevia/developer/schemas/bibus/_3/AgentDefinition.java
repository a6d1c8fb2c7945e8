// Stand-in for the vendor BI-bus SDK data type AgentDefinition: an agent definition.
package com.norbevia.developer.schemas.bibus._3;

public class AgentDefinition extends BaseClass {
	public AgentDefinition() {
	}
}
