// Stand-in for the vendor BI-bus SDK data type AsynchReply: a reply in an asynchronous conversation: its status, the request to continue with and details.
package com.norbevia.developer.schemas.bibus._3;

public class AsynchReply implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private AsynchReplyStatusEnum status;
	private AsynchRequest primaryRequest;
	private AsynchDetail[] details;

	public AsynchReply() {
	}

	public AsynchReplyStatusEnum getStatus() {
		return status;
	}

	public void setStatus(AsynchReplyStatusEnum status) {
		this.status = status;
	}

	public AsynchRequest getPrimaryRequest() {
		return primaryRequest;
	}

	public void setPrimaryRequest(AsynchRequest primaryRequest) {
		this.primaryRequest = primaryRequest;
	}

	public AsynchDetail[] getDetails() {
		return details;
	}

	public void setDetails(AsynchDetail[] details) {
		this.details = details;
	}
}
