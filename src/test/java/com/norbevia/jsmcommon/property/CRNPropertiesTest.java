/*
 * Tests CRNProperties, a singleton, against settings files that CCLConfigurationFactory reads.
 * useSettings builds a changed copy of configuration/jsm-settings.xml and points the settings-file
 * system property at it, so the next init reads that copy. Each test checks one area: values read
 * from the shipped file, advanced settings kept per service, and merging a properties file into
 * the live table. All tests share the singleton, so a property set in one test stays visible in
 * the others until init runs again.
 */
package com.norbevia.jsmcommon.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.jsmcommon.property.CRNProperties.ServiceNames.ServiceKey;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.junit.After;
import org.junit.Test;

public class CRNPropertiesTest
{
  /**
   * Holds the written settings copies and the extra properties file; it is under target so build
   * output keeps the files apart from the sources.
   */
  private static final File DIR = new File("target/CRNPropertiesTest");

  /**
   * This is the shared singleton, so keys set here outlive the test that set them.
   */
  private final CRNProperties props = CRNProperties.getInstance();

  /**
   * Clearing the property after each test means a settings copy chosen by one test is not still
   * selected in the next.
   */
  @After
  public void shippedSettings()
  {
    System.clearProperty(CCLConfigurationFactory.SETTINGS_FILE_PROPERTY);
  }

  /**
   * Writes the shipped settings with the given advanced settings text (none when null) and points
   * the configuration at the copy; without advancedProperties when that flag is false.
   */
  private static void useSettings(String name, String advancedSettings, boolean advancedProperties) throws Exception
  {
    // The shipped file is read again on every call, so each copy starts from the shipped content
    // and not from an earlier changed copy.
    Document doc = new SAXReader().read(new File("configuration/jsm-settings.xml"));
    Element root = doc.getRootElement();
    // A null advancedSettings adds no element, which gives the plain case used to show that
    // advanced values are dropped.
    if (advancedSettings != null)
      root.addElement("advancedSettings").setText(advancedSettings);
    // Removing advancedProperties produces the broken file that makes init throw in the last part
    // of the advanced test.
    if (!advancedProperties)
      root.remove(root.element("advancedProperties"));
    File file = new File(DIR, name + ".xml");
    // FileWriter does not create missing parent directories, so the directory must exist before
    // the file is opened.
    DIR.mkdirs();
    FileWriter out = new FileWriter(file);
    new XMLWriter(out).write(doc);
    // The writer has to be closed, which flushes it, before init reads the file.
    out.close();
    // An absolute path makes the setting independent of the working directory.
    System.setProperty(CCLConfigurationFactory.SETTINGS_FILE_PROPERTY, file.getAbsolutePath());
  }

  @Test
  public void initReadsTheShippedSettings() throws Exception
  {
    props.init(CCLConfigurationFactory.getInstance());
    // Relative paths in the settings are expected to resolve against the working directory; for
    // example, the temp dir becomes <cwd>/target/jsm/temp.
    File install = new File("").getAbsoluteFile();
    assertEquals("http://127.0.0.1:8080/p2pd", props.getProperty(CRNProperties.DISPATCHER_INT_URI));
    assertEquals(new File(install, "target/jsm/temp").getPath(), props.getProperty(CRNProperties.TEMP_DIR));
    assertEquals("en-us", props.getProperty(CRNProperties.SERVER_LOCALE));
    // A gateway namespace that is present but empty reads as an empty string, not null.
    assertEquals("", props.getProperty(CRNProperties.GATEWAY_NS));
    assertEquals(new File(install, "configuration").getPath(), props.getBinDir());
    // The static overload parses the stored value as an int (60) and returns the default (7) for a
    // missing key.
    assertEquals(60, CRNProperties.getProperty(CRNProperties.AAA_INACTIVITY_TIMEOUT, 0));
    assertEquals(7, CRNProperties.getProperty("no.such.key", 7));
    // A value that is not a number ("en-us") also falls back to the default.
    assertEquals(7, props.getIntProperty(CRNProperties.SERVER_LOCALE, 7));
  }

  @Test
  public void advancedSettingsAreKeptPerServiceAndDroppedOnReinit() throws Exception
  {
    // Two advanced settings are given: a pool switch and a temp value that clashes with TEMP_DIR.
    useSettings("advanced", "&lt;settings&gt;&lt;setting name=\"connection.use.pool\"&gt;false&lt;/setting&gt;"
        + "&lt;setting name=\"temp\"&gt;/elsewhere&lt;/setting&gt;&lt;/settings&gt;", true);
    // Initialising for jobServiceHandler ties the advanced settings to ServiceKey.JOB. MONITOR
    // alone finds nothing, but a key list that also holds null finds the value.
    props.init(CCLConfigurationFactory.getInstance(), "jobServiceHandler");
    assertEquals("false", props.getAdvancedProperty(new ServiceKey[] {ServiceKey.JOB}, "connection.use.pool"));
    assertNull(props.getAdvancedProperty(new ServiceKey[] {ServiceKey.MONITOR}, "connection.use.pool"));
    assertEquals("false", props.getAdvancedProperty(new ServiceKey[] {ServiceKey.MONITOR, null}, "connection.use.pool"));
    // With no key list, the stored "false" overrides the default of true.
    assertEquals(false, props.getBoolAdvancedPropertyValue("connection.use.pool", true));
    // an advanced setting wins over the value of the same name
    assertEquals("/elsewhere", props.getProperty(CRNProperties.TEMP_DIR));

    // A second init with no advanced settings must clear the earlier ones, so the lookup returns
    // null and the boolean getter falls back to its default.
    useSettings("plain", null, true);
    props.init(CCLConfigurationFactory.getInstance(), "jobServiceHandler");
    assertNull(props.getAdvancedProperty(new ServiceKey[] {ServiceKey.JOB, null}, "connection.use.pool"));
    assertEquals(true, props.getBoolAdvancedPropertyValue("connection.use.pool", true));

    useSettings("broken", null, false);
    try
    {
      // If the settings lack advancedProperties, init throws a RuntimeException with the fixed
      // message checked below.
      props.init(CCLConfigurationFactory.getInstance());
      fail("init without advancedProperties");
    }
    catch (RuntimeException e)
    {
      assertEquals("The configuration properties could not be read.", e.getMessage());
    }
  }

  @Test
  public void getPropertiesMergesAPropertiesFile() throws Exception
  {
    props.setProperty("kept", "1");
    props.setProperty("replaced", "old");
    File file = new File(DIR, "extra.properties");
    FileUtils.writeStringToFile(file, "replaced=new\nadded=2\n", "UTF-8");
    // Loading the file merges into the live table and returns that same table. Keys in the file
    // replace existing values ("old" becomes "new"), and keys not in the file ("kept") are left
    // alone.
    Properties merged = props.getProperties(file.getPath());
    assertSame(props.getProperties(), merged);
    assertEquals("1", props.getProperty("kept"));
    assertEquals("new", props.getProperty("replaced"));
    assertEquals("2", props.getProperty("added"));
    // a missing file leaves the table as it was
    int size = merged.size();
    // A missing file raises no error, so the size counted before the call stays the same.
    assertEquals(size, props.getProperties(new File(DIR, "missing.properties").getPath()).size());
  }
}
