/*
 * Reads version details from the manifest of a JAR supplied by a subclass through initialise, and
 * splits dotted build numbers into numeric parts. The getters read a named manifest section and
 * fall back to an empty string when there is no JAR or no such section; searchClassLoader helps a
 * subclass find the JAR path.
 */
package com.norbevia.jsmcommon.version;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public abstract class VersionInfo implements IVersionInfo
{
    /**
     * Runs during VersionInfo construction, before subclass field initializers, so an initialise
     * override cannot rely on its own instance fields; a null result makes the manifest getters
     * return empty strings.
     */
    private final JarFile m_jarFile = initialise();
    
    private static final String BUILD_DATE = "Implementation-Build-Date";
    
    protected VersionInfo()
    {
    }
    
    protected int getBuildComposite(String buildNum, BuildComposite bc)
    {
        // Stays 0 when there are too few tokens or a token is not numeric, e.g. "5.2" with
        // MINOR_VERSION, since every exception is caught below.
        int buildNumber = 0;
        try
        {
            StringTokenizer tok = new StringTokenizer(buildNum, ".");
            String token = "0";
            
            for (int i = 0; i <= bc.getIndex(); i++)
            {
                token = tok.nextToken();
            }
    
            buildNumber = Integer.parseInt(token);
        }
        catch (NumberFormatException nfe)
        {
            // return 0
        }
        catch (Throwable t)
        {
            // return 0
        }
        return buildNumber;
    }
    
    protected String getBuildDate(String mainAttr)
    {    
        Attributes attr = null;
        if (null != m_jarFile)
        {
            try
            {
                Manifest manifest = m_jarFile.getManifest();
                // getAttributes looks up the manifest section named by mainAttr and gives null
                // when there is none.
                attr = manifest.getAttributes(mainAttr);
            }
            catch (IOException ioe)
            {
                // return an empty string
            }
        }
        // No JAR or section gives an empty string; a section without the build-date attribute
        // gives null from getValue.
        return (attr != null) ? attr.getValue(BUILD_DATE) : "";
    }
    
    protected String getManifestValue(String mainAttr, Attributes.Name name)
    {
        Attributes attr = null;
        if (null != m_jarFile)
        {
            try
            {
                Manifest manifest = m_jarFile.getManifest();
                attr = manifest.getAttributes(mainAttr);
            }
            catch (IOException ioe)
            {
                // return an empty string
            }
        }
        return (attr != null) ? attr.getValue(name) : "";
    }
    
    protected abstract JarFile initialise();
    
    protected String searchClassLoader(String jarName)
    {
        String decodeFilePath = null;
        
        try
        {
            ClassLoader classLoader = VersionInfo.class.getClassLoader();
            
            // attempt to determine the JAR file path from the class loader
            // - if the class loader is a URLClassLoader we can search the 
            //   associated URLs for a match of the JAR file we are looking for
            if (classLoader instanceof URLClassLoader)
            {
                URLClassLoader ucl = (URLClassLoader)classLoader;
                URL[] urls = ucl.getURLs();
                URL url = null;
                for (int i = 0; i < urls.length; i++) 
                {
                    url = urls[i];
                    String filePath = url.getPath();
                    // Takes the first class-path URL whose path contains jarName past its first
                    // character; later matches are ignored.
                    if (filePath.indexOf(jarName) > 0)
                    {
                        decodeFilePath = url.getPath();
                        break;
                    }
                }
            }
            else
            {
                // try to determine the JAR file path from the protection domain for 
                // this class
                ProtectionDomain protectionDomain = getClass().getProtectionDomain();
                // Outside a URLClassLoader, jarName is not used: the code-source location of the
                // runtime class is taken instead.
                if (null != protectionDomain)
                {
                    CodeSource codeSource = protectionDomain.getCodeSource();
                    if (null != codeSource) 
                    {
                        decodeFilePath = codeSource.getLocation().getPath();
                    }
                }            
            }
        
            // No match and no code source both end here as an unchecked exception rather than a
            // null return.
            if (null == decodeFilePath)
            {
                // unable to determine JAR file path
                throw new RuntimeException("Failed to find JAR file path");
            }
            
            // Percent escapes are decoded with the platform file encoding, defaulting to UTF-8, so
            // %20 becomes a space; URLDecoder also turns + into a space.
            String encoding = System.getProperty("file.encoding", "UTF-8");
            decodeFilePath = URLDecoder.decode(decodeFilePath, encoding);
        }
        catch (UnsupportedEncodingException uee)
        {
            throw new RuntimeException("Unexpected error decoding JAR file path", uee);
        }
        
        return decodeFilePath;
    }
}
