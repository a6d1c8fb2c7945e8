package com.norbevia.jsmcommon.soap.util;

import javax.xml.soap.SOAPMessage;

/**
 * Sets attachment parts on SOAP messages.
 */
public interface IAttachmentUtils {
	/**
	 * Set the attachments on the SOAP Message.
	 * 
	 * @param message The message to set the attachments on
	 */
	public void setAttachmentParts(SOAPMessage message);
}
