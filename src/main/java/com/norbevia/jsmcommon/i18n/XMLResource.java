/*
 * Holds message texts keyed by code and chains to a parent resource. A lookup that misses here is
 * retried up the parent chain, and only a resource with no parent throws MissingResourceException.
 */
package com.norbevia.jsmcommon.i18n;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

public class XMLResource  {
    
    
    private Map m_messages = new HashMap();
    
    private XMLResource m_parent;
    
    public XMLResource(XMLResource parent) {
        m_parent = parent;
    }
    
    protected void setString(String key, String value) {
        m_messages.put(key, value);
    }
    
    protected String getString(String key) throws MissingResourceException{
        Object obj = m_messages.get(key);
        // A key stored with a null value counts as missing and falls through to the parent.
        if (obj == null) {
            if (m_parent == null) {
                throw new MissingResourceException(
                        "Missing Resource",
                        getClass().getName(),
                        key);
            } else {
                obj = m_parent.getString(key);
            }
        }

        return (String)obj;

    }
    
}
