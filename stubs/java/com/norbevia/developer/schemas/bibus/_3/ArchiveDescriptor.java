// Stand-in for the vendor BI-bus SDK data type ArchiveDescriptor: a file that an output is archived to.
package com.norbevia.developer.schemas.bibus._3;

public class ArchiveDescriptor implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String burstKey;
	private String filename;

	public ArchiveDescriptor() {
	}

	public String getBurstKey() {
		return burstKey;
	}

	public void setBurstKey(String burstKey) {
		this.burstKey = burstKey;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
