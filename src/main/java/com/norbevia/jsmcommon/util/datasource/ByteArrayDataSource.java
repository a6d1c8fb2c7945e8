/*
 * Keeps content bytes in memory as a DataSource, with type and name held by DataSourceImpl; a null
 * array reads as empty everywhere, and setContent lets subclasses swap bytes after construction.
 */
package com.norbevia.jsmcommon.util.datasource;

import com.norbevia.jsmcommon.util.SerialVersion;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteArrayDataSource extends DataSourceImpl
{
  static final long serialVersionUID = SerialVersion.NUMBER;

  /** content bytes */
  private byte[] m_content;

  protected ByteArrayDataSource(byte[] content, String contentType, String name)
  {
    super(contentType, name);
    m_content = content;
  }

  protected ByteArrayDataSource(byte[] content, String contentType)
  {
    super(contentType, null);
    m_content = content;
  }

  public InputStream getInputStream() throws IOException
  {
    // The held array is wrapped as is, so each call returns a fresh stream positioned at the
    // start.
    return new ByteArrayInputStream(m_content == null ? new byte[0] : m_content);
  }

  
  protected void setContent(byte[] content)
  {
    m_content = content;
  }

  /**
   * Returns the content bytes, never null.
   *
   * @return The bytes.
   */
  public byte[] getBytes()
  {
    // The held array itself is returned, not a copy, so callers writing into it change what later
    // streams read.
    return m_content == null ? new byte[0] : m_content;
  }

  

}
