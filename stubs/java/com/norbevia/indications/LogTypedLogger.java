/*
 * Stand-in for the vendor's logging indications: the logger of a category for one type of
 * indication. Its level comes from the system property
 * "com.norbevia.indications.level.<category>" (or of the nearest parent category, the
 * name cut at a '.'), else "com.norbevia.indications.level", else 30000 (warning); it is
 * read at each call. A record at or above the level is written to standard error as one
 * line.
 */
package com.norbevia.indications;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes indications of one type for one category.
 */
public class LogTypedLogger
{
    /** Prefix of the level properties. */
    private static final String LEVEL_PROPERTY = "com.norbevia.indications.level";
    /** The level when no property sets one: warnings and above. */
    private static final int DEFAULT_LEVEL = 30000;

    private static final Map LOGGERS = new HashMap();

    private final String m_name;
    private final Class m_type;

    private LogTypedLogger(String name, Class type)
    {
        m_name = name;
        m_type = type;
    }

    /**
     * @param name the category
     * @param type the indication class the logger writes
     * @return the logger of that category and type
     */
    public static LogTypedLogger getInstance(String name, Class type)
    {
        String key = name + '\u0000' + type.getName();
        synchronized (LOGGERS)
        {
            LogTypedLogger logger = (LogTypedLogger) LOGGERS.get(key);
            if (logger == null)
            {
                logger = new LogTypedLogger(name, type);
                LOGGERS.put(key, logger);
            }
            return logger;
        }
    }

    /**
     * @param name the category
     * @return the logger of that category for any kind of indication
     */
    public static LogTypedLogger getLogger(String name)
    {
        return getInstance(name, LogIndication.class);
    }

    /**
     * @param level a record level
     * @return whether records of that level are written
     */
    public boolean isEnabled(int level)
    {
        return level >= getLevel();
    }

    /**
     * Writes the record if its level is enabled, as one line on standard error: time,
     * indication type, category and the record's fields.
     *
     * @param indication the record
     * @throws IllegalArgumentException if the record is not of this logger's type
     */
    public void log(LogIndication indication)
    {
        if (!m_type.isInstance(indication))
        {
            throw new IllegalArgumentException("Logger " + m_name + " writes "
                + m_type.getName() + ", not " + indication.getClass().getName());
        }
        if (!isEnabled(indication.getLevel()))
        {
            return;
        }
        StringBuilder line = new StringBuilder();
        line.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
        line.append(' ').append(indication.getClass().getSimpleName());
        LogIndication.append(line, "category", m_name);
        indication.appendTo(line);
        System.err.println(line);
    }

    /**
     * @return the level of this logger's category
     */
    private int getLevel()
    {
        String name = m_name;
        while (true)
        {
            String value = System.getProperty(LEVEL_PROPERTY + "." + name);
            if (value != null)
            {
                return parse(value);
            }
            int dot = name.lastIndexOf('.');
            if (dot < 0)
            {
                break;
            }
            name = name.substring(0, dot);
        }
        String value = System.getProperty(LEVEL_PROPERTY);
        return value != null ? parse(value) : DEFAULT_LEVEL;
    }

    private static int parse(String value)
    {
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return DEFAULT_LEVEL;
        }
    }
}
