// Stand-in for the vendor BI-bus SDK data type DocumentContent: the stored content of a document.
package com.norbevia.developer.schemas.bibus._3;

public class DocumentContent extends BaseClass {
	private Base64BinaryProp data;
	private NonNegativeIntegerProp dataSize;

	public DocumentContent() {
	}

	public Base64BinaryProp getData() {
		return data;
	}

	public void setData(Base64BinaryProp data) {
		this.data = data;
	}

	public NonNegativeIntegerProp getDataSize() {
		return dataSize;
	}

	public void setDataSize(NonNegativeIntegerProp dataSize) {
		this.dataSize = dataSize;
	}
}
