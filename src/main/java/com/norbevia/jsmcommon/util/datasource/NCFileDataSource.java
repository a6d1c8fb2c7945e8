package com.norbevia.jsmcommon.util.datasource;

import com.norbevia.jsmcommon.util.SerialVersion;
import java.io.File;
import java.io.Serializable;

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

	/**
	 * FileDataSource is not Serializable and has no no-arg constructor, so the file is written in
	 * this instance's place and read back into a new one.
	 */
	private Object writeReplace() {
	    return new SerializedForm(getFile());
	}

	private static final class SerializedForm implements Serializable {
	    static final long serialVersionUID = SerialVersion.NUMBER;

	    private final File file;

	    SerializedForm(File file) {
	        this.file = file;
	    }

	    private Object readResolve() {
	        return new NCFileDataSource(file);
	    }
	}

}
