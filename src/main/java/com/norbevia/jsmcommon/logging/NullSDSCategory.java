/*
 * Reports a fixed category name, component, build number and version info for every instance, all
 * drawn from one shared anonymous IVersionInfo; NullSDSLogger hands a new one to its superclass.
 */
package com.norbevia.jsmcommon.logging;

import com.norbevia.jsmcommon.version.BuildComposite;
import com.norbevia.jsmcommon.version.IVersionInfo;

import java.util.jar.Attributes;

public class NullSDSCategory extends SDSCategory
{
    public static IVersionInfo versionInfo = new IVersionInfo() {

        public int getBuildComposite(BuildComposite type) {
            return 0;
        }

        public String getManifestValue(Attributes.Name name) {
            return "blank";
        }

        public String getBuildDate() {
            return "now";
        }
        
    };

    /**
     * The superclass stores component "blank" and name "test.blank", but the overrides below
     * report "none" and "test" instead.
     */
    protected NullSDSCategory() {
        super("test", versionInfo);
    }

    public String getCategoryName() {
        return "none";
    }

    public int getComponentBuildNumber() {
        return 0;
    }

    public String getComponentName() {
        return "test";
    }

    public IVersionInfo getVersionInfo() {
        return versionInfo;
    }

	private static final long serialVersionUID = 1L;
}
