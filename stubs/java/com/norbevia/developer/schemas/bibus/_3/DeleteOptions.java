// Stand-in for the vendor BI-bus SDK data type DeleteOptions: options of a delete call.
package com.norbevia.developer.schemas.bibus._3;

public class DeleteOptions implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private boolean force;
	private boolean recursive;

	public DeleteOptions() {
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}
}
