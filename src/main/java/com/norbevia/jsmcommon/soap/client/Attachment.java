package com.norbevia.jsmcommon.soap.client;

import java.io.Serializable;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

/**
 * A SOAP attachment held as bytes, so that it can be kept in a serialized task spec. The
 * DataHandler handed to a stub is built from the bytes on each request.
 */
public class Attachment implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String m_contentId;
    private String m_contentType;
    private byte[] m_content;

    /**
     * @param contentId the content id of the part, may be null
     * @param contentType the MIME type of the content
     * @param content the content bytes
     */
    public Attachment(String contentId, String contentType, byte[] content)
    {
        m_contentId = contentId;
        m_contentType = contentType;
        m_content = content;
    }

    /**
     * @return a new DataHandler over the content, named by the content id
     */
    public DataHandler getDataHandler()
    {
        ByteArrayDataSource source = new ByteArrayDataSource(m_content, m_contentType);
        source.setName(m_contentId);
        return new DataHandler(source);
    }
}
