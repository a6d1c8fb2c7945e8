/*
 * Stand-in for the vendor dispatcher's NodeID: the identity of this node, taken from the
 * internalDispatcher setting of the installation.
 */
package com.norbevia.p2plb.model;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A dispatcher node: its URI, the URI's host, and a GUID derived from the URI, so the same node
 * has the same GUID in every run.
 */
public class NodeID {

    private static final String INTERNAL_DISPATCHER = "internalDispatcher";

    private final String m_uri;

    private final String m_host;

    private final String m_guid;

    private NodeID(final String uri, final String host) {
        m_uri = uri;
        m_host = host;
        m_guid = UUID.nameUUIDFromBytes(uri.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * Returns this node, from the internalDispatcher setting as it is now; null when the settings
     * cannot be read or hold no absolute URI with a host there.
     */
    public static NodeID getSelf() {
        try {
            final String uri = CCLConfigurationFactory.getInstance()
                .getValue(INTERNAL_DISPATCHER, true, true);
            if (uri == null || uri.length() == 0) {
                return null;
            }
            final String host = new URI(uri).getHost();
            return (host == null) ? null : new NodeID(uri, host);
        } catch (final CCLConfigurationException e) {
            return null;
        } catch (final URISyntaxException e) {
            return null;
        }
    }

    public String getURI() {
        return m_uri;
    }

    public String getHost() {
        return m_host;
    }

    public String getGuid() {
        return m_guid;
    }
}
