/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.norbevia.jsmcommon.tse;

public class VariableRecord {

}
