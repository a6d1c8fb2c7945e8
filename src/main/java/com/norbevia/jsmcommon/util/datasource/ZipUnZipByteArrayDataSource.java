package com.norbevia.jsmcommon.util.datasource;

import com.norbevia.jsmcommon.util.SerialVersion;
import com.norbevia.jsmcommon.util.ZipUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * A ByteArrayDataSource that holds its content gzipped and gives it back unzipped: getBytes()
 * returns the gzipped bytes as held, getInputStream() the content inflated from them.
 */
public class ZipUnZipByteArrayDataSource extends ByteArrayDataSource
{
    static final long serialVersionUID = SerialVersion.NUMBER;

    /**
     * @param gzippedContent the content, already gzipped
     * @param contentType the type of the unzipped content
     */
    ZipUnZipByteArrayDataSource(byte[] gzippedContent, String contentType)
    {
        super(gzippedContent, contentType);
    }

    /**
     * Returns the content unzipped. Bytes that are not gzip data fail here with an IOException.
     */
    public InputStream getInputStream() throws IOException
    {
        return ZipUtils.getUnzippingInputStream(getBytes());
    }
}
