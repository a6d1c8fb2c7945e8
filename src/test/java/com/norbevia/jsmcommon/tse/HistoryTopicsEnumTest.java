/*
 * Checks that history topic labels come from the message files for a locale, in bracketed, plain
 * and regex-escaped forms. It also checks that a label maps back to its enum constant with or
 * without brackets, and that a translation set by the caller takes precedence.
 */
package com.norbevia.jsmcommon.tse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;

import java.util.Locale;

import org.junit.Test;

public class HistoryTopicsEnumTest
{
  @Test
  public void topicsAreReadFromTheMessageFiles()
  {
    TestSupport.loadSettings();
    Locale locale = Locale.US;

    // getTopic wraps the label in brackets, while getTopicName returns it bare.
    assertEquals("[Request time]", HistoryTopicsEnum.REQUEST_TIME.getTopic(locale));
    assertEquals("Ran by", HistoryTopicsEnum.RAN_BY.getTopicName(locale));
    assertEquals("Messages", HistoryTopicsEnum.translateTopic(HistoryTopicsEnum.MESSAGES, locale));
    // The escaped topic is a regular expression that matches the bracketed label literally.
    assertTrue("[Start time]".matches(HistoryTopicsEnum.START_TIME.getEscapedTopic(locale)));
    assertSame(HistoryTopicsEnum.DISPATCHER, HistoryTopicsEnum.getTypeEnum("[Dispatcher]", locale));
    assertSame(HistoryTopicsEnum.STATUS, HistoryTopicsEnum.getTypeEnum("Status", locale));
    assertNull(HistoryTopicsEnum.getTypeEnum("[Unknown]", locale));

    // a translation set by the caller wins over the message files
    HistoryTopicsEnum.STATUS.setTranslatedTopic(Locale.GERMAN, "Zustand");
    assertEquals("[Zustand]", HistoryTopicsEnum.STATUS.getTopic(Locale.GERMAN));
    assertSame(HistoryTopicsEnum.STATUS, HistoryTopicsEnum.getTypeEnum("Zustand", Locale.GERMAN));
  }
}
