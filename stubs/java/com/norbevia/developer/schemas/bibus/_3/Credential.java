// Stand-in for the vendor BI-bus SDK data type Credential: a stored user credential.
package com.norbevia.developer.schemas.bibus._3;

public class Credential extends BaseClass {
	public Credential() {
	}
}
