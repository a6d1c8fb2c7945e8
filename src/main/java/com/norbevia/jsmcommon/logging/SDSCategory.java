package com.norbevia.jsmcommon.logging;

import com.norbevia.jsmcommon.version.BuildComposite;
import com.norbevia.jsmcommon.version.IVersionInfo;

import java.io.Serializable;
import java.util.jar.Attributes;

/** <p>
 * SDSCategory is used for top level categories in the log configuration.
 * There is a category for each component type. In general, one component
 *  is in one category. 
 * </p>
 * <p>
 * The categories have the following hierarchy:
 *  The root category is named "". 
 *  Categories for the components have the root category as their parent.
 *  The name of a category of a component is constructed from the name of the
 *  parent category and the name of the component. 
 * </p>
 */
public abstract class SDSCategory implements Serializable {
    /** Audit   */
    protected static final String _AUDIT    = "Audit";
    /** Trace   */
    protected static final String _TRACE    = "Trace";
    /** Perf    */
    protected static final String _PERF     = "Perf";
    /** Audit.RTUsage   */
    protected static final String _RUNTIME  = _AUDIT + "." + "RTUsage";

    /* m_name and m_component are private member variables */
    private String m_name;
    private String m_component;
    private IVersionInfo m_versionInfo;
   
    /**
     * Constructs a new SDSCategory. The name shall be 
     * initialized by deriving a string on the basis of
     * the name of the parent and the name of the 
     * component.
     *  
     * @param parent Name of the parent category
     * @param versionInfo Version Information for the Jar being executed.
     */
    protected SDSCategory(String parent, IVersionInfo versionInfo)
    {
        // The component name comes from the manifest's Implementation-Title. For example, parent
        // "Audit" and title "Comp" give "Audit.Comp".
        if (null != versionInfo) {
            m_component = versionInfo.getManifestValue(Attributes.Name.IMPLEMENTATION_TITLE);
            m_name = parent + "." + m_component;
        } else {
            m_component = ""; // No component supplied.
            // Without version info the parent is ignored as well, so every such category is named
            // "".
            m_name = "";
        }
        m_versionInfo = versionInfo;
    }

    /**
     * Constructs a new SDSCategory. The name shall be 
     * initialized by deriving a string on the basis of
     * the name of the parent, the name
     * of the component and the name of the subComponent.
     *  
     * @param parent Name of the parent category
     * @param subComponent Name of the subcomponent, e.g. Recording 
     * @param versionInfo Version Information for the Jar being executed.
     */
    protected SDSCategory(String parent, String subComponent, IVersionInfo versionInfo)
    {
        if (null != versionInfo) {
            m_component = versionInfo.getManifestValue(Attributes.Name.IMPLEMENTATION_TITLE);
            // For example, "Trace", "Comp" and "Recording" give "Trace.Comp.Recording". Without
            // version info the subcomponent is dropped too.
            m_name = parent + "." + m_component + "." + subComponent;
        } else {
            m_component = ""; // No component supplied.
            m_name = "";
        }
        m_versionInfo = versionInfo;
    }

    /** Get the name of this SDSCategory. The name of a logger is the 
     *  string, the category is created with and cannot be changed later.
     *  @return The name of the SDSCategory 
     */
    public String getCategoryName()
    {
        return m_name;
    }

    /** Get the name of the component associated with this category.  
     *  The name of a logger is the string, the category is created 
     *  with and cannot be changed later.
     *  @return The name of the COmponent
     */
    public String getComponentName() {
        return m_component;
    }
    
    public int getComponentBuildNumber() {
        // A category built without version info reports build 0.
        if (null != m_versionInfo) {
            return m_versionInfo.getBuildComposite(BuildComposite.MAJOR_VERSION);
        }
        return 0;
    }
    
    /**
     * Null for categories built without version info, such as the root. PerfLog's constructor
     * needs a non-null value.
     */
    public IVersionInfo getVersionInfo() {
        return m_versionInfo;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        // Same string as getCategoryName; SDSLogger.toString relies on it.
        return m_name;
    }
}
