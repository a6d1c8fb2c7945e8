/*
 * Holds the logging configuration for the process in a single instance that is built in a static
 * block. That block loads jsmlogging.properties and then creates the global handlers it lists.
 * Each handler class named under "handlers" is instantiated, and gets a filter and a formatter
 * from the "<class>.filter" and "<class>.formatter" properties when those load. A shared map keeps
 * one SDSLogger per SDSCategory, and the first logger registered for a category wins. getLocale
 * reads the server locale from CRNProperties rather than from the logging file.
 */
package com.norbevia.jsmcommon.logging;

import com.norbevia.jsmcommon.property.CRNProperties;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * LogManager is a singleton class that handles the configuration of the logging classes within the Java Session Management
 * framework.  It creates the global Handler objects according to the configuration properties
 * and keeps one SDSLogger per SDSCategory.
 *
 */
@SuppressWarnings("unchecked")
public class LogManager {

	private static final boolean test=false;

    /**
     * This field is assigned during class initialization, so getLogManager returns the instance
     * once the class has loaded.
     */
    private static LogManager m_manager;	// first created by static {} block below

    private static Map m_loggers = new Hashtable();
    private Properties m_properties;

    private Handler [] m_handlers = new Handler[0];
    


    /**
     * Singleton class, externally get instance.
     */
    private LogManager()
    {
    }
    
    public static LogManager getLogManager()
    {
        return m_manager;
    }
    
    /**
     * A null category throws NullPointerException. A second logger for a category that is already
     * registered is silently ignored.
     */
    public synchronized void addLogger(SDSLogger logger) {
        SDSCategory sdsCategory = logger.getSDSCategory();
        if (sdsCategory == null) throw new NullPointerException();

        // Only make one logger per category.
        if (m_loggers.containsKey(sdsCategory)) return;

        m_loggers.put(sdsCategory, logger);
    }

    /**
     * Finds an SDSLogger for a specified SDSCategory.
    */
    public synchronized static SDSLogger getLogger(SDSCategory sdsCategory)
    {
        // Returns null when no logger has been registered for the category.
        return (SDSLogger) m_loggers.get(sdsCategory);
    }

    public synchronized Set getLoggerCategories()
    {
        // Hashtable.keySet is a view backed by the map, so loggers added later also show up in the
        // returned set.
        return m_loggers.keySet();
    }
    
    public String getProperty(String propName) {
        return m_properties.getProperty(propName );
    }
    
    private void readConfiguration()
    {

		InputStream stream = null;
		try {

            // The relative name is resolved against the package of this class on the classpath.
            stream = this.getClass().getResourceAsStream( "jsmlogging.properties");
            m_properties = new Properties();
            // When the file is missing, the stream is null and load throws. The catch leaves
            // m_properties as an empty Properties, so getProperty returns null and no handlers are
            // created.
            m_properties.load(stream);

                    

        } catch (Exception ex) { // intentional catch-all
        } finally {
            if (stream != null) {
                try { stream.close(); } catch (Exception e) {}
            }
        }
    }

    private void initialiseGlobalHandlers() {
        // create Handler instances for every handler specified
        String handlers [] = parseClassNames("handlers");
        for (int i=0; i<handlers.length; i++) {
            String handler = handlers[i];
            try {
                // The class needs a public no-argument constructor. A class that cannot be loaded
                // or created is printed by the outer catch and skipped, and the next name is
                // tried.
                Class h_cls = Class.forName(handler);
                Handler h = (Handler)h_cls.newInstance();
                
                // setup the filter for the global handler.
                try{
		                // When the property is absent, Class.forName receives null and throws, so
		                // the handler stays without a filter. Handler.isLoggable then returns
		                // false for every record.
		                String filter = getProperty(handler+".filter");
		                Class f_cls = Class.forName(filter);
		                Filter f = (Filter)f_cls.newInstance();
		                h.setFilter(f);
                }catch(Exception e){}
                
                // setup the formatter for the global handler.
                try{
	                String formatter = getProperty(handler+".formatter");
	                Class frmtr_cls = Class.forName(formatter);
	                Formatter frmtr = (Formatter)frmtr_cls.newInstance();
	                h.setFormatter(frmtr);
                }catch(Exception e){}
                
				// The array grows by one for each handler that is created, which keeps the
				// handlers in the order they are listed.
				Handler newHandlers[] = new Handler[m_handlers.length+1];
				System.arraycopy(m_handlers, 0, newHandlers, 0, m_handlers.length);
				newHandlers[m_handlers.length] = h;
				m_handlers = newHandlers;

            }
            catch (Exception ex) {
				ex.printStackTrace();
            }
        }
    }
    
