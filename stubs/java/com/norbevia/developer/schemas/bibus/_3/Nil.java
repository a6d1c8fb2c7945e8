// Stand-in for the vendor BI-bus SDK data type Nil: an object of unknown class, known by its search path.
package com.norbevia.developer.schemas.bibus._3;

public class Nil extends BaseClass {
	public Nil() {
	}
}
