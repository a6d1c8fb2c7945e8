/*
 * Contract for writing some content into a caller-supplied output stream.
 */
package com.norbevia.jsmcommon.util.io;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamConverterSource
{
	public void convert (OutputStream out) throws IOException;
}
