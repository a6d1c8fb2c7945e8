// Stand-in for the vendor BI-bus SDK data type DeploymentImportRule: an import rule of a deployment: the archive object it applies to.
package com.norbevia.developer.schemas.bibus._3;

public class DeploymentImportRule implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private SearchPathSingleObject archiveSearchPath;

	public DeploymentImportRule() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SearchPathSingleObject getArchiveSearchPath() {
		return archiveSearchPath;
	}

	public void setArchiveSearchPath(SearchPathSingleObject archiveSearchPath) {
		this.archiveSearchPath = archiveSearchPath;
	}
}
