// Stand-in for the vendor BI-bus SDK data type PingReply: the answer of a dispatcher ping.
package com.norbevia.developer.schemas.bibus._3;

public class PingReply implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int upTime;

	public PingReply() {
	}

	public int getUpTime() {
		return upTime;
	}

	public void setUpTime(int upTime) {
		this.upTime = upTime;
	}
}
