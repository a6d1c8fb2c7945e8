/*
 * Marker type with no methods for anything messages can be addressed to; Queue extends it.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface Destination
{
}
