// Stand-in for the vendor BI-bus SDK data type URL: a URL object.
package com.norbevia.developer.schemas.bibus._3;

public class URL extends BaseClass {
	public URL() {
	}
}
