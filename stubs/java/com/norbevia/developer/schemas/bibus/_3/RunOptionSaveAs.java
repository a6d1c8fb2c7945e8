// Stand-in for the vendor BI-bus SDK data type RunOptionSaveAs: the run option that saves the output as a new object (no single value).
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionSaveAs extends RunOption {
	private String parentSearchPath;
	private ClassEnum objectClass;
	private MultilingualToken[] objectName;

	public RunOptionSaveAs() {
	}

	public String getParentSearchPath() {
		return parentSearchPath;
	}

	public void setParentSearchPath(String parentSearchPath) {
		this.parentSearchPath = parentSearchPath;
	}

	public ClassEnum getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(ClassEnum objectClass) {
		this.objectClass = objectClass;
	}

	public MultilingualToken[] getObjectName() {
		return objectName;
	}

	public void setObjectName(MultilingualToken[] objectName) {
		this.objectName = objectName;
	}
}
