// Stand-in for the vendor BI-bus SDK data type Shortcut: a shortcut to another object.
package com.norbevia.developer.schemas.bibus._3;

public class Shortcut extends BaseClass {
	public Shortcut() {
	}
}
