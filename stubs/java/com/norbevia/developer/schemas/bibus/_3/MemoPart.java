// Stand-in for the vendor BI-bus SDK data type MemoPart: the base of the parts of an e-mail message.
package com.norbevia.developer.schemas.bibus._3;

public abstract class MemoPart implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private SmtpContentDispositionEnum contentDisposition;

	public MemoPart() {
	}

	public SmtpContentDispositionEnum getContentDisposition() {
		return contentDisposition;
	}

	public void setContentDisposition(SmtpContentDispositionEnum contentDisposition) {
		this.contentDisposition = contentDisposition;
	}
}
