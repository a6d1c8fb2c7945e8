// Stand-in for the vendor BI-bus SDK data type CAMException: a sign-in failure: error code, code text and messages.
package com.norbevia.developer.schemas.bibus._3;

public class CAMException implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String errorCode;
	private String errorCodeString;
	private Message[] messages;

	public CAMException() {
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorCodeString() {
		return errorCodeString;
	}

	public void setErrorCodeString(String errorCodeString) {
		this.errorCodeString = errorCodeString;
	}

	public Message[] getMessages() {
		return messages;
	}

	public void setMessages(Message[] messages) {
		this.messages = messages;
	}
}
