/*
 * Stand-in for the vendor's object-model bridge: lists the SOAP interface versions it serves and
 * brings a request written for an older version up to a newer one.
 */
package com.ibm.norbevia.internal.ombridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * The stand-in serves two interface versions, the current one and one older version that it
 * bridges from, so {@link #BRIDGE_ACTIVATED} is true.
 */
public final class BridgeHandler {

    private static final String ORIGINAL_SOAP_ACTION = "originalSOAPAction";

    /**
     * The supported versions, highest first.
     */
    private static final List<String> SUPPORTED_VERSIONS =
        Collections.unmodifiableList(Arrays.asList("201505", "201411"));

    /**
     * True when there is an older supported version to bridge from.
     */
    public static final boolean BRIDGE_ACTIVATED = SUPPORTED_VERSIONS.size() > 1;

    private BridgeHandler() {
    }

    /**
     * The supported interface versions, highest first.
     */
    public static List<String> getSupportedVersions() {
        return SUPPORTED_VERSIONS;
    }

    /**
     * Brings the request in the document from one supported version to another, in place: the
     * version in the request's original SOAP action (the value of each
     * {@code <name>originalSOAPAction</name>} item) becomes the target version.
     *
     * @param passport the id of the requester's passport; the stand-in's bridge does not depend
     *        on the requester
     * @throws IllegalArgumentException when either version is not supported
     */
    public static void processMessage(final Document document, final String fromVersion,
            final String toVersion, final String passport) {
        if (!SUPPORTED_VERSIONS.contains(fromVersion) || !SUPPORTED_VERSIONS.contains(toVersion)) {
            throw new IllegalArgumentException("Cannot bridge from version " + fromVersion
                    + " to " + toVersion + "; supported: " + SUPPORTED_VERSIONS);
        }
        final List<Element> values = new ArrayList<Element>();
        collectSoapActionValues(document.getRootElement(), values);
        for (final Element value : values) {
            value.setText(value.getText().replace(fromVersion, toVersion));
        }
    }

    private static void collectSoapActionValues(final Element element, final List<Element> values) {
        if (ORIGINAL_SOAP_ACTION.equals(element.elementTextTrim("name"))) {
            final Element value = element.element("value");
            if (value != null) {
                values.add(value);
            }
        }
        for (final Iterator it = element.elementIterator(); it.hasNext();) {
            collectSoapActionValues((Element) it.next(), values);
        }
    }
}
