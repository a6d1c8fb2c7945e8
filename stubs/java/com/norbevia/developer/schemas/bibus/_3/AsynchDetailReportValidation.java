// Stand-in for the vendor BI-bus SDK data type AsynchDetailReportValidation: the validation defects of a report and their highest severity.
package com.norbevia.developer.schemas.bibus._3;

public class AsynchDetailReportValidation extends AsynchDetail {
	private XmlEncodedXML defects;
	private ValidateSeverityEnum maximumSeverity;

	public AsynchDetailReportValidation() {
	}

	public XmlEncodedXML getDefects() {
		return defects;
	}

	public void setDefects(XmlEncodedXML defects) {
		this.defects = defects;
	}

	public ValidateSeverityEnum getMaximumSeverity() {
		return maximumSeverity;
	}

	public void setMaximumSeverity(ValidateSeverityEnum maximumSeverity) {
		this.maximumSeverity = maximumSeverity;
	}
}
