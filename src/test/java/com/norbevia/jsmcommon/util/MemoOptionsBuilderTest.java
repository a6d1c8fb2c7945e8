/*
 * Checks that MemoOptionsBuilder turns a subject, a body, links, attachments and addresses into
 * delivery options: the subject is an option of its own, and the body, links and attachments go
 * into one composite memo part. Address calls with the same option name merge into one option, and
 * links given before any body are not emitted.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.developer.schemas.bibus._3.ClassEnum;
import com.norbevia.developer.schemas.bibus._3.DeliveryOption;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionAddressSMTPArray;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionEnum;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionMemoPart;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionSearchPathMultipleObjectArray;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionString;
import com.norbevia.developer.schemas.bibus._3.MemoPart;
import com.norbevia.developer.schemas.bibus._3.MemoPartAgentObject;
import com.norbevia.developer.schemas.bibus._3.MemoPartComposite;
import com.norbevia.developer.schemas.bibus._3.MemoPartMIMEAttachment;
import com.norbevia.developer.schemas.bibus._3.MemoPartObjectLinks;
import com.norbevia.developer.schemas.bibus._3.MemoPartString;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;

import org.junit.Test;

public class MemoOptionsBuilderTest
{
  @Test
  public void buildsAMemoWithBodyLinksAndAnAttachment() throws Exception
  {
    MemoOptionsBuilder builder = new MemoOptionsBuilder();
    // addBody takes the subject, the plain-text body and the HTML body, in that order.
    builder.addBody("Sales", "plain text", "<b>caf\u00e9</b>");
    builder.addLink("first", ClassEnum.report, "/content/report[@name='R1']");
    builder.addLink("second", ClassEnum.report, "/content/report[@name='R2']");
    builder.addAttachment("R1", "en-us", "PDF", "/content/report[@name='R1']");

    DeliveryOption[] options = builder.getOptionsArray();
    // There are two options: the subject string and the memo part that holds everything else.
    assertEquals(2, options.length);
    assertEquals("Sales", ((DeliveryOptionString) options[0]).getValue());
    MemoPart[] parts = ((MemoPartComposite) ((DeliveryOptionMemoPart) options[1]).getValue()).getParts();
    // The parts, in order, are the plain text, the HTML as a MIME attachment, one part for both
    // links, and the report attachment.
    assertEquals(4, parts.length);
    assertEquals("plain text", ((MemoPartString) parts[0]).getText());
    // The HTML is stored as UTF-8 bytes, so the accented character takes two bytes, and the data
    // type names that charset.
    assertArrayEquals("<b>caf\u00e9</b>".getBytes("UTF-8"), ((MemoPartMIMEAttachment) parts[1]).getData());
    assertEquals("text/html;charset=\"UTF-8\"", ((MemoPartMIMEAttachment) parts[1]).getDataType());
    MemoPartObjectLinks links = (MemoPartObjectLinks) parts[2];
    // Both addLink calls land in the same links part, kept in the order they were added.
    assertEquals(2, links.getLinks().length);
    assertEquals("second", links.getLinks()[1].getLabel());
    assertEquals("/content/report[@name='R2']", links.getLinks()[1].getSearchPath().get_value());
    assertEquals("PDF", ((MemoPartAgentObject) parts[3]).getFormat());
  }

  @Test
  public void addressesAndPartsWithoutABody() throws Exception
  {
    MemoOptionsBuilder builder = new MemoOptionsBuilder();
    builder.addLink("dropped", ClassEnum.report, "/content/report[@name='R1']");
    assertTrue(builder.getOptions().isEmpty());  // links wait for a body

    // Plain mail addresses become one SMTP address array option.
    builder.addAddresses(new String[] {"a@example.com", "b@example.com"}, DeliveryOptionEnum.toAddress);
    builder.addAddresses(new SearchPathMultipleObject[] {new SearchPathMultipleObject("CAMID(\"u1\")")}, DeliveryOptionEnum.ccAddress);
    builder.addAddresses(new SearchPathMultipleObject[] {new SearchPathMultipleObject("CAMID(\"u2\")")}, DeliveryOptionEnum.ccAddress);
    builder.addAddresses(new SearchPathMultipleObject[] {new SearchPathMultipleObject("")}, DeliveryOptionEnum.ccAddress);  // ignored

    DeliveryOption[] options = builder.getOptionsArray();
    // There are two options, the to addresses and the merged cc addresses, and the early link adds
    // nothing.
    assertEquals(2, options.length);
    DeliveryOptionAddressSMTPArray smtp = (DeliveryOptionAddressSMTPArray) options[0];
    assertEquals(DeliveryOptionEnum.toAddress, smtp.getName());
    assertEquals("b@example.com", smtp.getValue()[1].get_value());
    SearchPathMultipleObject[] cc = ((DeliveryOptionSearchPathMultipleObjectArray) options[1]).getValue();
    // The two cc calls merge into one array in call order, and the empty path was not added.
    assertEquals(2, cc.length);
    assertEquals("CAMID(\"u2\")", cc[1].get_value());

    builder.clean();
    // clean empties the builder, so no options remain.
    assertEquals(0, builder.getOptionsArray().length);
  }
}
