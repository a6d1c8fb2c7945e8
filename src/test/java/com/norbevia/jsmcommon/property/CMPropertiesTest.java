/*
 * Checks how component property classes read database settings from the configuration.
 * CMProperties, initialized from the shipped settings file, reports the shared HyperSQL instance
 * with its name as an absolute path, an empty password and the content manager URL. A copy of the
 * settings then gains an HTS element with its own Derby instance, and the settings file property
 * is pointed at it. HTSCnfgProperties reads that instance, including its advanced properties,
 * while CMProperties still reads the shared one.
 */
package com.norbevia.jsmcommon.property;

import static org.junit.Assert.assertEquals;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;

import java.io.File;
import java.io.FileWriter;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.junit.After;
import org.junit.Test;

public class CMPropertiesTest
{
  @After
  public void shippedSettings()
  {
    // Clearing the property sends later tests back to the shipped settings file.
    System.clearProperty(CCLConfigurationFactory.SETTINGS_FILE_PROPERTY);
  }

  @Test
  public void initReadsTheDatabaseInstanceOfTheShippedSettings() throws Exception
  {
    CMProperties cm = CMProperties.getInstance();
    cm.init(CCLConfigurationFactory.getInstance());
    assertEquals("HyperSQL", cm.getProperty(CMProperties.DATABASETYPE));
    assertEquals(new File("target/jsm/db/ncdb").getAbsolutePath(), cm.getProperty(CMProperties.DB_NAME));
    assertEquals("SA", cm.getProperty(CMProperties.DB_USER));
    assertEquals("", cm.getProperty(CMProperties.DB_PWD));
    assertEquals("http://127.0.0.1:8080/p2pd", cm.getProperty(CMProperties.CM_URL_PARAM));
  }

  @Test
  public void componentSettingsWinOverTheSharedOnes() throws Exception
  {
    // the shipped settings plus an HTS element with a database instance of its own
    Document doc = new SAXReader().read(new File("configuration/jsm-settings.xml"));
    Element instance = DocumentHelper.parseText("<HTS><instances><instance class=\"Derby\">"
        + "<parameter name=\"server\"><value>127.0.0.1:1527</value></parameter>"
        + "<parameter name=\"name\"><value>htsdb</value></parameter>"
        + "<parameter name=\"advancedProperties\"><value><property name=\"connection.maxHTSConnections\">"
        + "<value>4</value></property></value></parameter>"
        + "</instance></instances></HTS>").getRootElement();
    // createCopy detaches the parsed element from its own document so it can be added to the
    // settings root.
    doc.getRootElement().add(instance.createCopy());
    File file = new File("target/CMPropertiesTest/settings.xml");
    file.getParentFile().mkdirs();
    FileWriter out = new FileWriter(file);
    new XMLWriter(out).write(doc);
    out.close();
    // The configuration factory then reads this file instead of the shipped one.
    System.setProperty(CCLConfigurationFactory.SETTINGS_FILE_PROPERTY, file.getAbsolutePath());

    HTSCnfgProperties hts = HTSCnfgProperties.getInstance();
    hts.init(CCLConfigurationFactory.getInstance());
    assertEquals("Derby", hts.getProperty(CMProperties.DATABASETYPE));
    assertEquals("127.0.0.1:1527", hts.getProperty(CMProperties.DB_SERVER));
    assertEquals("htsdb", hts.getProperty(CMProperties.DB_NAME));
    // An advanced property of the instance is exposed under its own name.
    assertEquals("4", hts.getProperty("connection.maxHTSConnections"));

    // CM itself still reads the shared instance
    CMProperties.getInstance().init(CCLConfigurationFactory.getInstance());
    assertEquals("HyperSQL", CMProperties.getInstance().getProperty(CMProperties.DATABASETYPE));
  }
}
