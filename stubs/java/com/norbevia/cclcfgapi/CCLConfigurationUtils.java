/*
 * Stand-in for the vendor configuration API's CCLConfigurationUtils: path resolution against the
 * working folder of this installation (see CCLConfigurationFactory).
 */
package com.norbevia.cclcfgapi;

/**
 * Static helpers of the configuration API.
 */
public final class CCLConfigurationUtils {

    private CCLConfigurationUtils() {
    }

    /**
     * Resolves a path against the working folder of this installation, as
     * {@link ICCLConfiguration#resolveEffectivePath(String)} does.
     */
    public static String resolveEffectivePath(final String path) {
        return CCLConfigurationFactory.resolveEffectivePath(path);
    }
}
