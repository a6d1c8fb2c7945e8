/*
 * Stand-in for the vendor's request-filter library (CAF): checks that a URL points at a host of
 * this installation.
 */
package com.norbevia.caf;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * URL checks against the installation's settings.
 */
public final class CAFLibrary {

    /**
     * The settings whose hosts are this installation's domains.
     */
    private static final String[] DOMAIN_SETTINGS = {
        "gateway", "externalDispatcher", "internalDispatcher"
    };

    private CAFLibrary() {
    }

    /**
     * Returns whether the URL is an http or https URL whose host is the host of the gateway,
     * external dispatcher or internal dispatcher setting, or a name under it ("a.example.com"
     * is under "example.com"). Host names are compared ignoring case.
     *
     * @throws MalformedURLException when the text is not a URL
     * @throws CCLConfigurationException when the settings cannot be read
     */
    public static boolean checkURLHostDomain(final String url)
            throws MalformedURLException, CCLConfigurationException {
        final URL checked = new URL(url);
        final String protocol = checked.getProtocol().toLowerCase(Locale.ENGLISH);
        final String host = checked.getHost().toLowerCase(Locale.ENGLISH);
        if (!("http".equals(protocol) || "https".equals(protocol)) || host.length() == 0) {
            return false;
        }
        final ICCLConfiguration configuration = CCLConfigurationFactory.getInstance();
        for (final String setting : DOMAIN_SETTINGS) {
            final String value = configuration.getValue(setting, true, true);
            if (value == null || value.length() == 0) {
                continue;
            }
            final String domain = new URL(value).getHost().toLowerCase(Locale.ENGLISH);
            if (domain.length() > 0 && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }
}
