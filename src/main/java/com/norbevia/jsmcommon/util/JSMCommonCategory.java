/*
 * Defines a fixed set of logging categories. Each is an SDSCategory built from a name, an optional
 * subcomponent, and the shared JSMCommonVersionInfo singleton.
 */
package com.norbevia.jsmcommon.util;

import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.version.IVersionInfo;

public class JSMCommonCategory extends SDSCategory
{
  /**
   * Created once, at class initialization. All of them pass the same version-info singleton.
   */
  public static final SDSCategory AUDIT             = new JSMCommonCategory( "Audit", JSMCommonVersionInfo.instance() );
  public static final SDSCategory TRACE             = new JSMCommonCategory( "Trace", JSMCommonVersionInfo.instance() );
  public static final SDSCategory RUNTIME           = new JSMCommonCategory( "Audit.RTUsage", JSMCommonVersionInfo.instance() );
  public static final SDSCategory PERF              = new JSMCommonCategory( "Perf", JSMCommonVersionInfo.instance() );
  /**
   * These two-argument categories pair a base name with a subcomponent, e.g. "Trace" with "Disp",
   * to give a narrower category under the same name.
   */
  public static final SDSCategory TRACE_DISP        = new JSMCommonCategory( "Trace", "Disp", JSMCommonVersionInfo.instance() );
  public static final SDSCategory TRACE_CM          = new JSMCommonCategory( "Trace", "CM", JSMCommonVersionInfo.instance() );
  public static final SDSCategory AUDIT_REQUEST     = new JSMCommonCategory( "Audit", "Request", JSMCommonVersionInfo.instance() );
  public static final SDSCategory AUDIT_RESPONSE    = new JSMCommonCategory( "Audit", "Response", JSMCommonVersionInfo.instance() );
  
  /**
   * Both constructors are private, so only the constants declared in this class can exist.
   */
  private JSMCommonCategory( final String strName, final String strSubComponent, final IVersionInfo oVersionInfo )
  {
    super( strName, strSubComponent, oVersionInfo );
  }

  private JSMCommonCategory( final String strName, final IVersionInfo oVersionInfo )
  {
    super( strName, oVersionInfo );
  }

  /**
   *
   *  The version information for this component
   */
  private com.norbevia.jsmcommon.version.IVersionInfo m_versionInfo;
}
