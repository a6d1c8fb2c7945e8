/*
 * Checks which mail protocol MailUtil chooses: smtps only when SSL encryption is enabled and TLS
 * is not, both for the shared CRNProperties instance and for a properties object passed in.
 */
package com.norbevia.jsmcommon.mailUtils;

import static org.junit.Assert.assertEquals;

import com.norbevia.jsmcommon.property.CRNProperties;

import org.junit.Test;

public class MailUtilTest
{
  @Test
  public void smtpsOnlyWithSslAndWithoutTls()
  {
    CRNProperties props = CRNProperties.getInstance();
    assertEquals("smtp", MailUtil.getMailProtocol());
    props.setProperty(CRNProperties.SSL_ENCRYPTION_ENABLED, " TRUE ");
    // The no-argument variant accepts the value with surrounding spaces and in capitals.
    assertEquals("smtps", MailUtil.getMailProtocol());
    // the variant reading given properties does not trim
    assertEquals("smtp", MailUtil.getMailProtocol(props));
    props.setProperty(CRNProperties.SSL_ENCRYPTION_ENABLED, "true");
    assertEquals("smtps", MailUtil.getMailProtocol(props));
    props.setProperty(CRNProperties.MAIL_TLS_ENABLED, "true");
    // Once TLS is enabled, both variants fall back to smtp even with SSL on.
    assertEquals("smtp", MailUtil.getMailProtocol());
    assertEquals("smtp", MailUtil.getMailProtocol(props));
  }
}
