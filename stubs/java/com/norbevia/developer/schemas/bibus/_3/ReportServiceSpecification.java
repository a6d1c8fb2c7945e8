// Stand-in for the vendor BI-bus SDK data type ReportServiceSpecification: a report specification to run.
package com.norbevia.developer.schemas.bibus._3;

public class ReportServiceSpecification extends AsynchSpecification {
	public ReportServiceSpecification() {
	}
}