    /**
     * Splits on whitespace and commas and drops empty pieces. For example, "a.B, c.D" yields "a.B"
     * at the comma, an empty word at the space that is skipped, and then "c.D".
     */
    private String[] parseClassNames(String propertyKey) {
        String names = getProperty(propertyKey);
        if (names == null) return new String[0];
        names = names.trim();

		int i = 0;
		Vector result = new Vector();
        while (i < names.length()) {
            int end = i;
            while (end < names.length() &&
                   !Character.isWhitespace(names.charAt(end)) &&
                   (names.charAt(end) != ',')) {
                end++;
            }
            String word = names.substring(i, end);
            i = end + 1;

            word = word.trim();
            if (word.length() == 0) {
                // skip empty names
                continue;
            }

            result.add(word);
        }

        return (String[])result.toArray(new String[result.size()]);
    }
    
    /**
     * Falls back to defaultValue both when the property is absent and when SDSLevel.parse throws
     * on its trimmed text.
     */
    SDSLevel getLevelProperty(String name, SDSLevel defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        else {
            try {
                return SDSLevel.parse(val.trim());
            } catch (Exception ex) {
                return defaultValue;
            }
        }
    }
    
    
    /**
     * Obtains the base logging locale from the properties file.
     *
     * @return a locale object
     */
    public static Locale getLocale() {
        Locale locale = Locale.getDefault();

        try {
        	// If the value is absent, or the format is incorrect, just use the default.
        	String localeString = CRNProperties.getInstance().getProperties().getProperty( "serverLocale" );
            if (null != localeString) {
                
                // validate the locale string from the configuration/properties file   
                int separator_position = Math.max(localeString.indexOf("-"), localeString.indexOf("_")); 
                
                String language = separator_position == -1 ? localeString.trim().toLowerCase() : 
                												localeString.substring(0,separator_position).trim().toLowerCase();
                String country = separator_position == -1 ? "" : 
                												localeString.substring(separator_position + 1, localeString.length()).trim().toUpperCase();
                
                // A valid language with an invalid or empty country, such as "fr" alone or
                // "fr-XX", falls back to a language-only Locale. An invalid language falls back to
                // the JVM default.
                locale = validCode(language, Locale.getISOLanguages()) && validCode(country, Locale.getISOCountries()) ? 
                		new Locale(language, country) : null;
                locale = (locale == null) && validCode(language, Locale.getISOLanguages()) ? 
                		new Locale(language, "") : locale;
                if (null == locale) {
                    locale = Locale.getDefault();
                }
            }
        } catch (Exception e) { locale = Locale.getDefault(); }
                
        return locale;
    }
    
    public Handler [] getHandlers()
    {
    	return m_handlers;
    }
    
    /**
     * Does a case-insensitive linear search that stops at the first match. An empty code matches
     * nothing.
     */
    private static boolean validCode(String code, String [] choices) {
        boolean found = false;
        for(int i = 0; (i < choices.length && !found); i++) {
            if(choices[i].equalsIgnoreCase(code)) {
                found = true;
            }                
        }
        return found;
    }
    

    /**
     * Allocate a single LogManager instance.
     */
	static 
	{
		// Configuration must be read before the handlers are initialised, because each handler's
		// class names come from m_properties.
		m_manager = new LogManager();
		m_manager.readConfiguration();
        m_manager.initialiseGlobalHandlers();
	}

}
