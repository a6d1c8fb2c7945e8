package com.norbevia.jsmcommon.util.datasource;

import com.norbevia.jsmcommon.util.SerialVersion;
import java.io.File;

import javax.activation.FileDataSource;

public final class NCFileDataSource extends FileDataSource implements 
																			 NCDataSource
{
  static final long serialVersionUID = SerialVersion.NUMBER;

	NCFileDataSource(File file)
    {
			super(file);
    }

	/**
	 * File bytes are passed on as stored, so the encoding is always "identity".
	 */
	public String getContentEncoding() {
	    return "identity";
	}

}
