package com.norbevia.jsmcommon.util;

/**
 * Changing this value stops classes that use it as serialVersionUID from reading objects
 * serialized before the change.
 */
public class SerialVersion {
    /**
     * Shared serialization version number.
     */
    public static final long NUMBER = 70009003L;
}
