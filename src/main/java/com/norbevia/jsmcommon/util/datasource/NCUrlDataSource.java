package com.norbevia.jsmcommon.util.datasource;

import com.norbevia.jsmcommon.util.SerialVersion;
import java.io.Serializable;
import java.net.URL;

import javax.activation.URLDataSource;

public final class NCUrlDataSource extends URLDataSource
									implements NCDataSource
{
	
    static final long serialVersionUID = SerialVersion.NUMBER;

	
	/**
	 * 
	 * @param url
	 */
	NCUrlDataSource(URL url)
    {
        super(url);
    }


	/**
	 * URL content is passed on as read, so the encoding is always "identity".
	 */
	public String getContentEncoding() {
	    return "identity";
	}

	/**
	 * URLDataSource is not Serializable and has no no-arg constructor, so the URL is written in
	 * this instance's place and read back into a new one.
	 */
	private Object writeReplace() {
	    return new SerializedForm(getURL());
	}

	private static final class SerializedForm implements Serializable {
	    static final long serialVersionUID = SerialVersion.NUMBER;

	    private final URL url;

	    SerializedForm(URL url) {
	        this.url = url;
	    }

	    private Object readResolve() {
	        return new NCUrlDataSource(url);
	    }
	}


}
