// Stand-in for the vendor BI-bus SDK data type IndexTerm: an index term in several languages.
package com.norbevia.developer.schemas.bibus._3;

public class IndexTerm implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private MultilingualString[] value;

	public IndexTerm() {
	}

	public MultilingualString[] getValue() {
		return value;
	}

	public void setValue(MultilingualString[] value) {
		this.value = value;
	}
}
