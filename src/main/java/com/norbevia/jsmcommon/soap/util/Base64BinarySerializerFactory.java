/*
 * Supplies Axis with Base64BinarySerializer instances for one Java and XML type pair; create is a
 * static shortcut to the constructor.
 */
package com.norbevia.jsmcommon.soap.util;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;

public class Base64BinarySerializerFactory extends BaseSerializerFactory {
	
	public static SerializerFactory create(Class javaType, QName xmlType) {
		return new Base64BinarySerializerFactory(javaType, xmlType);
	}
	
	public Base64BinarySerializerFactory(Class javaType, QName xmlType) {
		// The superclass takes xmlType before javaType, the reverse of this constructor's
		// parameter order.
		super(Base64BinarySerializer.class, xmlType, javaType);
	}
}
