/*
 * Checks that DataSizeChecker reads its size limits in megabytes from the shared CRNProperties
 * singleton and measures attachments and outputs by their declared size or by their data. Values
 * set here stay in the singleton, so the unset cases are asserted before any setProperty call.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.developer.schemas.bibus._3.MemoPartMIMEAttachment;
import com.norbevia.developer.schemas.bibus._3.Output;
import com.norbevia.jsmcommon.property.CRNProperties;

import java.math.BigInteger;

import org.junit.Test;

public class DataSizeCheckerTest
{
  @Test
  public void limitsComeFromTheSettingsInMegabytes()
  {
    CRNProperties settings = CRNProperties.getInstance();
    assertTrue(DataSizeChecker.isAttachmentSizeOKASV(5000000000L));  // unset: no limit
    settings.setProperty("asMaximumEMailAttachmentSize", "1");
    // A limit of 1 means 1048576 bytes, and a size passes only while it is strictly below that, so
    // 1048575 passes and 1048576 fails.
    assertTrue(DataSizeChecker.isAttachmentSizeOKASV(1048575));
    assertFalse(DataSizeChecker.isAttachmentSizeOKASV(1048576));

    // Each pair is a setting and the value read back: fractions are kept, a negative or unparsable
    // value reads as 0.0, and 3000 is capped at 2047.0.
    String[][] readings = {{"2.5", "2.5"}, {"-5", "0.0"}, {"3000", "2047.0"}, {"lots", "0.0"}};
    for (String[] reading : readings)
    {
      settings.setProperty("limit", reading[0]);
      assertEquals(reading[1], String.valueOf(DataSizeChecker.getPropertySizeLimitValue("limit")));
    }

    // Without asMaximumAgentConditionSize the limit is 15 MB, which is 15 * 1048576 = 15728640
    // bytes.
    assertEquals(BigInteger.valueOf(15 * 1048576), DataSizeChecker.getAgentConditionDataSize());
    settings.setProperty("asMaximumAgentConditionSize", "2");
    assertEquals(BigInteger.valueOf(2 * 1048576), DataSizeChecker.getAgentConditionDataSize());
  }

  @Test
  public void sizesOfOutputsAndAttachments()
  {
    MemoPartMIMEAttachment attachment = new MemoPartMIMEAttachment();
    assertFalse(DataSizeChecker.hasData(attachment));
    attachment.setData(new byte[300]);
    assertTrue(DataSizeChecker.hasData(attachment));
    assertEquals(300, DataSizeChecker.getObjectSize(attachment));  // no size given: the data's length
    // A declared data size takes precedence over the length of the data.
    attachment.setDataSize(BigInteger.valueOf(1000));
    assertEquals(1000, DataSizeChecker.getObjectSize(attachment));

    Output output = new Output();
    assertEquals(0, DataSizeChecker.getObjectSize(output));
    output.setDataSize(ObjectModelUtil.makeNonNegIntegerProp("5000000000"));
    // 5000000000 is above the int range, so the long result shows that the size is not truncated.
    assertEquals(5000000000L, DataSizeChecker.getObjectSize(output));
    // An object that is neither an attachment nor an output measures 0.
    assertEquals(0, DataSizeChecker.getObjectSize("text"));
  }

  @Test
  public void anAttachmentOverTwoGigabytesKeepsItsSize()
  {
    MemoPartMIMEAttachment attachment = new MemoPartMIMEAttachment();
    attachment.setDataSize(BigInteger.valueOf(5000000000L));
    assertEquals(5000000000L, DataSizeChecker.getObjectSize(attachment));
  }
}
