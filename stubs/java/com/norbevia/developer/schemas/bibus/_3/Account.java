// Stand-in for the vendor BI-bus SDK data type Account: a user account.
package com.norbevia.developer.schemas.bibus._3;

public class Account extends BaseClass {
	public Account() {
	}
}
