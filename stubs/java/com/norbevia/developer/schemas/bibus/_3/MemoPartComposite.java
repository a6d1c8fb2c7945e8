// Stand-in for the vendor BI-bus SDK data type MemoPartComposite: an e-mail part made of other parts.
package com.norbevia.developer.schemas.bibus._3;

public class MemoPartComposite extends MemoPart {
	private SmtpContentTypeEnum contentType;
	private MemoPart[] parts;

	public MemoPartComposite() {
	}

	public SmtpContentTypeEnum getContentType() {
		return contentType;
	}

	public void setContentType(SmtpContentTypeEnum contentType) {
		this.contentType = contentType;
	}

	public MemoPart[] getParts() {
		return parts;
	}

	public void setParts(MemoPart[] parts) {
		this.parts = parts;
	}
}
