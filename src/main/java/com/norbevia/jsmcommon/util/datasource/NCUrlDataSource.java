package com.norbevia.jsmcommon.util.datasource;

import com.norbevia.jsmcommon.util.SerialVersion;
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
	


}
