// Stand-in for the vendor BI-bus SDK data type RunningStateEnumProp: a running state property of an object (value).
package com.norbevia.developer.schemas.bibus._3;

public class RunningStateEnumProp implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private RunningStateEnum value;

	public RunningStateEnumProp() {
	}

	public RunningStateEnum getValue() {
		return value;
	}

	public void setValue(RunningStateEnum value) {
		this.value = value;
	}
}
