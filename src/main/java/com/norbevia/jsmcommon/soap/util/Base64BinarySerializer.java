package com.norbevia.jsmcommon.soap.util;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.ser.Base64Serializer;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The base64 binary serializer serializes attachments for attachment-based
 * SOAP requests.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class Base64BinarySerializer extends Base64Serializer {

	/** The prefix marking a value that is written as an attribute instead of element content */
	public static final String ATTRIBUTE = "[attribute]";

	/** The name of the attribute to serialize for an attachment */
	private static final String ATTRIBUTE_NAME = "href";
	
	/**
	 * Constructor.
	 * 
	 * @param javaType The java type of the bean
	 * @param xmlType The xml type of the bean
	 */
	public Base64BinarySerializer(Class javaType, QName xmlType) {
		super(javaType,xmlType);
	}
	
	/*
	 * @see org.apache.axis.encoding.Serializer#serialize(javax.xml.namespace.QName, org.xml.sax.Attributes, java.lang.Object, org.apache.axis.encoding.SerializationContext)
	 */
	@SuppressWarnings("deprecation")
	public void serialize(QName name, Attributes attributes, Object value, SerializationContext context) throws IOException  {

		// This override decodes the bytes as UTF-8 text rather than base64, so the attribute
		// marker is tested against the raw value.
		String data = getValueAsString(value, context);
		boolean isAttribute = false;
		AttributesImpl attr = null;

		/* a prefixed value is an attachment name and is written as the href attribute */
		if (null != data && data.startsWith(ATTRIBUTE)) {
			if (attributes == null) {
				attributes = new AttributesImpl();
			}
			// The attributes are copied so that adding href leaves the caller's attribute list
			// unchanged.
			attr = new AttributesImpl(attributes);
			// For example, "[attribute]part1" is written as an empty element with href="part1".
			data = data.substring(ATTRIBUTE.length());
			attr.addAttribute("",  "", ATTRIBUTE_NAME, "", data);
			isAttribute = true;
		}			
		context.startElement(name, isAttribute ? attr : attributes);
		if (!isAttribute) {
			// This calls the parent's conversion, not the UTF-8 override, so ordinary content is
			// written as base64.
			context.writeString(super.getValueAsString(value, context));
		}
		context.endElement();
	}

	/*
	 * @see org.apache.axis.encoding.ser.Base64Serializer#getValueAsString(java.lang.Object, org.apache.axis.encoding.SerializationContext)
	 */
	@Override
	public String getValueAsString(Object value, SerializationContext context) {
		byte[] data = null;

		// Only byte[] is taken as is; any other java type is cast to Byte[].
		if (this.javaType == byte[].class) {
			data = (byte[]) value;
		}
		else {
			// Null entries in a Byte[] become zero bytes.
			data = new byte[((Byte[])value).length];
			for (int i = 0; i < data.length; i++) {
				Byte b = ((Byte[])value)[i];
				if (b != null) {
					data[i] = b;
				}
			}
		}

		String strValue = null;
		
		try {
			strValue = new String(data, "UTF-8");
		}
		catch(Throwable t) {
		}
		
		return strValue;
	}

}
