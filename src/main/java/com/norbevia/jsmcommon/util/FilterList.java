package com.norbevia.jsmcommon.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter made of other filters: an object is accepted when every filter of the list accepts
 * it. An empty list accepts everything.
 */
public class FilterList implements Filter {

    private final List<Filter> m_filters = new ArrayList<Filter>();

    public FilterList() {
    }

    public void addFilter(Filter filter) {
        m_filters.add(filter);
    }

    public boolean accept(Object object) {
        for (Filter filter : m_filters) {
            if (!filter.accept(object)) {
                return false;
            }
        }
        return true;
    }
}
