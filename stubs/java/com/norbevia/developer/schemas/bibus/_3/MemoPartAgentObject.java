// Stand-in for the vendor BI-bus SDK data type MemoPartAgentObject: an e-mail part holding an object of an agent in a format and locale.
package com.norbevia.developer.schemas.bibus._3;

public class MemoPartAgentObject extends MemoPart {
	private String format;
	private String locale;
	private String name;
	private SearchPathSingleObject searchPath;

	public MemoPartAgentObject() {
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SearchPathSingleObject getSearchPath() {
		return searchPath;
	}

	public void setSearchPath(SearchPathSingleObject searchPath) {
		this.searchPath = searchPath;
	}
}
