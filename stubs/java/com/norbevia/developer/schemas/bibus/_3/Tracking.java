// Stand-in for the vendor BI-bus SDK data type Tracking: the tracking part of the header: the conversation and the request, session and step ids.
package com.norbevia.developer.schemas.bibus._3;

/**
 * Equality here is Object identity, unlike Axis-generated beans, which compare field by field and
 * carry type metadata for serialization.
 */
public class Tracking implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private ConversationContext conversationContext;
	private java.math.BigInteger hopCount;
	private String requestContext;
	private String sessionContext;
	private String stepContext;

	public Tracking() {
	}

	public ConversationContext getConversationContext() {
		return conversationContext;
	}

	public void setConversationContext(ConversationContext conversationContext) {
		this.conversationContext = conversationContext;
	}

	public java.math.BigInteger getHopCount() {
		return hopCount;
	}

	public void setHopCount(java.math.BigInteger hopCount) {
		this.hopCount = hopCount;
	}

	public String getRequestContext() {
		return requestContext;
	}

	public void setRequestContext(String requestContext) {
		this.requestContext = requestContext;
	}

	public String getSessionContext() {
		return sessionContext;
	}

	public void setSessionContext(String sessionContext) {
		this.sessionContext = sessionContext;
	}

	public String getStepContext() {
		return stepContext;
	}

	public void setStepContext(String stepContext) {
		this.stepContext = stepContext;
	}
}
