package com.norbevia.jsmcommon.util;

/** This class maintains debugging and other switches */
public final class Debug
{
	/**
	 * When set to true, debug statements will be written
	 * and other operations will be performed according
	 * to what is inside the statements' bodies. 
	 */
	public static boolean debug = false;
	/**
	 * When set to true, operations on data objects
	 * will check for invalid constraints
	 * and throw exceptions accordingly.
	 */
	public static boolean checkConstraints = true;
}
