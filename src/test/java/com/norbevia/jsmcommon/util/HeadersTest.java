/*
 * Checks that Headers keeps a BiBusHeader together with extra dom4j header elements, that an extra
 * header with the same name is replaced rather than added, and that all of this survives a deep
 * copy through ObjectCopyUtil.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.UserPreferenceVar;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

public class HeadersTest
{
  /**
   * Namespace for the ReplyTo element, so that lookup of a prefixed element is covered.
   */
  private static final String WSA = "http://www.w3.org/2005/08/addressing";

  @Test
  public void keepsTheBusHeaderAndTheExtraHeadersAcrossSerialization() throws Exception
  {
    BiBusHeader header = new BiBusHeader();
    header.setCAM(new CAM());
    header.getCAM().setCAMCredentialPath("CAMID(\"u1\")/credential");
    UserPreferenceVar locale = new UserPreferenceVar();
    locale.setName("ProductLocale");
    locale.setValue("de");
    header.setUserPreferenceVars(new UserPreferenceVar[] {locale});
    Headers headers = new Headers(header);
    Element replyTo = DocumentHelper.createElement(DocumentHelper.createQName("ReplyTo", DocumentHelper.createNamespace("wsa", WSA)));
    replyTo.addElement("Address").setText("http://a/");
    headers.addExtraHeader(replyTo);
    headers.addExtraHeader(DocumentHelper.createElement("To").addText("http://b/"));
    headers.updateExtraHeader(DocumentHelper.createElement("To").addText("http://c/"));

    Headers copy = (Headers) ObjectCopyUtil.deepCopy(headers);
    assertEquals(2, copy.getExtraHeaders().size());
    assertEquals("http://c/", copy.getHeaderContent("To"));
    assertEquals("http://c/", copy.getTo().getText());
    assertEquals("http://a/", copy.getReplyToElement().elementText("Address"));
    // The credential is read from the CAM credential path of the bus header.
    assertEquals("CAMID(\"u1\")/credential", copy.getCredential());
    // The product language comes from the ProductLocale user preference, and with no bus header it
    // is empty.
    assertEquals("de", copy.getProductLanguage());
    assertEquals("", new Headers(null).getProductLanguage());
  }

  @Test
  public void givesTheReplyToThatReplacedAnEarlierOne()
  {
    Headers headers = new Headers(null);
    headers.addExtraHeader(DocumentHelper.createElement("ReplyTo").addText("http://a/"));
    assertEquals("http://a/", headers.getReplyToElement().getText());
    headers.updateExtraHeader(DocumentHelper.createElement("ReplyTo").addText("http://b/"));
    assertEquals("http://b/", headers.getReplyToElement().getText());
  }
}
