// Stand-in for the vendor BI-bus SDK data type RunOption: the base of the report run options.
package com.norbevia.developer.schemas.bibus._3;

public abstract class RunOption extends Option {
	private RunOptionEnum name;

	public RunOption() {
	}

	public RunOptionEnum getName() {
		return name;
	}

	public void setName(RunOptionEnum name) {
		this.name = name;
	}
}
