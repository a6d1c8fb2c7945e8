/*
 * Stand-in for the vendor's SOAP container (pogo): a stream that decodes an HTTP/1.1
 * chunked body (RFC 7230 section 4.1) into the bytes it carries.
 */
package com.norbevia.pogo.util;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a chunked body: each chunk is a hexadecimal size line (extensions after ';' are
 * ignored), CRLF, the data and CRLF; a chunk of size 0 ends the body and is followed by
 * optional trailer lines and an empty line. End of stream is reported after the last
 * chunk and its trailers have been read.
 */
public class DechunkingInputStream extends FilterInputStream
{
    /** Bytes left in the current chunk. */
    private long m_remaining = 0;
    /** Whether the CRLF after a chunk's data is still to be read. */
    private boolean m_afterData = false;
    private boolean m_eof = false;

    /**
     * @param in the chunked stream, positioned at the first size line
     */
    public DechunkingInputStream(InputStream in)
    {
        super(in);
    }

    public int read() throws IOException
    {
        if (!nextChunk())
        {
            return -1;
        }
        int b = in.read();
        if (b < 0)
        {
            throw new EOFException("Chunked body ends inside a chunk");
        }
        m_remaining--;
        return b;
    }

    public int read(byte[] buf, int off, int len) throws IOException
    {
        if (len == 0)
        {
            return 0;
        }
        if (!nextChunk())
        {
            return -1;
        }
        int n = in.read(buf, off, (int) Math.min(len, m_remaining));
        if (n < 0)
        {
            throw new EOFException("Chunked body ends inside a chunk");
        }
        m_remaining -= n;
        return n;
    }

    public long skip(long n) throws IOException
    {
        long skipped = 0;
        byte[] buf = new byte[4096];
        while (skipped < n)
        {
            int r = read(buf, 0, (int) Math.min(buf.length, n - skipped));
            if (r < 0)
            {
                break;
            }
            skipped += r;
        }
        return skipped;
    }

    public int available() throws IOException
    {
        if (m_eof || m_remaining == 0)
        {
            return 0;
        }
        return (int) Math.min(m_remaining, in.available());
    }

    public boolean markSupported()
    {
        return false;
    }

    public synchronized void mark(int readlimit)
    {
    }

    public synchronized void reset() throws IOException
    {
        throw new IOException("mark/reset not supported");
    }

    /**
     * Moves to the next chunk when the current one is used up.
     *
     * @return false at the end of the body
     */
    private boolean nextChunk() throws IOException
    {
        if (m_eof)
        {
            return false;
        }
        if (m_remaining > 0)
        {
            return true;
        }
        if (m_afterData)
        {
            String end = readLine();
            if (end == null || end.length() != 0)
            {
                throw new IOException("Chunk data not followed by CRLF");
            }
            m_afterData = false;
        }
        String sizeLine = readLine();
        if (sizeLine == null)
        {
            throw new EOFException("Chunked body ends before its last chunk");
        }
        int ext = sizeLine.indexOf(';');
        String size = (ext >= 0 ? sizeLine.substring(0, ext) : sizeLine).trim();
        try
        {
            m_remaining = Long.parseLong(size, 16);
        }
        catch (NumberFormatException e)
        {
            throw new IOException("Bad chunk size line: " + sizeLine);
        }
        if (m_remaining < 0)
        {
            throw new IOException("Bad chunk size line: " + sizeLine);
        }
        if (m_remaining == 0)
        {
            // trailer lines up to the empty line
            String trailer;
            do
            {
                trailer = readLine();
            }
            while (trailer != null && trailer.length() > 0);
            m_eof = true;
            return false;
        }
        m_afterData = true;
        return true;
    }

    /**
     * Reads one line ended by LF (a CR before it is dropped), as ISO-8859-1.
     *
     * @return the line, or null at end of stream before any byte
     */
    private String readLine() throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n')
        {
            line.write(b);
        }
        if (b < 0 && line.size() == 0)
        {
            return null;
        }
        byte[] bytes = line.toByteArray();
        int len = bytes.length;
        if (len > 0 && bytes[len - 1] == '\r')
        {
            len--;
        }
        return new String(bytes, 0, len, "ISO-8859-1");
    }
}
