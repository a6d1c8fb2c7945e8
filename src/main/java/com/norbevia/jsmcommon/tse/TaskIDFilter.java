package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.util.Filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * In default mode, only ids in the set are accepted. In accept mode, only ids outside the set are
 * accepted. Matching uses TaskID.equals, so it is an exact string match.
 */
public class TaskIDFilter implements Filter
{
    private Set m_taskIds = null;
    private boolean m_acceptMode = false;

    //
    // Create a filter which by default either accepts or
    // rejects any record.
    public TaskIDFilter(boolean acceptMode)
    {
       m_taskIds = new HashSet();
       m_acceptMode = acceptMode;
    }

    //
    // Create a filter which by default *rejects* any id
    // within the supplied list, or rejects anything else
    // outside the list when acceptMode is set
    public TaskIDFilter(TaskID[] rejects)
    {
        // The accept mode stays false here. A null array throws NullPointerException from
        // Arrays.asList.
        m_taskIds = new HashSet(Arrays.asList(rejects));
    }

    public TaskIDFilter(TaskID[] ids, boolean acceptMode)
    {
        this(ids); // call other;
        m_acceptMode = acceptMode;
    }


    public void addTaskID(TaskID id)
    {
        m_taskIds.add(id);
    }


    // true if this filter accepts the item
    // as a match with what we are looking for
    public boolean accept(Object object)
    {
        if (m_acceptMode)
        {
            // In accept mode, the set lists the ids to exclude.
            return !m_taskIds.contains(object);
        }

        //
        // The default condition for m_taskIds.contains
        //  is accept (true) so we track the inverse
        //  of the request
        return m_taskIds.contains(object);
    }
}
