package com.norbevia.jsmcommon.util;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.UserPreferenceVar;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;

import java.util.Locale;

/**
 * Utility class for obtaining locale information.  Used for parsing product
 * and content locale headers to obtain information on locale.
 *
 * 
 */
public class LocaleUtil
{
	/**
	 * Fetched once when the class loads; setCCLConfigurationForTesting replaces it for every later
	 * caller.
	 */
	private static ICCLConfiguration icclConfig = CCLConfigurationFactory.getInstance();

  public static final String PRODUCT_LOCALE_STRING = "productLocale";
  
  public static final String CONTENT_LOCALE_STRING = "contentLocale"; 
    
    /**
     * These select the mapping in createLocaleObject; any other value, GENERAL_LOCALE_TYPE
     * included, uses normalizeLocale.
     */
    public static final int CONTENT_LOCALE_TYPE = 1;
    public static final int PRODUCT_LOCALE_TYPE = 2;
    public static final int GENERAL_LOCALE_TYPE = 3;   
    
    public static ICCLConfiguration getICCLConfiguration() {	
    	return icclConfig;
    }
    
    public static void setCCLConfigurationForTesting(ICCLConfiguration testConfig) {
    	icclConfig = testConfig;
    }
    
	
  /**
   * Retrieves the Locale of the current 'Session', by parsing
   * the user-prefence string out of the request headers.
   *
   * @return Locale of the current request
   */
  public static Locale getProductLocale( BiBusHeader oInputHeaders)
  {

    // A null header throws NullPointerException here; nothing is caught.
    UserPreferenceVar[] userprefed = oInputHeaders.getUserPreferenceVars();
    
    // No user prefs: fall back to the server locale
    if (userprefed == null )
      return LocaleUtil.getServerLocale();
    
  	String localeString = null;
        

  	// The first matching preference wins, but a match with a null value keeps the search going. If
  	// none is found, getLocale(null) gives the JVM default, not the server locale.
  	for ( int i = 0; localeString==null && i<userprefed.length; i++ )
  	{
  		if ( userprefed[i].getName().equals(PRODUCT_LOCALE_STRING) )
  			localeString = userprefed[i].getValue();
  	}

  	Locale requestLocale = getLocale(localeString);

    
    // ok now return
    return requestLocale;
  }
  
  
  public static Locale getServerLocale() {
  	// A missing "serverLocale" property gives the JVM default locale.
  	String _localeString =  CRNProperties.getInstance().getProperties().getProperty("serverLocale");
     return getLocale(_localeString);
  }
  
  
  private static boolean validCode ( String code, String[] validCodes )
  {
   boolean isValidCode = false;
   for(int i=0;i<validCodes.length && ! isValidCode;i++) {
	// Case-insensitive match; a null code never matches.
	if ( validCodes[i].equalsIgnoreCase(code) ) isValidCode = true;
   }

   return isValidCode;
  }
  
  
  /**
   * Extracts and returns the "productLocale" preference from the request header.
   *
   * @param header Header to parse.
   * @return Locale to use (default on server on error)
   */
  public static final Locale getRequestProductLocale(BiBusHeader header)
  {
    Locale locale = Locale.getDefault();
    String id;
    // Any failure, such as a null header or a header with no preference array, is logged at DEBUG
    // and the JVM default is returned.
    try
    {
      id = getUserPreference(PRODUCT_LOCALE_STRING, header);
      locale = (id == null || id.length() == 0)
               ? locale
               : getLocale(id);
    }
    catch (Exception e)
    {
      SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.DEBUG,
          I18NCode.MSG_ERROR_EXTRACTING_HEADER,
          new String[] {e.getMessage() + ":3"});
    }
    return locale;
  }

  /**
   * Extracts and returns the "contentLocale" preference from the request header.
   *
   * @param header Header to parse.
   * @return Locale to use (default on server on error)
   */
  public static final Locale getRequestContentLocale(BiBusHeader header)
  {
    Locale locale = Locale.getDefault();
    String id;
    try
    {
      id = getUserPreference(CONTENT_LOCALE_STRING, header);
      locale = (id == null || id.length() == 0)
               ? locale
               : getLocale(id);
    }
    catch (Exception e)
    { 
      SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.DEBUG,
          I18NCode.MSG_ERROR_EXTRACTING_HEADER,
          new String[] {e.getMessage() + ":3"});               
    }
    return locale;
  }

  /**
   * Extracts and returns the specified preference information from the user preference
   * section of the request header.
   *
   * @return String containing the specified preference or null if not found
   */
     public static final String getUserPreference (String preference, BiBusHeader headers)
    throws Exception
    {
        UserPreferenceVar[] userprefed = headers.getUserPreferenceVars();

        String pref = null;
        // A null preference array throws NullPointerException, which both request-locale methods
        // catch. The first match with a non-null value wins.
        for ( int i = 0; pref==null && i<userprefed.length; i++ )
        {
            if ( userprefed[i].getName().equals(preference) )
                pref = userprefed[i].getValue();
        }
        return pref;
    }

  /**
   * Create and return Locale based on the specified LocaleString.
   *
   * @param s String of the form ll-cc where ll is the ISO2
   *        language code and cc ISO2 country.
   * @return The Locale corresponding to the string.
   */
  public static synchronized Locale getLocale(String s)
  {
      if(s == null || "".equals(s)) { return Locale.getDefault(); }
      Locale theLocale = null;
      // The later of '-' and '_' splits the string, since a missing one gives -1. E.g. "en-US"
      // gives "en" and "US"; "fr" has no separator.
      int separator_position = java.lang.Math.max(s.indexOf("-"), s.indexOf("_"));
      
      
      String language = null;
      String country = null;
      
      //s is not valid locale string,it is just language
      if(separator_position == -1)
      {
        language = s.trim().toLowerCase();
        country = "";
      }
      else
      {
        language = s.substring(0, separator_position).trim().toLowerCase();
        country = s.substring(separator_position + 1, s.length()).trim().toUpperCase();
      }
      
      
      
      //just see whether language and country are valid or not
      if( validCode( language, Locale.getISOLanguages() )  && validCode( country, Locale.getISOCountries() ) )
      {
          theLocale = new Locale(language, country);
      }
      // An empty or unknown country fails the first check, so "en-ZZ" and "fr" fall back to
      // language only: Locale("en", "") and Locale("fr", ""). An unknown language, e.g. "xx",
      // gives the JVM default.
      if(theLocale == null && validCode( language, Locale.getISOLanguages() ))
      {
        theLocale = new Locale(language, "");
      }
      
      //fall back to default locale, this is safe
      if( theLocale == null )
      {
        theLocale = Locale.getDefault();
      }
      return theLocale;
  }
    
    
    public static Locale createContentLocale(String theContentLocaleString) {
        return createLocaleObject(CONTENT_LOCALE_TYPE, theContentLocaleString);
    }
    
    public static Locale createProductLocale(String theProductLocaleString) {
        return createLocaleObject(PRODUCT_LOCALE_TYPE, theProductLocaleString);
    }
    
    private static Locale createLocaleObject(int localeTypeToMap, String theLocaleString) {
    	Locale theLocale = null;
        // Null or empty input, a mapper exception or a null mapping result all end in the JVM
        // default locale.
        if (theLocaleString != null && theLocaleString.length()>0) {
            try {            	                
                String normalizedLocaleString = null;
                switch (localeTypeToMap) {
                    case CONTENT_LOCALE_TYPE :                   
                         normalizedLocaleString = getICCLConfiguration().mapContentLocale(theLocaleString, true);
                        break;
                    case PRODUCT_LOCALE_TYPE :                      
                    	 normalizedLocaleString = getICCLConfiguration().mapProductLocale(theLocaleString, true);
                    	break;
                    default :                        	
                      normalizedLocaleString = getICCLConfiguration().normalizeLocale(theLocaleString);
                      break;
                }                                        
                theLocale = getLocale(normalizedLocaleString);
            } catch (Exception e) {               
            }
        }
        if (theLocale == null)
            theLocale = Locale.getDefault();
        return theLocale;
    }
    


}
