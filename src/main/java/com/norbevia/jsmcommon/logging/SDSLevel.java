package com.norbevia.jsmcommon.logging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDSLevel class defines a set of standard logging levels that can be used to
 * control logging output. The logging Level objects are ordered and are
 * specified by ordered integers.  Enabling logging at a given level also enables logging at all higher levels.
 * <p>
 * The levels in descending order are:
 * <ul>
 * <li>OFF (logging detail level 'OFF' indicates that no logging shall be performed)</li>
 * <li>FATAL (a severe failure that prevents normal program execution)</li>
 * <li>ERROR (indicates a recoverable exception)</li>
 * <li>WARN (a warning)</li>
 * <li>INFO  (general informational info.)</li>
 * <li>DEBUG   (debugging messages)</li>
 * <li>ALL   (logging detail level 'ALL' indicates that all logging records shall be
 *             produced)</li>
 * </ul>
 * <p>
 * 
 */
public class SDSLevel implements Serializable {
    private final String m_name;
    private final int m_value;

    /**
     * m_known holds list of known values. May need to extend to classes that
     * derive from SDSLevel.
     */
    private static List m_known = new ArrayList();

    /**
     * The logging detail level 'OFF' indicates that no logging shall be performed.  
     */
    public final static SDSLevel OFF = new SDSLevel("OFF", Integer.MAX_VALUE);
    
    /**
     * A message level indicating a severe failure that will prevent normal program execution.
     */
    public final static SDSLevel FATAL = new SDSLevel("FATAL", 50000);
    
    /**
     * A message level indicating a severe failure.
     */
    public final static SDSLevel ERROR = new SDSLevel("ERROR", 40000);
    
    /**
     * A message level indicating a warnings. This level is initialized to 30000.
     */
    public final static SDSLevel WARN = new SDSLevel("WARN", 30000);
    
    /**
     * A message level for informational messages. This level is initialized to 20000.
     */
    public final static SDSLevel INFO = new SDSLevel("INFO", 20000);
    
    /**
     * The logging detail level 'DEBUG' indicates various debugging level messages.
     * This level is intialized to 10000.
     */
    public final static SDSLevel DEBUG = new SDSLevel("DEBUG", 10000);
    
    /**
     * The logging detail level 'ALL' indicates that all logging records shall be
     * produced.
     */
    public final static SDSLevel ALL = new SDSLevel("ALL", Integer.MIN_VALUE);

    /**
     * Create a named Level with a given integer value.
     * 
     * @param name
     *            the name of the Level
     * @param value
     *            an integer value for the Level
     */
    protected SDSLevel(String name, int value) {
        // m_known is declared above the constants, so it already exists when their static
        // initializers run this constructor. Declared below them, it would still be null here.
        m_name = name;
        m_value = value;
        // Uses the same monitor as the static synchronized parse. Every level, subclasses
        // included, registers itself, and the list is never pruned.
        synchronized (SDSLevel.class) {
            m_known.add(this);
        }
    }

    /**
     * Return the level's integer value.
     * 
     * @return the integer value for this Level
     */
    public final int intValue() {
        return m_value;
    }

    /**
     * Parse a level name string into a Level.
     * <p>
     * The argument string may consist of either a level name or an integer
     * value.
     * <p>
     * For example:
     * <ul>
     * <li> "ALL"
     * <li> "FATAL"
     * <li> "ERROR"
     * <li> "WARN"     
     * <li> "INFO"
     * <li> "DEBUG"
     * <li> "20000"
     * </ul>
     * 
     * @param name
     *            string to be parsed
     * @exception IllegalArgumentException
     *                if the Level is not recognized.
     * @exception NullPointerException
     *                if the name is null
     * @return The parsed value. Passing an integer that corresponds to a known
     *         level (e.g., 20000) will return the associated level (e.g.,
     *         SDSLevel.INFO). Passing an integer that does not (e.g.,
     *         1234567) throws an IllegalArgumentException.
     */
    public static synchronized SDSLevel parse(String name)
            throws IllegalArgumentException {
        // Throw a NullPointerException if the name is null.
        name.length();

        // Names are matched first, exactly and case-sensitively, so "info" does not match INFO.
        SDSLevel level = null;
        boolean found = false;

        // Search follows registration order, starting with OFF. The first match wins.
        for (int i = 0; !found && i < m_known.size(); i++) {
            SDSLevel lvl = (SDSLevel) m_known.get(i);
            if (name.equals(lvl.m_name)) {
                level = lvl;
                found = true;
            }
        }

        if (!found) {
            try {
                // Numeric fallback, e.g. "20000" gives INFO and "2147483647" gives OFF. Text that
                // is not an integer, or a value with no registered level, falls through to the
                // exception. If two levels share a value, the first registered is returned.
                int x = Integer.parseInt(name);
                for (int i = 0; !found && i < m_known.size(); i++) {
                    SDSLevel lvl = (SDSLevel) m_known.get(i);
                    if (lvl.m_value == x) {
                        level = lvl;
                        found = true;
                    }
                }

            } catch (NumberFormatException ex) {
                // Not an integer. Drop through.
            }
        }

        if (!found) {
            throw new IllegalArgumentException("Invalid level \"" + name + "\"");
        }

        return level;
    }

    /**
     * Compare two objects for value equality.
     * 
     * @return true if and only if the two objects have the same level value.
     */
    public boolean equals(Object obj) {
        try {
            SDSLevel lx = (SDSLevel) obj;
            // Equality is by value alone, so differently named levels with the same value are
            // equal. A null or non-SDSLevel argument fails the cast or dereference and returns
            // false.
            return (lx.m_value == this.m_value);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Generate a hashcode.
     * 
     * @return a hashcode based on the level value
     */
    public int hashCode() {
        // Based on the value only, matching equals.
        return m_value;
    }

    /**
     * Return the level's name.
     * 
     * @return the level's name
     */
    public String toString() {
        return m_name;
    }
}
