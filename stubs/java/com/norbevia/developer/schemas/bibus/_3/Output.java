// Stand-in for the vendor BI-bus SDK data type Output: a report output: its data, size, burst key, locale and format.
package com.norbevia.developer.schemas.bibus._3;

public class Output extends BaseClass {
	private Base64BinaryProp data;
	private NonNegativeIntegerProp dataSize;
	private StringProp burstKey;
	private LanguageProp locale;
	private NmtokenProp format;

	public Output() {
	}

	public Base64BinaryProp getData() {
		return data;
	}

	public void setData(Base64BinaryProp data) {
		this.data = data;
	}

	public NonNegativeIntegerProp getDataSize() {
		return dataSize;
	}

	public void setDataSize(NonNegativeIntegerProp dataSize) {
		this.dataSize = dataSize;
	}

	public StringProp getBurstKey() {
		return burstKey;
	}

	public void setBurstKey(StringProp burstKey) {
		this.burstKey = burstKey;
	}

	public LanguageProp getLocale() {
		return locale;
	}

	public void setLocale(LanguageProp locale) {
		this.locale = locale;
	}

	public NmtokenProp getFormat() {
		return format;
	}

	public void setFormat(NmtokenProp format) {
		this.format = format;
	}
}
