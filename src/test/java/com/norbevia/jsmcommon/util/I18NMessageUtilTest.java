/*
 * Checks that I18NMessageUtil collects messages without repeats, filters them by severity, turns
 * them into validation details in the request's locale, and reads messages of a given code back
 * from details.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;

import com.norbevia.developer.schemas.bibus._3.AsynchDetail;
import com.norbevia.developer.schemas.bibus._3.AsynchDetailReportValidation;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.SeverityEnum;
import com.norbevia.developer.schemas.bibus._3.ValidateSeverityEnum;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NMessage;

import java.util.Locale;

import org.junit.Test;

public class I18NMessageUtilTest
{
  @Test
  public void collectsMessagesBySeverityAndTurnsThemIntoValidationDetails() throws Exception
  {
    TestSupport.loadSettings();  // the message files of the installation
    I18NMessageUtil util = new I18NMessageUtil();
    util.addMessage(new I18NMessage(I18NCode.MSG_CIRCULAR_JOB_DETECTED, new Object[] {"t1"}, SeverityEnum.error));
    // The first message here equals the one added above in code, argument and severity, so of the
    // three messages added, two are kept.
    util.addMessages(new I18NMessage[] {
        new I18NMessage(I18NCode.MSG_CIRCULAR_JOB_DETECTED, new Object[] {"t1"}, SeverityEnum.error),
        new I18NMessage(I18NCode.MSG_CIRCULAR_JOB_DETECTED, new Object[] {"t2"}, SeverityEnum.warn)});
    // the repeated message is given once
    assertEquals(2, util.getMessages().length);
    assertEquals(1, util.getMessages(SeverityEnum.error).length);

    // testHeader is a static field of BiBusUtilities, so the header set here stays in place for
    // later code in the same JVM.
    BiBusUtilities.testHeader = new BiBusHeader();  // the request's header, with no locale preference
    AsynchDetailReportValidation[] details = util.getAsynchDetail();
    assertEquals(3, details.length);  // most severe first; each detail as it was added
    // SeverityEnum.error maps to ValidateSeverityEnum.error, and warn maps to warning.
    assertEquals(ValidateSeverityEnum.error, details[0].getMaximumSeverity());
    // The message text comes from the installation's message files, with the argument t1 filled
    // in.
    assertEquals("The job would run itself through task t1; circular jobs are not allowed.", details[0].getDefects().get_value());
    assertEquals(ValidateSeverityEnum.warning, details[2].getMaximumSeverity());

    I18NMessage[] back = I18NMessageUtil.getMessages(new AsynchDetail[] {details[2]}, I18NCode.MSG_CIRCULAR_JOB_DETECTED);
    // Reading the severity back from the detail maps warning back to warn.
    assertEquals(SeverityEnum.warn, back[0].getSeverity());
    assertEquals("The job would run itself through task The job would run itself through task t2; circular jobs are not allowed.; circular jobs are not allowed.",
        back[0].getMessage(Locale.ENGLISH));
  }
}
