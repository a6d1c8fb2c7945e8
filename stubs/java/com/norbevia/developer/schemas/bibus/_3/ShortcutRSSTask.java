// Stand-in for the vendor BI-bus SDK data type ShortcutRSSTask: a report service task that runs through a shortcut.
package com.norbevia.developer.schemas.bibus._3;

public class ShortcutRSSTask extends BaseRSSTask {
	public ShortcutRSSTask() {
	}
}
