/*
 * Supplies a string form of an id for valueOf to parse.
 */
package com.norbevia.jsmcommon.objectid;

public interface INCObjectIdString {
    String getNCObjectIdString();

}
