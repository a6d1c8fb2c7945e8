package com.norbevia.jsmcommon.util.datasource;

import com.norbevia.jsmcommon.util.SerialVersion;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ByteArrayDataSource which is identified as zip encoding.
 *
 */
public final class ZippedByteArrayDataSource extends ByteArrayDataSource 
{
    static final long serialVersionUID = SerialVersion.NUMBER;

    /**
     * The content type is fixed to application/x-zip-compressed whatever the content holds; the
     * content is taken to already be a zip archive.
     */
    ZippedByteArrayDataSource(byte [] content, String name) throws IOException
    {
        super(content, "application/x-zip-compressed", name);           
    }

    public String getContentEncoding() {
        return "zip";
    }

    /**
     * This method will return a zipped input stream.
     */
    public InputStream getInputStream() throws IOException
    {
        // The archive bytes are returned as held, with no inflation.
        return new ByteArrayInputStream(getBytes());
    }
    
    /**
     * The name of this data source.
     * The name will ensure that it has a .zip extension to it.
     */
    public String getName()
    {
    	// Appends ".zip" unless the name already ends with it; the match is case-sensitive. For
    	// example, "test" becomes "test.zip", "a.ZIP" becomes "a.ZIP.zip", an empty name becomes
    	// ".zip", and null stays null.
    	String name = super.getName();
    	
    	// add the .zip extension, if its not already there.
    	if ((name != null) && !(name.endsWith(".zip")))
    		return (name + ".zip");
    	else
    		return (name);
    }
    
    
    /**
     * Tests the get name 
     * @param args
     */
    public static void main(String[] args) 
    {
		// The sample names include an empty name and null, to show both edge cases of getName.
		String [] tests = {"test.mht", "2mhttest.mht.mht", "test", "test.blah_blah.gif", "ballacks spaced.html", "", null};
		try {
			for (int i = 0; i < tests.length; i++) {
				
				System.out.println (tests[i] + " => " + new ZippedByteArrayDataSource(new byte[0], tests[i]).getName());
			}
		}
		catch (IOException e) {
			
			e.printStackTrace();
	    }
	}

}
