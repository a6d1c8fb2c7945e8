package com.norbevia.jsmcommon.i18n;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * LocaleFileManager - class which manages files for the NCMessage java classes
 *
 *          Knows how to manage (find, read, etc.) language (resource) files. 
 */
public class LocaleFileManager {
    /**
     * Computed on the first getLanguagesSupported call and kept, so files added or removed
     * afterwards are not counted.
     */
    private Integer m_languagesSupported;
    
    private static final String XML_EXTENSION = ".xml";
    
    private String m_locale_dir;
    
    private String current_locale_dir = null;
    private String last_locale_dir = "?";
    protected static final String FILENAME = "ncmsgrt";
    
    private String norbeviaBinDir = null;
    
    private static final Locale m_default_locale = new Locale("en", "US");
    
    /**
     * Caches only files that were found, keyed by the name as requested; names with no file are
     * searched again on every call.
     */
    private Map m_language_files;
    
    /**
     * LocaleFileManager - constructor which looks up the localisation_dir
     *          property (falling back to a default relative path) and, if the
     *          "pwd" property is set, resolves it against that directory
     */
    protected LocaleFileManager()
    {
        // default locale dir, relative to the bin dir
        String localeDir = ".." + File.separator + "sds" + File.separator + "conf" + File.separator + "locale";
        
        CRNProperties crnProperties = CRNProperties.getInstance();
        
        norbeviaBinDir =  crnProperties.getProperties().getProperty("pwd");
        
        m_locale_dir = crnProperties.getProperties().getProperty("localisation_dir", localeDir);
        
        // When pwd is set, the locale dir is appended to it as given, e.g. "/opt/bin" becomes
        // "/opt/bin/../sds/conf/locale" with the default.
        if (null != norbeviaBinDir)
        {
            StringBuffer buffer = new StringBuffer(norbeviaBinDir.length()+m_locale_dir.length()+1);
            buffer.append(norbeviaBinDir);
            buffer.append(File.separatorChar);
            buffer.append(m_locale_dir);  
            m_locale_dir = buffer.toString() ;
        }
        m_language_files = new HashMap();
    }
    
    /**
     * getLanguageFile - looks to see if there is a readable language file that
     *          matches the specified name; if there isnt, null is returned
     *
     * @param fileName String - name of the file to return (without extension)
     * @return File - file to read from, or null
     */
    public File getLanguageFile(String fileName)
    {   
        File file = null;
        
        // A cached hit skips the exists and readable checks, so a file removed after the first
        // lookup is still returned.
        if (m_language_files.containsKey(fileName))
        {
            file = (File) m_language_files.get(fileName);    
        }
        else
        {
            // Tries the exact name first, then the zh-cn spelling, then the name in lower case;
            // the first readable match wins.
            file = getFile(fileName);
            if (file == null)      
            {     
                    file = getSimplifiedChineseFile(fileName);    
            }     
            if (file == null)    
            {     
                   file = getFile(fileName.toLowerCase());
            }     
            if (null != file)        
            {            
                    m_language_files.put(fileName, file);
            }     
          else     
            {      
                    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Unable to find or read language file: " + fileName);    
            }
        }
        return file;
    }
    
    /*
     * getRootLanguageFile - gets the root language file  
     * @return  root file
     */
    protected File getRootLanguageFile()
    {     
        // Unlike getLanguageFile, a missing root file is an error, because every locale resource
        // chains back to it.
        File rootFile = getLanguageFile(FILENAME);     
       
        if (null == rootFile)    
        {      
                throw new MissingResourceException(
                                                                "Unable to find or read language file " + FILENAME,       
                                                                getClass().getName(),        
                                                                FILENAME);    
        }
        return rootFile;
    }
    
    /**
     * getFile - looks to see if there is a file in the specified locale dir
              that matches the specified name; if there isnt, null is returned
     * @param fileName - name of file to look for
     * @return  a valid file (if found) or null
     */
    private File getFile(String fileName) {
        String current_locale_dir = m_locale_dir;
        File dir  = new File(current_locale_dir);
        String name = fileName + XML_EXTENSION;
        File file = new File(dir, name);
        if(!checkFile(file)) {
            file = null;
        }
        return file;
    }
    
    private File getSimplifiedChineseFile(String fileName) {
        File file = null;
        String UNDERSCORE_CN = "zh_CN";
        String DASH_CN = "zh-cn";
        // Only rewrites when "zh_CN" follows at least one character, e.g. "ncmsgrt_zh_CN" becomes
        // "ncmsgrt_zh-cn"; a name starting with it is left alone.
        int isSimpleChinese = fileName.indexOf(UNDERSCORE_CN);
         
        // if this is Simplified Chinese lang file, use zh-cn instead of zh_CN
        if ( isSimpleChinese > 0 ) {
            fileName = (fileName.substring(0, isSimpleChinese) + DASH_CN
                    + (fileName.substring(isSimpleChinese + UNDERSCORE_CN.length(), fileName.length())));
            file = getFile(fileName);
            if(!checkFile(file)) {
                file = null;
            }
        }
        return file;
    }
    
    private boolean checkFile(File f) {
        // Both a file that is absent and one that is present but unreadable count as not found.
        return (f != null && f.exists() && f.canRead());
    }
        
    /**
     * LocalFileFilter - FilenameFilter which accepts files whose name equals
     *          the given locale name, ignoring case.
     *
     */
    
    public class LocalFileFilter implements FilenameFilter
    {

        String m_localeName;

        private LocalFileFilter(String localeName)
        {
            m_localeName = localeName;
        }

        @Override
        public boolean accept(File dir, String name)
        {
            boolean result = false;

            // The whole name must match, so "EN_us" is accepted for "en_US" but "en_US.xml" is
            // not.
            if (m_localeName.equalsIgnoreCase(name))
            {
                result = true;
            }
            return result;
        }

    }
    
    // count the # of languages supported 
    public int getLanguagesSupported()
    {
        if ( m_languagesSupported == null )
        {
            File lang= new File(m_locale_dir+File.separatorChar);
            File filesOrDirs[] = lang.listFiles();
            int count = 0;
            // listFiles returns null when the locale dir is missing or is not a directory; the
            // loop then gives a count of 0.
            for (int x=0; filesOrDirs != null && x<filesOrDirs.length; x++)
            {
                // Looks only one level deep, and any name containing "ncmsgrt" counts, whatever
                // its extension.
                if (filesOrDirs[x].isDirectory())
                {
                    File langFiles[] = filesOrDirs[x].listFiles();
                    for (int y=0; langFiles != null && y<langFiles.length; y++)
                    {
                        if ( langFiles[y].getName().indexOf(FILENAME) != -1 )
                        {
                            ++count;
                        }
                    }
                }
                else
                {
                    if ( filesOrDirs[x].getName().indexOf(FILENAME) != -1 )
                    {
                        ++count;
                    }
                }
            }
            m_languagesSupported = new Integer(count);
        }
        return m_languagesSupported.intValue();
    }
}
