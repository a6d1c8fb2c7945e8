// Stand-in for the vendor BI-bus SDK data type FaultDetail: the detail of a BI-bus fault.
package com.norbevia.developer.schemas.bibus._3;

public class FaultDetail implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String errorCode;

	public FaultDetail() {
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
