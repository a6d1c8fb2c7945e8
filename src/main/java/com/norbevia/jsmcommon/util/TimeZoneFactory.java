package com.norbevia.jsmcommon.util;

import java.util.TimeZone;

/**
 * This is a singleton class that serves to retrieve java.util.TimeZone objects for clients.<br>
 * For the supported time zones, know the difference between the the id and the display name.<br>
 * The time zone display name is what the user sees within the user interface, and is meant for 
 * localization based on the client's locale. The time zone primary name is the identifier that the
 * Java VM uses to identify the time zone and is always in English. The time zone primary name 
 * (id) is the value to be used to programmatically retrieve a Java time zone object, such as via
 * the getTimeZone(String id) API.
 */
public class TimeZoneFactory
{
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int MINUTES_PER_HOUR = 60;
    private static final String GMT_JAVA_TIMEZONE_ID = "GMT";
    /**
     * Created eagerly when the class loads; the lookup methods are static and need no instance.
     */
    private static final TimeZoneFactory instance = new TimeZoneFactory();
   
    private TimeZoneFactory() {
    }

    /**
     * Gets the singleton class for the TimeZoneFactory
     * @return the singleton instance.
     */
    public static TimeZoneFactory getInstance()
    {
        return instance;
    }
    
    /**
     * Accepts a java time zone id as the input parameter and returns a java time zone object.
     * There are four possibilities.<br>
     * <li>1) The time zone id is supported. The id corresponds to a time zone supported by
     * this class.</li>
     * <li>2) The time zone id is not valid for Java time zones. Will throw the 
     * UnsupportedTimeZoneException to caller.</li>
     * <li>3) The time zone id is valid for Java, and to be sure it should then be safe to
     *  allow it here.</li>
     * <li>4) A null id passed to this will result in an UnsupportedTimeZoneException being thrown.</li>
     * 
     * @param id - the id of the time zone to retrieve.
     * @return the java time zone object corresponding to the input parameter.
     * @throws UnsupportedTimeZoneException - if a null id or id which is not valid for Java is passed in.
     */
    public static TimeZone getTimeZone(String id) throws UnsupportedTimeZoneException {
        // Rejected before the table lookup; the exception carries the null id.
        if(id == null) {
            throw new UnsupportedTimeZoneException(id);
        }
        TimeZone zone = null;
        // supported timezone check, returns a copy of the supported timezone object
        zone = TimeZoneData.get(id);
 		// this check is needed for a valid java timezone id which is NOT supported
 		if(zone == null) {
 			// fall back to the Java time zone for this id
 			zone = TimeZone.getTimeZone(id);

        //now we check to make sure that timezone with the unsupported id does not equal the Java "GMT" value
 			if(TimeZone.getTimeZone(GMT_JAVA_TIMEZONE_ID).equals(zone) && !GMT_JAVA_TIMEZONE_ID.equals(id)) {
 				 // java.util.TimeZone.getTimeZone returns GMT for ids it does not recognize, so a
 				 // GMT result for anything but the literal "GMT" is taken as an unknown id.
 				 String errMsg = "The following TimeZone is not supported: " + id;
 				 throw new UnsupportedTimeZoneException(id); 				 
 			 }
 		}
         
        // Either a copy from the supported table or a zone from the Java runtime.
        return zone;
    }
    
    /**
     * Gets a java time zone object of the default time zone for this system:
     * "GMT Standard Time".
     * @return default java time zone object.
     */
    public static final TimeZone getDefaultTimeZone() {
        // Comes from the table, so it carries that entry's daylight saving rules rather than plain
        // GMT, and it is a fresh copy on each call.
        return TimeZoneData.get("GMT Standard Time");
    }
    
    /**
     * Returns an array of the time zone ids supported by this class.
     * @return array of the time zone ids supported by this class. The time zone 
     * ids returned by this method are valid, supported java time zone ids.
     */
    public String[] getSupportedTimeZoneIds() {
    	// Builds a new array on each call, in the order of norbeviaTimeZoneData.
    	ITimeZoneDisplayName[] nameObjects = TimeZoneData.getSupportedTimeZoneNameObjects();
    	String[]  ids = new String[nameObjects.length];
    	for( int i = 0; i < nameObjects.length; i++ ) {
    		ids[i] = nameObjects[i].getId();
    	}
    	return ids;
   }
   
   /**
    * Returns an array of the time zone display names supported by this class.
    * @return The time zone array containing the time zone display name objects.
    */
   public ITimeZoneDisplayName[] getSupportedTimeZoneDisplayNames() {
	   // Unlike getSupportedTimeZoneIds, this hands back the shared array, not a copy.
	   return TimeZoneData.getSupportedTimeZoneNameObjects();
   }
}
