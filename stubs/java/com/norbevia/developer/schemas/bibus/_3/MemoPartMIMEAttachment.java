// Stand-in for the vendor BI-bus SDK data type MemoPartMIMEAttachment: an e-mail attachment: its data, MIME type and size.
package com.norbevia.developer.schemas.bibus._3;

public class MemoPartMIMEAttachment extends MemoPart {
	private byte[] data;
	private String dataType;
	private java.math.BigInteger dataSize;

	public MemoPartMIMEAttachment() {
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public java.math.BigInteger getDataSize() {
		return dataSize;
	}

	public void setDataSize(java.math.BigInteger dataSize) {
		this.dataSize = dataSize;
	}
}
