package com.norbevia.jsmcommon.util;

import com.norbevia.jsmcommon.version.BuildComposite;
import com.norbevia.jsmcommon.version.IVersionInfo;
import com.norbevia.jsmcommon.version.VersionInfo;

import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/**
 * This class encapsulates VersionInfo information for the jsm-common 
 *   component. 
 */
public class JSMCommonVersionInfo extends VersionInfo
{
  /**
   * Created lazily by instance(); the test methods below replace or clear it.
   */
  private static IVersionInfo m_instance = null;

  public  static final String COMPONENT_ID = "JSM";
  private static final String COMPONENT = "com/norbevia/jsmcommon";
  private static final String JAR_FILE = "jsm-common.jar";
  /**
   *  Returns the version information singleton object
   *
   *  @return The version information singleton object
   */
  public synchronized static IVersionInfo instance()
  {
    // The null check runs inside the synchronized method, so concurrent first calls create only
    // one instance.
    if ( m_instance == null )
      m_instance = new JSMCommonVersionInfo();
    return m_instance;
  }

  /**
   *  Opens the jar file of this component
   *
   *  @return The jar file, or null if it could not be opened
   */
  @Override
  protected JarFile initialise()
  {
    // Find the file
    String jarPath = searchClassLoader( JAR_FILE );
    JarFile jar = null;
    try {
      // Create a JarFile object
      jar = new JarFile( jarPath );
    } catch (IOException e ) {
      // jar file could not be opened; null is returned
    }
    return jar;
  }

  /** 
   * Returns the manifest value for the component that a user passes in
   *
   * @param attribName The manifest attribute name
   * 
   * @return The manifest value
   */
  @Override
  public String getManifestValue( Attributes.Name attribName ) 
  {
    // The package path COMPONENT is passed so the lookup is made for this component.
    return super.getManifestValue( COMPONENT, attribName );
  } 

  /** 
   * Returns the build date
   *
   * @return The build date
   */
  @Override
  public String getBuildDate() 
  {
    return super.getBuildDate( COMPONENT );
  } 

  /** 
   * Returns the build number and the corresponding changeset composite 
   *
   * @param bc  An object containing both a build number and a change list composite
   */
  @Override
  public int getBuildComposite( BuildComposite bc )
  {
    // The build number is the manifest's Implementation-Version attribute.
    String buildNumber = getManifestValue( Attributes.Name.IMPLEMENTATION_VERSION );
    return super.getBuildComposite( buildNumber, bc );
  }

  /**
   * This is for unit testing purposes only.
   */
  public static void test_setInstance(com.norbevia.jsmcommon.version.IVersionInfo newInstance)   
  {
    m_instance = newInstance;
  }

  /**
   * This is for unit testing purposes only.
   */
  public static void test_reset()
  {
    // The next instance() call builds a fresh object.
    m_instance = null;
  }

  /**
   * Private, so instance() is the only way to get one outside tests.
   */
  private JSMCommonVersionInfo() {}
}
