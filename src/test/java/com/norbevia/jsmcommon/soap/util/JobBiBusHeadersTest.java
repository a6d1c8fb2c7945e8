/*
 * Checks JobBiBusHeaders, which holds a job's bus header. On construction it drops the
 * conversation context and reads the content and product locales from the user preference
 * variables. A later header that lacks a credential path keeps the stored one, and a user
 * capability cache whose signature does not verify is refused.
 */
package com.norbevia.jsmcommon.soap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.ConversationContext;
import com.norbevia.developer.schemas.bibus._3.Tracking;
import com.norbevia.developer.schemas.bibus._3.UserCapabilityCache;
import com.norbevia.developer.schemas.bibus._3.UserCapabilityEnum;
import com.norbevia.developer.schemas.bibus._3.UserPreferenceVar;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.i18n.I18NCode;

import java.util.Locale;

import org.junit.Test;

public class JobBiBusHeadersTest
{
  @Test
  public void keepsTheJobsCredentialAndLocales()
  {
    BiBusHeader first = new BiBusHeader();
    first.setCAM(new CAM());
    first.getCAM().setCAMCredentialPath("CAMID(\"u1\")/credential");
    first.setTracking(new Tracking());
    first.getTracking().setConversationContext(new ConversationContext());
    first.setUserPreferenceVars(new UserPreferenceVar[] {var("productLocale", "de"), var("contentLocale", "fr-ca")});
    JobBiBusHeaders headers = new JobBiBusHeaders(first);
    // The tracking stays, but its conversation context is cleared.
    assertNull(headers.getBiBusHeader().getTracking().getConversationContext());
    // The content locale "fr-ca" wins over the product locale "de".
    assertEquals(Locale.CANADA_FRENCH, headers.getLocale());
    assertEquals(Locale.GERMAN, headers.getProductLocale());

    // a later header without a credential path keeps the job's
    BiBusHeader later = new BiBusHeader();
    later.setUserPreferenceVars(new UserPreferenceVar[] {var("productLocale", "de")});
    headers.setBiBusHeader(later);
    assertEquals("CAMID(\"u1\")/credential", headers.getCamCredential());
    assertEquals(Locale.GERMAN, headers.getLocale());  // no content locale: the product locale
    // later had no CAM at all; setting the passport fills one in on the current header.
    headers.setPassport("pp2");
    assertEquals("pp2", later.getCAM().getCAMPassport().getId());
  }

  @Test
  public void refusesCapabilitiesWhoseSignatureDoesNotCheck() throws Exception
  {
    BiBusHeader header = new BiBusHeader();
    UserCapabilityCache cache = new UserCapabilityCache();
    // There are no capabilities, so only the forged signature can cause the refusal.
    cache.setUserCapabilities(new UserCapabilityEnum[0]);
    cache.setSignature("forged".getBytes("UTF-8"));
    header.setUserCapabilityCache(cache);
    try
    {
      new JobBiBusHeaders(header).getUserCapabilities();
      fail();
    }
    catch (SDSServiceException e)
    {
      assertEquals(I18NCode.SEC_INVALID_SIGNATURE, e.getI18NCode());
    }
  }

  /**
   * Builds one user preference variable, the form in which the header keeps its locales.
   */
  private static UserPreferenceVar var(String name, String value)
  {
    UserPreferenceVar var = new UserPreferenceVar();
    var.setName(name);
    var.setValue(value);
    return var;
  }
}
