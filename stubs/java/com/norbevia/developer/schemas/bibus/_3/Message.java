// Stand-in for the vendor BI-bus SDK data type Message: one message text.
package com.norbevia.developer.schemas.bibus._3;

public class Message implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String messageString;

	public Message() {
	}

	public String getMessageString() {
		return messageString;
	}

	public void setMessageString(String messageString) {
		this.messageString = messageString;
	}
}
