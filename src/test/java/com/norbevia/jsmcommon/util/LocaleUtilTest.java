/*
 * Checks that LocaleUtil picks the product and content locales from a header's user preferences,
 * falling back to the configured server locale, and that it parses locale strings written with a
 * hyphen or an underscore in any case.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.UserPreferenceVar;
import com.norbevia.jsmcommon.TestSupport;

import java.util.Locale;

import org.junit.Test;

public class LocaleUtilTest
{
  @Test
  public void takesTheLocalesFromTheUserPreferencesOfTheHeader()
  {
    TestSupport.loadSettings();  // serverLocale en-us
    BiBusHeader header = new BiBusHeader();
    // A header with no preferences falls back to the server locale.
    assertEquals(Locale.US, LocaleUtil.getProductLocale(header));
    header.setUserPreferenceVars(new UserPreferenceVar[] {pref("contentLocale", "de-ch"), pref("productLocale", "fr_CA")});
    assertEquals(Locale.CANADA_FRENCH, LocaleUtil.getProductLocale(header));
    assertEquals(Locale.CANADA_FRENCH, LocaleUtil.getRequestProductLocale(header));
    // The contentLocale preference de-ch becomes language de and country CH.
    assertEquals(new Locale("de", "CH"), LocaleUtil.getRequestContentLocale(header));
  }

  @Test
  public void readsLocaleStringsAndMapsThemThroughTheConfiguration()
  {
    // Case is normalized, so PT-br reads as pt_BR.
    assertEquals(new Locale("pt", "BR"), LocaleUtil.getLocale("PT-br"));
    assertEquals(new Locale("en"), LocaleUtil.getLocale("en-ZZ"));   // unknown country
    assertEquals(Locale.getDefault(), LocaleUtil.getLocale("xx-US"));  // unknown language

    TestSupport.loadSettings();
    // A content locale keeps the country, while a product locale keeps only the language.
    assertEquals(new Locale("de", "AT"), LocaleUtil.createContentLocale("de_AT"));
    assertEquals(new Locale("de"), LocaleUtil.createProductLocale("de_AT"));
    assertEquals(new Locale("en", "US"), LocaleUtil.createContentLocale("xx-yy"));  // the server locale
  }

  private static UserPreferenceVar pref(String name, String value)
  {
    UserPreferenceVar var = new UserPreferenceVar();
    var.setName(name);
    var.setValue(value);
    return var;
  }
}
