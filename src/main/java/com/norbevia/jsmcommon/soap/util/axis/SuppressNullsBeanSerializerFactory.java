/*
 * Creates null-suppressing bean serializers for Axis type mappings. getGeneralPurpose builds a
 * SuppressNullsBeanSerializer from the inherited type, type description and property descriptors.
 * It falls back to the superclass behaviour when the Java or XML type is missing, or when the
 * chosen serializer class is the enum serializer.
 */
package com.norbevia.jsmcommon.soap.util.axis;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumSerializer;

public class SuppressNullsBeanSerializerFactory extends
		BeanSerializerFactory
{

	@SuppressWarnings("unchecked")
	public SuppressNullsBeanSerializerFactory(Class javaType, QName xmlType)
	{
		super(javaType, xmlType);
	}

	@SuppressWarnings("unchecked")
	public static SerializerFactory create(Class javaType, QName xmlType)
	{
		return new SuppressNullsBeanSerializerFactory(javaType, xmlType);
	}

	@SuppressWarnings("unchecked")
	protected Serializer getGeneralPurpose(String mechanismType)
	{

		// If we don't have our class/qname combination, or we have an
		// enum, then default to the superclass getGeneralPurpose.
		if ((javaType == null) || (xmlType == null))
			return super.getGeneralPurpose(mechanismType);

		if (serClass == EnumSerializer.class)
			return super.getGeneralPurpose(mechanismType);

		return new SuppressNullsBeanSerializer(javaType, xmlType, typeDesc,
				propertyDescriptor);
	}

	// specialized serializers are not supported
	@SuppressWarnings("unchecked")
	protected Serializer getSpecialized(String mechanismType)
	{
		// Returns null for every mechanism type, so no specialized serializer is offered.
		return null;
	}
}
