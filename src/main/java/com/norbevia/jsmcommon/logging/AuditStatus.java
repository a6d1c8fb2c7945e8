package com.norbevia.jsmcommon.logging;

public class AuditStatus 
{
	/**
	 * Used to indicate success.
	 */
	public static final String SUCCESS = "Success";
	
	public static final String WARNING = "Warning";
	
	/**
	 * Used to indicate failure.
	 */
	public static final String FAILURE = "Failure";

	/**
	 * A separate instance holding one space, so it is not == to the literal " ".
	 */
	public static final String BLANK = new String(" ");
}
