/*
 * Round-trips bus beans through AxisUtils, which writes and reads them with the engine's type
 * mappings. The tests cover a header written to XML and read back, a byte array written as a
 * reference instead of inline data, and an object's elements added to a dom4j parent. Settings are
 * loaded once before the tests.
 */
package com.norbevia.jsmcommon.soap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.CAMPassport;
import com.norbevia.jsmcommon.TestSupport;

import javax.xml.namespace.QName;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.BeforeClass;
import org.junit.Test;

public class AxisUtilsTest
{
  private static final QName BIBUS_HEADER = new QName("http://developer.norbevia.com/schemas/bibus/3/", "biBusHeader");

  @BeforeClass
  public static void settings()
  {
    TestSupport.loadSettings();
  }

  @Test
  public void writesABeanWithTheEnginesMappingsAndReadsItBack() throws Exception
  {
    BiBusHeader header = new BiBusHeader();
    header.setCAM(cam("blob"));
    // Only the CAM is set, so the written header lacks the other properties.
    String xml = AxisUtils.getInstance().serialize(header, BIBUS_HEADER);

    // The blob is written as base64 text under the xsd:base64Binary type.
    assertTrue(xml, xml.contains("<securityBlob xsi:type=\"xsd:base64Binary\">YmxvYg==</securityBlob>"));
    assertFalse(xml, xml.contains("tracking"));  // null properties are left out
    // Reading the root element back yields a BiBusHeader with the passport id, the same blob bytes
    // and both roles.
    BiBusHeader back = (BiBusHeader) AxisUtils.getInstance().deserialize(DocumentHelper.parseText(xml).getRootElement(), null);
    assertEquals("pp1", back.getCAM().getCAMPassport().getId());
    assertEquals("blob", new String(back.getCAM().getSecurityBlob(), "UTF-8"));
    assertEquals(2, back.getCAM().getRoles().length);
  }

  @Test
  public void binaryMarkedAsAnAttributeIsWrittenAsAReference() throws Exception
  {
    // Blob bytes that start with "[attribute]" are written as an href attribute holding the rest
    // of the bytes ("part1"), and the element body is left empty.
    String xml = AxisUtils.getInstance().serialize(cam("[attribute]part1"), new QName("CAM"));
    Element blob = DocumentHelper.parseText(xml).getRootElement().element("securityBlob");
    assertEquals("part1", blob.attributeValue("href"));
    assertEquals("", blob.getText());
  }

  @Test
  public void addsTheElementsOfAnObjectToAParent() throws Exception
  {
    Element parent = DocumentHelper.createElement("parent");
    // The passport is added as a child named details that holds its id.
    AxisUtils.getInstance().addElements(parent, cam("blob").getCAMPassport());
    assertEquals("pp1", parent.element("details").elementText("id"));
    // what it adds can be read back
    assertEquals("pp1", ((CAMPassport) AxisUtils.getInstance().deserialize(parent.element("details"), null)).getId());

    // an object the engine has no mapping for leaves the parent as it was
    AxisUtils.getInstance().addElements(parent, new Object());
    // The parent still has only the details child from the first call.
    assertEquals(1, parent.elements().size());
  }

  /**
   * Builds a CAM with passport id pp1, the roles r1 and r2, and the given text as UTF-8 blob
   * bytes.
   */
  private static CAM cam(String blob) throws Exception
  {
    CAM cam = new CAM();
    CAMPassport passport = new CAMPassport();
    passport.setId("pp1");
    cam.setCAMPassport(passport);
    cam.setRoles(new String[] {"r1", "r2"});
    cam.setSecurityBlob(blob.getBytes("UTF-8"));
    return cam;
  }
}
