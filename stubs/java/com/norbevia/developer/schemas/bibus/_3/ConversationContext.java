// Stand-in for the vendor BI-bus SDK data type ConversationContext: the state of an asynchronous conversation: id, status and the node that holds it.
package com.norbevia.developer.schemas.bibus._3;

public class ConversationContext implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String status;
	private String nodeID;

	public ConversationContext() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}
}
