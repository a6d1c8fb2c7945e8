// Stand-in for the vendor BI-bus SDK data type RunOptionOutputEncapsulation: the run option that sets how outputs are wrapped.
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionOutputEncapsulation extends RunOption {
	private OutputEncapsulationEnum value;

	public RunOptionOutputEncapsulation() {
	}

	public OutputEncapsulationEnum getValue() {
		return value;
	}

	public void setValue(OutputEncapsulationEnum value) {
		this.value = value;
	}
}
