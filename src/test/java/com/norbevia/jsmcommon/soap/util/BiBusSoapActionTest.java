/*
 * Checks how BiBusSoapAction splits a SOAP action string into format, base, version, service and
 * affinity. It also checks that any string it cannot split, null included, is marked Unknown with
 * every part null.
 */
package com.norbevia.jsmcommon.soap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norbevia.jsmcommon.soap.util.BiBusSoapAction.Format;

import org.junit.Test;

public class BiBusSoapActionTest
{
  @Test
  public void parsesTheThreeForms()
  {
    // Baltic form: both XMLHelper constants give the same base, version 3 and a service, and only
    // the absolute one has an affinity.
    check(new BiBusSoapAction(XMLHelper.CM_SOAPACTION), Format.Baltic,
        "http://developer.norbevia.com/schemas/bibus/", "3", "contentManagerService", null);
    check(new BiBusSoapAction(XMLHelper.BRS_SOAPACTION_ABSOLUTE), Format.Baltic,
        "http://developer.norbevia.com/schemas/bibus/", "3", "batchReportService", "absolute");
    // Colorado form: the version follows an underscore, and the affinity follows the dot.
    check(new BiBusSoapAction("http://developer.norbevia.com/schemas/reportService/_1.high"), Format.Colorado,
        "http://developer.norbevia.com/schemas/", "1", "reportService", "high");
    // The quoted form: the surrounding single quotes are dropped, the version is 201505 and the
    // affinity is CQM_high.
    check(new BiBusSoapAction("'http://www.ibm.com/xmlns/prod/norbevia/reportService/201505/.CQM_high'"), Format.IBM,
        "http://www.ibm.com/xmlns/prod/norbevia/", "201505", "reportService", "CQM_high");
  }

  @Test
  public void aMalformedActionIsUnknown()
  {
    String[] actions = {
      "noSlash",
      "http://developer.norbevia.com/schemas/bibus/v3#contentManagerService",  // version not a number
      "http://developer.norbevia.com/schemas/bibus/3#contentManagerService.",  // empty affinity
      "http://example.com/prod/reportService/201505/",                         // IBM form, other base
    };
    for (String action : actions)
    {
      BiBusSoapAction parsed = new BiBusSoapAction(action);
      // A failed parse still keeps the raw action, which toString returns unchanged.
      check(parsed, Format.Unknown, null, null, null, null);
      assertEquals(action, parsed.toString());
    }
    check(new BiBusSoapAction(null), Format.Unknown, null, null, null, null);
  }

  /**
   * Asserts all five parts in one call, so each case must list the full expected split.
   */
  private static void check(BiBusSoapAction action, Format format, String base, String version, String service,
                            String affinity)
  {
    assertEquals(format, action.getFormat());
    assertEquals(base, action.getBase());
    assertEquals(version, action.getVersion());
    assertEquals(service, action.getService());
    assertEquals(affinity, action.getAffinity());
  }
}
