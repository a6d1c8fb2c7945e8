/*
 * Points message lookup at a temporary locale folder and checks which text each locale gets and
 * how parameters are filled. The folder holds the shipped root message file and a French file that
 * translates one message. A locale's lookup falls back to the root file for any message its own
 * file lacks. An unknown code falls back to the code name and its parameters.
 */
package com.norbevia.jsmcommon.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.lock.ResourceLockException;
import com.norbevia.jsmcommon.property.CRNProperties;

import java.io.File;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class I18NUtilTest
{
  /** Message files: the shipped root file and a French file that translates one message. */
  @BeforeClass
  public static void messageFiles() throws Exception
  {
    TestSupport.loadSettings();
    File dir = new File("target/I18NUtilTest/locale");
    FileUtils.deleteDirectory(dir);
    FileUtils.copyFile(new File("sds/conf/locale/ncmsgrt.xml"), new File(dir, "ncmsgrt.xml"));
    // Each p element marks a parameter slot. With {"report-1", "owner-1"} the first slot takes the
    // first value and the second slot the second, as the expected French text shows.
    FileUtils.writeStringToFile(new File(dir, "ncmsgrt_fr.xml"), "<messages><message_type>"
        + "<code>MSG_LOCK_RESOURCE_FAIL</code><text>Le verrou de <p n=\"a\"/> pour <p n=\"b\"/> a échoué.</text>"
        + "</message_type></messages>", "UTF-8");
    CRNProperties.getInstance().setProperty(CRNProperties.RELATIVE_LANG_DIR, "../target/I18NUtilTest/locale");
  }

  @Test
  public void getMessageFormatsTheTextOfTheLocale()
  {
    Object[] params = new Object[] {"report-1", "owner-1"};
    assertEquals("Le verrou de report-1 pour owner-1 a échoué.",
        I18NUtil.getMessage(I18NCode.MSG_LOCK_RESOURCE_FAIL, params, Locale.FRANCE));
    // a message the French file lacks comes from the root file
    assertEquals("An exception occurred: x", I18NUtil.getMessage(I18NCode.MSG_EXCEPTION_OCCURRED, "x", Locale.FRANCE));
    // a locale with no file of its own gets the root texts
    assertEquals("The lock on resource report-1 for owner owner-1 failed.",
        I18NUtil.getMessage(I18NCode.MSG_LOCK_RESOURCE_FAIL, params, Locale.US));
    LocalizableException e = new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, params);
    // A language-only locale also finds the French file, here reached through an exception's own
    // localized message.
    assertEquals("Le verrou de report-1 pour owner-1 a échoué.", e.getLocalizedMessage(Locale.FRENCH));
  }

  @Test
  public void unknownKeysGiveTheCodeAndTheParameters()
  {
    // The code name comes first, then a colon and the parameters joined with ", ", with the number
    // given as its text.
    assertEquals("NO_SUCH_CODE: a, 2",
        I18NUtil.getMessage(new I18NCode("NO_SUCH_CODE", I18NCode.SERVER), new Object[] {"a", 2}, Locale.US));
    // the four codes have ids of their own, so they no longer show another's text
    I18NCode[][] pairs = {
        {I18NCode.MSG_UNABLE_TO_GET_PERSISTMANAGER_ON_STORING, I18NCode.MSG_UNABLE_TO_GET_WEB_HELPER},
        {I18NCode.MSG_FAILED_TO_SET_TASK_OBJECT_ATTRIBUTES, I18NCode.MSG_FAILED_TO_RETRIEVE_A_TASK_OBJECT_FROM_RE},
        {I18NCode.MSG_A_CONSTRUCTOR_THAT_ACCEPTS_THE_PARAMETER, I18NCode.MSG_NULL_PARAM_EXCP},
        {I18NCode.MSG_JOB_X_WAS_SUSPENDED_BY_USER_Y, I18NCode.MSG_JOB_X_WAS_CANCELLED_BY_USER_Y}};
    // Each pair is compared by its US text. An equal pair fails with the first code's name as the
    // message.
    for (I18NCode[] pair : pairs)
      assertFalse(pair[0].getCode(), I18NUtil.getMessage(pair[0], Locale.US).equals(I18NUtil.getMessage(pair[1], Locale.US)));
  }
}
