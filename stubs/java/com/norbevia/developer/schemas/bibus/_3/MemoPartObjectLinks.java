// Stand-in for the vendor BI-bus SDK data type MemoPartObjectLinks: an e-mail part holding links to objects.
package com.norbevia.developer.schemas.bibus._3;

public class MemoPartObjectLinks extends MemoPart {
	private ObjectLink[] links;

	public MemoPartObjectLinks() {
	}

	public ObjectLink[] getLinks() {
		return links;
	}

	public void setLinks(ObjectLink[] links) {
		this.links = links;
	}
}
