package com.norbevia.jsmcommon.util.datasource;

import java.io.File;

import javax.activation.FileDataSource;

public final class NCFileDataSource extends FileDataSource implements 
																			 NCDataSource
{
  static final long serialVersionUID = 70009003L;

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
