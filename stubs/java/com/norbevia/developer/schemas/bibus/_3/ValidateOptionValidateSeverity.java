// Stand-in for the vendor BI-bus SDK data type ValidateOptionValidateSeverity: the validation option that sets the least severity reported.
package com.norbevia.developer.schemas.bibus._3;

public class ValidateOptionValidateSeverity extends Option {
	private ValidateOptionEnum name;
	private ValidateSeverityEnum value;

	public ValidateOptionValidateSeverity() {
	}

	public ValidateOptionEnum getName() {
		return name;
	}

	public void setName(ValidateOptionEnum name) {
		this.name = name;
	}

	public ValidateSeverityEnum getValue() {
		return value;
	}

	public void setValue(ValidateSeverityEnum value) {
		this.value = value;
	}
}
