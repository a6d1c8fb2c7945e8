// Stand-in for the vendor BI-bus SDK data type BaseHistoryDetail: the base of the detail records of a history.
package com.norbevia.developer.schemas.bibus._3;

public abstract class BaseHistoryDetail extends BaseClass {
	private DateTimeProp detailTime;
	private SeverityEnumProp severity;

	public BaseHistoryDetail() {
	}

	public DateTimeProp getDetailTime() {
		return detailTime;
	}

	public void setDetailTime(DateTimeProp detailTime) {
		this.detailTime = detailTime;
	}

	public SeverityEnumProp getSeverity() {
		return severity;
	}

	public void setSeverity(SeverityEnumProp severity) {
		this.severity = severity;
	}
}
