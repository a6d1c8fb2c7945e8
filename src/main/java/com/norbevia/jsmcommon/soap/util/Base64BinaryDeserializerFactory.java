/*
 * Builds deserializer factories whose deserializers are Base64BinaryDeserializer instances.
 */
package com.norbevia.jsmcommon.soap.util;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.DeserializerFactory;

import org.apache.axis.encoding.ser.BaseDeserializerFactory;

/**
 * The associated factory for a Base64BinaryDeserializer.
 *
 */
public class Base64BinaryDeserializerFactory extends BaseDeserializerFactory
{

  public static DeserializerFactory create(Class javaType, QName xmlType)
  {
    return new Base64BinaryDeserializerFactory(javaType, xmlType);
  }

  public Base64BinaryDeserializerFactory(Class javaType, QName xmlType)
  {
    // The superclass takes the deserializer class first and the Java type last, the reverse of
    // this constructor's argument order.
    super(Base64BinaryDeserializer.class, xmlType, javaType);
  }

}
