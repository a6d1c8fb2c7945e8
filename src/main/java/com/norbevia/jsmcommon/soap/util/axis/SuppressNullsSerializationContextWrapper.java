/*
 * Wraps an Axis SerializationContext. Each serialize call that carries an XML type is forwarded
 * with the wrapper's own sendNull flag in place of the caller's. That flag is false unless the
 * two-argument constructor sets it. SuppressNullsBeanSerializer wraps its context this way so bean
 * properties holding null are not written. Every overridden method works only on the wrapped
 * context, so prefixes, element nesting and output all stay there.
 */
package com.norbevia.jsmcommon.soap.util.axis;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.components.encoding.XMLEncoder;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.TypeMappingRegistry;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class SuppressNullsSerializationContextWrapper extends SerializationContext
{

	/**
	 * Receives every forwarded call; it is assigned only in the constructors.
	 */
	private SerializationContext m_context;
	/**
	 * Defaults to false, so a wrapper built with the one-argument constructor suppresses nulls.
	 */
	private Boolean m_sendNull = new Boolean(false);

	/**
	 * If SendNull is true, then this class is the same as
	 * SerializationContext If SendNull is false, then this class will NOT send
	 * any null values
	 *
	 * @param context
	 */
	@SuppressWarnings("null")
	public SuppressNullsSerializationContextWrapper(SerializationContext context)
	{

		// The superclass gets null; the overrides below take message, encoding and type mapping
		// from m_context instead.
		super(null);
		m_context = context;

		/* default is false */
	}

	/**
	 * If SendNull is true, then this class is the same as
	 * SerializationContext If SendNull is false, then this class will NOT send
	 * any null values
	 *
	 * @param context
	 * @param sendNull
	 */
	@SuppressWarnings("null")
	public SuppressNullsSerializationContextWrapper(SerializationContext context, boolean sendNull)
	{

		super(null);
		m_context = context;
		// The primitive is boxed into the field; true makes each typed serialize call forward
		// sendNull as true.
		m_sendNull = sendNull;
	}

	/**
	 * The caller's sendNull is ignored and m_sendNull is passed instead. For example, a bean
	 * serializer asking for sendNull=true on a null property still gets false with the default
	 * wrapper.
	 */
	public void serialize(QName elemQName, Attributes attributes, Object value, QName xmlType,
			boolean sendNull, Boolean sendType) throws IOException
	{
			m_context.serialize(elemQName, attributes, value, xmlType, m_sendNull, sendType);
	}

	/**
	 * Boolean variant of the overload above, with the same substitution of m_sendNull.
	 */
	public void serialize(QName elemQName, Attributes attributes, Object value, QName xmlType,
			Boolean sendNull, Boolean sendType) throws IOException
	{
			m_context.serialize(elemQName, attributes, value, xmlType, m_sendNull, sendType);
	}

	/**
	 * Overload that carries an explicit Java class; sendType passes through, while sendNull is
	 * again replaced.
	 */
	public void serialize(QName elemQName, Attributes attributes, Object value, QName xmlType,
			Class javaClass, Boolean sendNull, Boolean sendType) throws IOException
	{

			m_context.serialize(elemQName, attributes, value, xmlType, javaClass, m_sendNull,
					sendType);
	}

	/**
	 * There is no sendType argument here, so null is forwarded for it alongside m_sendNull.
	 */
	public void serialize(QName elemQName, Attributes attributes, Object value, QName xmlType,
			Class javaType) throws IOException
	{
		m_context.serialize(elemQName, attributes, value, xmlType, javaType, m_sendNull, null);
	}

	/**
	 * Same as the overload above but without a Java class: null for sendType, m_sendNull for
	 * sendNull.
	 */
	public void serialize(QName elemQName, Attributes attributes, Object value, QName xmlType)
			throws IOException
	{
		m_context.serialize(elemQName, attributes, value, xmlType, m_sendNull, null);
	}

	/**
	 * Forwards the three arguments as they are; this wrapper adds no sendNull substitution on this
	 * path.
	 */
	public void serialize(QName elemQName, Attributes attributes, Object value) throws IOException
	{
		m_context.serialize(elemQName, attributes, value);
	}

	/**
	 * From here on, each method forwards straight to the wrapped context, whose state serves
	 * callers of both objects.
	 */
	public String attributeQName2String(QName qName)
	{
		return m_context.attributeQName2String(qName);
	}

	/**
	 * Closes the element on the wrapped context, matching the startElement calls made through this
	 * wrapper.
	 */
	public void endElement() throws IOException
	{
		m_context.endElement();
	}

	public Message getCurrentMessage()
	{
		return m_context.getCurrentMessage();
	}

	public QName getCurrentXMLType()
	{
		return m_context.getCurrentXMLType();
	}

	public boolean getDoMultiRefs()
	{
		return m_context.getDoMultiRefs();
	}

	public XMLEncoder getEncoder()
	{
		return m_context.getEncoder();
	}

	public String getEncoding()
	{
		return m_context.getEncoding();
	}

	public String getEncodingStyle()
	{
		return m_context.getEncodingStyle();
	}

	public QName getItemQName()
	{
		return m_context.getItemQName();
	}

	public QName getItemType()
	{
		return m_context.getItemType();
	}

	public MessageContext getMessageContext()
	{
		return m_context.getMessageContext();
	}

	public String getPrefixForURI(String uri, String defaultPrefix,
			boolean attribute)
	{
		return m_context.getPrefixForURI(uri, defaultPrefix, attribute);
	}

	public String getPrefixForURI(String uri, String defaultPrefix)
	{
		return m_context.getPrefixForURI(uri, defaultPrefix);
	}

	public String getPrefixForURI(String namespaceURI)
	{
		return m_context.getPrefixForURI(namespaceURI);
	}

	public boolean getPretty()
	{
		return m_context.getPretty();
	}

	public QName getQNameForClass(Class cls)
	{
		return m_context.getQNameForClass(cls);
	}

	public TypeMapping getTypeMapping()
	{
		return m_context.getTypeMapping();
	}

	public TypeMappingRegistry getTypeMappingRegistry()
	{
		return m_context.getTypeMappingRegistry();
	}

	public String getValueAsString(Object value, QName qName, Class javaClass)
			throws IOException
	{
		return m_context.getValueAsString(value, qName, javaClass);
	}

	public boolean isEncoded()
	{
		return m_context.isEncoded();
	}

	public boolean isPrimitive(Object value)
	{
		return m_context.isPrimitive(value);
	}

	public void outputMultiRefs() throws IOException
	{
		m_context.outputMultiRefs();
	}

	public String qName2String(QName qName, boolean namespace)
	{
		return m_context.qName2String(qName, namespace);
	}

	public String qName2String(QName qName)
	{
		return m_context.qName2String(qName);
	}

	public void registerPrefixForURI(String prefix, String namespaceURI)
	{
		m_context.registerPrefixForURI(prefix, namespaceURI);
	}

	/**
	 * Setters change the wrapped context, so their settings stay in effect after the wrapper is
	 * discarded.
	 */
	public void setDoMultiRefs(boolean doMultiRefs)
	{
		m_context.setDoMultiRefs(doMultiRefs);
	}

	public void setEncoding(String encoding)
	{
		m_context.setEncoding(encoding);
	}

	public void setItemQName(QName itemQName)
	{
		m_context.setItemQName(itemQName);
	}

	public void setItemType(QName itemType)
	{
		m_context.setItemType(itemType);
	}

	public void setPretty(boolean pretty)
	{
		m_context.setPretty(pretty);
	}

	public void setSendDecl(boolean sendDecl)
	{
		m_context.setSendDecl(sendDecl);
	}

	public Attributes setTypeAttribute(Attributes attributes, QName xmlType)
	{
		return m_context.setTypeAttribute(attributes, xmlType);
	}

	public void setWriteXMLType(QName writeXMLType)
	{
		m_context.setWriteXMLType(writeXMLType);
	}

	public boolean shouldSendXSIType()
	{
		return m_context.shouldSendXSIType();
	}

	public void startElement(QName qName, Attributes attributes)
			throws IOException
	{
		m_context.startElement(qName, attributes);
	}

	public void writeChars(char[] p, int start, int end) throws IOException
	{
		m_context.writeChars(p, start, end);
	}

	public void writeDOMElement(Element el) throws IOException
	{
		m_context.writeDOMElement(el);
	}

	public void writeSafeString(String value) throws IOException
	{
		m_context.writeSafeString(value);
	}

	public void writeString(String str) throws IOException
	{
		m_context.writeString(str);
	}

	public void writeXMLDeclaration() throws IOException
	{
		m_context.writeXMLDeclaration();
	}
}
