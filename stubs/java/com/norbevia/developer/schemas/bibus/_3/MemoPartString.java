// Stand-in for the vendor BI-bus SDK data type MemoPartString: an e-mail part holding text.
package com.norbevia.developer.schemas.bibus._3;

public class MemoPartString extends MemoPart {
	private String text;

	public MemoPartString() {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
