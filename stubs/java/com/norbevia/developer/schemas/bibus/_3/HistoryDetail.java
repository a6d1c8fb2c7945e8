// Stand-in for the vendor BI-bus SDK data type HistoryDetail: one detail message of a history.
package com.norbevia.developer.schemas.bibus._3;

public class HistoryDetail extends BaseHistoryDetail {
	private StringProp detail;

	public HistoryDetail() {
	}

	public StringProp getDetail() {
		return detail;
	}

	public void setDetail(StringProp detail) {
		this.detail = detail;
	}
}
