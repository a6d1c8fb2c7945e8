package com.norbevia.jsmcommon.util;

/**
 * Argument and state checks that throw an unchecked exception when the condition does not hold.
 */
public class Validate {

    private Validate() {
    }

    /**
     * @throws IllegalArgumentException when expression is false
     */
    public static void isTrue(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException("The validated expression is false");
        }
    }

    /**
     * @throws IllegalArgumentException when object is null
     */
    public static void notNull(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("The validated object is null");
        }
    }

    /**
     * @throws IllegalStateException when expression is false
     */
    public static void stateIsTrue(boolean expression) {
        if (!expression) {
            throw new IllegalStateException("The validated state is false");
        }
    }
}
