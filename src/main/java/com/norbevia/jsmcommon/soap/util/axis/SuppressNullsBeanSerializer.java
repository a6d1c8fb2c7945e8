/*
 * Serializes a Java bean with Axis's BeanSerializer, but hands it a wrapper around the context
 * whose sendNull defaults to false, so the per-property serialize calls pass through the wrapper
 * and null property values are left out. Each constructor only forwards its arguments to
 * BeanSerializer.
 */
package com.norbevia.jsmcommon.soap.util.axis;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.ser.BeanSerializer;
import org.apache.axis.utils.BeanPropertyDescriptor;
import org.xml.sax.Attributes;

public class SuppressNullsBeanSerializer extends
		BeanSerializer
{
	public SuppressNullsBeanSerializer(Class javaType, QName xmlType)
	{
		super(javaType, xmlType);

	}

	public SuppressNullsBeanSerializer(Class javaType, QName xmlType, TypeDesc typeDesc)
	{
		super(javaType, xmlType, typeDesc);

	}

	public SuppressNullsBeanSerializer(Class javaType, QName xmlType, TypeDesc typeDesc, BeanPropertyDescriptor[] propertyDescriptor)
	{
		super(javaType, xmlType, typeDesc, propertyDescriptor);
	}

	public void serialize(QName elemQName, Attributes attributes,
			Object value, SerializationContext context) throws IOException
	{

		// A new wrapper is made on each call; it keeps no state beyond the context it wraps.
		SerializationContext wrapper =
			new SuppressNullsSerializationContextWrapper(context);
			super.serialize(elemQName, attributes, value, wrapper);
	}
}
