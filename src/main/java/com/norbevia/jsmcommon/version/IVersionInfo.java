/*
 * Read access to a component's manifest values, build date and build-number parts.
 */
package com.norbevia.jsmcommon.version;

import java.util.jar.Attributes;

public interface IVersionInfo 
{
    public String getManifestValue(Attributes.Name name);
    public String getBuildDate();
    public int getBuildComposite(BuildComposite bc);
}
