package com.norbevia.jsmcommon.soap.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

import org.apache.axis.Message;

/**
 * Reads the attachment parts of an Axis message into Attachment objects.
 */
public class AttachmentFactory
{
    private AttachmentFactory()
    {
    }

    /**
     * @param message the message, may be null
     * @return one Attachment per attachment part, in message order; empty for a null message
     * @throws AttachmentException if a part cannot be read
     */
    public static Attachment[] getAttachments(Message message) throws AttachmentException
    {
        List<Attachment> attachments = new ArrayList<Attachment>();
        if (message != null)
        {
            try
            {
                Iterator parts = message.getAttachments();
                while (parts.hasNext())
                {
                    AttachmentPart part = (AttachmentPart) parts.next();
                    attachments.add(new Attachment(part.getContentId(), part.getContentType(), read(part)));
                }
            }
            catch (SOAPException e)
            {
                throw new AttachmentException(e);
            }
            catch (IOException e)
            {
                throw new AttachmentException(e);
            }
        }
        return attachments.toArray(new Attachment[attachments.size()]);
    }

    private static byte[] read(AttachmentPart part) throws SOAPException, IOException
    {
        InputStream in = part.getDataHandler().getInputStream();
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }
}
