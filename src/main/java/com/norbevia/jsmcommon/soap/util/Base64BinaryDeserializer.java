package com.norbevia.jsmcommon.soap.util;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

import org.apache.axis.encoding.ser.Base64Deserializer;

/**
 * A Base64Deserializer that adds support for values delivered as AttachmentParts,
 * returning a byte[] for them.
 *
 */
public class Base64BinaryDeserializer extends Base64Deserializer
{
  public Base64BinaryDeserializer(Class javaType, QName xmlType)
  {
    super(javaType, xmlType);
  }
  
  /**
   * Here we want to detect whether the value is an AttachmentPart and return
   * a byte[] taken from the AttachmentPart instead 
   * @see org.apache.axis.encoding.ser.Base64Deserializer#getValue()
   */
  @Override
  public Object getValue() 
  {
    // super.getValue() runs first. The inherited value field holds an AttachmentPart when the
    // encoded data was delivered as an attachment, and only that case is replaced here.
    Object returnValue = super.getValue();
    if (value instanceof AttachmentPart)
    {
      AttachmentPart part = (AttachmentPart)value;
      try 
      {
        Object content = part.getContent();
        if (content instanceof String)
        {
          String returnValueString = (String)part.getContent();
          // return the original string as a byte[]
          returnValue = returnValueString.getBytes();
        }
        else if (content instanceof InputStream)
        {
          // return the content id of the attachment as a byte[]
          returnValue = part.getContentId().getBytes();
        }
        else
        {
          // Shouldn't happen, but log just in case
          String type = (content == null) ? "null" : content.getClass().getName();
          String msg = "Base64BinaryDeserializer.getValue() expected content of type String " +
            "or InputStream but was: " + type;
          SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(msg);
        }
      } 
      catch (SOAPException e)
      {
        SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
      }
    }
    return returnValue;
  }
  
}
