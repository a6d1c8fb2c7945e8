/*
 * Common type for all id kinds: serializable and comparable, declaring nothing more.
 */
package com.norbevia.jsmcommon.objectid;

import java.io.Serializable;

public interface INCId extends Serializable, Comparable {
}
