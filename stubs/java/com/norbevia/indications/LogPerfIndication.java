/*
 * Stand-in for the vendor's logging indications: a performance record of a method (class,
 * method, status such as CALL/RETURN, sequence id) with the resource counters measured.
 */
package com.norbevia.indications;

/**
 * A performance record.
 */
public class LogPerfIndication extends LogIndication
{
    private final LogResourceCounterSet m_rcs;
    private String m_classId;
    private String m_methodId;
    private String m_status;
    private String m_sequenceId;

    /**
     * @param component the short name of the component that logs
     * @param build     its build number
     * @param rcs       the resource counters measured for the record, or null
     */
    public LogPerfIndication(String component, int build, LogResourceCounterSet rcs)
    {
        super(component, build);
        m_rcs = rcs;
    }

    /**
     * @return the resource counters given at construction, or null
     */
    public LogResourceCounterSet getRCS()
    {
        return m_rcs;
    }

    public void setClassId(String classId)
    {
        m_classId = classId;
    }

    public void setMethodId(String methodId)
    {
        m_methodId = methodId;
    }

    public void setStatus(String status)
    {
        m_status = status;
    }

    public String getStatus()
    {
        return m_status;
    }

    public void setSequenceId(String sequenceId)
    {
        m_sequenceId = sequenceId;
    }

    void appendFields(StringBuilder line)
    {
        append(line, "class", m_classId);
        append(line, "method", m_methodId);
        append(line, "status", m_status);
        append(line, "sequenceId", m_sequenceId);
        if (m_rcs != null)
        {
            m_rcs.appendTo(line);
        }
    }
}
