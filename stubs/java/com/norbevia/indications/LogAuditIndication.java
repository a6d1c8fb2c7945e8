/*
 * Stand-in for the vendor's logging indications: an audit record whose content is its log
 * data.
 */
package com.norbevia.indications;

/**
 * An audit record.
 */
public class LogAuditIndication extends LogIndication
{
    /**
     * @param component the short name of the component that logs
     * @param build     its build number
     */
    public LogAuditIndication(String component, int build)
    {
        super(component, build);
    }

    void appendFields(StringBuilder line)
    {
    }
}
