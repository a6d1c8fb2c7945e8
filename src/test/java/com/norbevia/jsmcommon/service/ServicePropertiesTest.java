/*
 * Checks that ServiceProperties reads name and value pairs from a service element's property
 * children, and that it rejects a null element.
 */
package com.norbevia.jsmcommon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.dom4j.DocumentHelper;
import org.junit.Test;

public class ServicePropertiesTest
{
  @Test
  public void readsTheNamedValues() throws Exception
  {
    // "a" appears twice, and the later value "2" wins; "b" has no value attribute and reads as
    // null.
    ServiceProperties properties = new ServiceProperties(DocumentHelper.parseText(
        "<service><properties><property name='a' value='1'/><property name='b'/>"
        + "<property name='a' value='2'/></properties></service>").getRootElement());
    assertEquals("2", properties.getProperty("a"));
    assertNull(properties.getProperty("b"));
  }

  @Test(expected = ServicePropertiesException.class)
  public void noConfigurationFails() throws Exception
  {
    // A null configuration element throws ServicePropertiesException.
    new ServiceProperties(null);
  }
}
