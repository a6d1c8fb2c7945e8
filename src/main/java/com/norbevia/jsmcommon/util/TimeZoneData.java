/*
 * Builds, once at class load, a lookup of time zones keyed both by Windows-style name and by a
 * short hex code, plus the list of display-name objects handed to client code. The static block
 * runs in a fixed order. It first creates the display-name objects from norbeviaTimeZoneData, then
 * adds the matching entries of zones, then patchedZones. Last come the hex aliases, which read
 * back what the earlier steps stored. get() serves each request from that map and returns a clone,
 * so callers never receive the stored object itself.
 */
package com.norbevia.jsmcommon.util;

import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Fixed tables of Windows-style zone names. Only zones whose id also appears in
 * norbeviaTimeZoneData, plus patchedZones, become reachable through get(). The other entries in
 * zones, such as "Central European Standard Time", are never looked up.
 */
class TimeZoneData
{
    /**
     * Offsets are int milliseconds, as SimpleTimeZone takes them. ONE_HOUR is 3,600,000, so the
     * largest entry, 13*ONE_HOUR for Tonga, is 46,800,000 and fits an int, and Newfoundland's
     * -(3*ONE_HOUR+30*ONE_MINUTE) is -12,600,000.
     */
    private static final int ONE_HOUR =        1000 * 60 * 60;
    /**
     * In the eleven-argument entries the rule fields follow SimpleTimeZone: zero-based month, day
     * in month, day of week and time for the start, the same four for the end, then the saving.
     * For Pacific Standard Time, 3, 1, 1 means the first Sunday of April and 9, -1, 1 the last
     * Sunday of October, both at 2*ONE_HOUR, shifting clocks by ONE_HOUR.
     */
    private static final int ONE_MINUTE =         1000 * 60;
    private static final int ONE_SECOND =              1000;


    // Windows-style time zone names with their raw offsets and daylight saving rules
    static SimpleTimeZone[] zones =
    {
        new SimpleTimeZone(-12*ONE_HOUR, "Dateline Standard Time"), // GMT-1200
        new SimpleTimeZone(-11*ONE_HOUR, "Samoa Standard Time"), // GMT-1100
        new SimpleTimeZone(-10*ONE_HOUR, "Hawaiian Standard Time"), // GMT-1000
        new SimpleTimeZone(-9*ONE_HOUR, "Alaskan Standard Time", 3, 1, 1, 2 * ONE_HOUR, 9, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT-900
        new SimpleTimeZone(-8*ONE_HOUR, "Pacific Standard Time", 3, 1, 1, 2 * ONE_HOUR, 9, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT-800
        new SimpleTimeZone(-7*ONE_HOUR, "Mountain Standard Time", 3, 1, 1, 2 * ONE_HOUR, 9, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT-700
        new SimpleTimeZone(-7*ONE_HOUR, "US Mountain Standard Time"), // GMT-700
        new SimpleTimeZone(-6*ONE_HOUR, "Canada Central Standard Time"), // GMT-600
        new SimpleTimeZone(-6*ONE_HOUR, "Central Standard Time", 3, 1, 1, 2 * ONE_HOUR, 9, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT-600
        new SimpleTimeZone(-6*ONE_HOUR, "Mexico Standard Time"), // GMT-600
        new SimpleTimeZone(-5*ONE_HOUR, "Eastern Standard Time", 3, 1, 1, 2 * ONE_HOUR, 9, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT-500
        new SimpleTimeZone(-5*ONE_HOUR, "SA Pacific Standard Time"), // GMT-500
        new SimpleTimeZone(-5*ONE_HOUR, "US Eastern Standard Time"), // GMT-500
        new SimpleTimeZone(-4*ONE_HOUR, "Atlantic Standard Time", 3, 1, 1, 2 * ONE_HOUR, 9, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT-400
        new SimpleTimeZone(-4*ONE_HOUR, "SA Western Standard Time"), // GMT-400
        new SimpleTimeZone(-(3*ONE_HOUR+30*ONE_MINUTE), "Newfoundland Standard Time", 3, 1, 1, 2 * ONE_HOUR, 9, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT-330
        new SimpleTimeZone(-3*ONE_HOUR, "E. South America Standard Time", 9, 3, 1, 2 * ONE_HOUR, 1, 2, 1, 2*ONE_HOUR, ONE_HOUR), // GMT-300
        new SimpleTimeZone(-3*ONE_HOUR, "SA Eastern Standard Time"), // GMT-300
        new SimpleTimeZone(-2*ONE_HOUR, "Mid-Atlantic Standard Time", 2, -1, 1, 2 * ONE_HOUR, 8, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT-200
        new SimpleTimeZone(-1*ONE_HOUR, "Azores Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT-100
        new SimpleTimeZone(0, "GMT Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR),  // GMT
        new SimpleTimeZone(0, "Greenwich Standard Time"), // GMT
        new SimpleTimeZone(1*ONE_HOUR, "Central Europe Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+100
        new SimpleTimeZone(1*ONE_HOUR, "Central European Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+100
        new SimpleTimeZone(1*ONE_HOUR, "Romance Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+100
        new SimpleTimeZone(1*ONE_HOUR, "W. Europe Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+100
        new SimpleTimeZone(2*ONE_HOUR, "E. Europe Standard Time", 2, -1, 1, 0, 8, -1, 1, ONE_HOUR, ONE_HOUR), // GMT+200
        new SimpleTimeZone(2*ONE_HOUR, "Egypt Standard Time", 4, 1, 6, 2 * ONE_HOUR, 8, -1, 4, 2 * ONE_HOUR, ONE_HOUR), // GMT+200
        new SimpleTimeZone(2*ONE_HOUR, "FLE Standard Time", 2, -1, 1, 3*ONE_HOUR, 9, -1, 1, 4*ONE_HOUR, ONE_HOUR), // GMT+200
        new SimpleTimeZone(2*ONE_HOUR, "GTB Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+200
        new SimpleTimeZone(2*ONE_HOUR, "Israel Standard Time"), // GMT+200
        new SimpleTimeZone(2*ONE_HOUR, "South Africa Standard Time"), // GMT+200
        new SimpleTimeZone(3*ONE_HOUR, "E. Africa Standard Time"), // GMT+300
        new SimpleTimeZone(3*ONE_HOUR, "Russian Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+300
        new SimpleTimeZone(3*ONE_HOUR, "Arab Standard Time"), // GMT+300
        new SimpleTimeZone(3*ONE_HOUR+30*ONE_MINUTE, "Iran Standard Time", 2, 1, 1, 2 * ONE_HOUR, 8, 4, 3, 2*ONE_HOUR, ONE_HOUR), // GMT+330
        new SimpleTimeZone(4*ONE_HOUR, "Arabian Standard Time"), // GMT+400
        new SimpleTimeZone(4*ONE_HOUR, "Caucasus Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+400
        new SimpleTimeZone(4*ONE_HOUR+30*ONE_MINUTE, "Afghanistan Standard Time"), // GMT+430
        new SimpleTimeZone(5*ONE_HOUR, "Ekaterinburg Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+500
        new SimpleTimeZone(5*ONE_HOUR, "West Asia Standard Time"), // GMT+500
        new SimpleTimeZone(5*ONE_HOUR+30*ONE_MINUTE, "India Standard Time"), // GMT+530
        new SimpleTimeZone(6*ONE_HOUR, "Central Asia Standard Time"), // GMT+600
        new SimpleTimeZone(6*ONE_HOUR, "Sri Lanka Standard Time"), // GMT+600
        new SimpleTimeZone(7*ONE_HOUR, "SE Asia Standard Time"), // GMT+700
        new SimpleTimeZone(8*ONE_HOUR, "China Standard Time"), // GMT+800
        new SimpleTimeZone(8*ONE_HOUR, "Singapore Standard Time"), // GMT+800
        new SimpleTimeZone(8*ONE_HOUR, "Taipei Standard Time"), // GMT+800
        new SimpleTimeZone(8*ONE_HOUR, "W. Australia Standard Time"), // GMT+800
        new SimpleTimeZone(9*ONE_HOUR, "Korea Standard Time"), // GMT+900
        new SimpleTimeZone(9*ONE_HOUR, "Tokyo Standard Time"), // GMT+900
        new SimpleTimeZone(9*ONE_HOUR, "Yakutsk Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+900
        new SimpleTimeZone(9*ONE_HOUR+30*ONE_MINUTE, "AUS Central Standard Time"), // GMT+930
        new SimpleTimeZone(9*ONE_HOUR+30*ONE_MINUTE, "Cen. Australia Standard Time", 9, -1, 1, 2 * ONE_HOUR, 2, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT+930
        new SimpleTimeZone(10*ONE_HOUR, "E. Australia Standard Time"), // GMT+1000
        new SimpleTimeZone(10*ONE_HOUR, "AUS Eastern Standard Time", 9, -1, 1, 2 * ONE_HOUR, 2, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT+1000
        new SimpleTimeZone(10*ONE_HOUR, "Tasmania Standard Time",9, 1, 1, 2 * ONE_HOUR, 2, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT+1000
        new SimpleTimeZone(10*ONE_HOUR, "Vladivostok Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+1000
        new SimpleTimeZone(10*ONE_HOUR, "West Pacific Standard Time"), // GMT+1000
        new SimpleTimeZone(11*ONE_HOUR, "Central Pacific Standard Time"), // GMT+1100
        new SimpleTimeZone(12*ONE_HOUR, "Fiji Standard Time"), // GMT+1200
        new SimpleTimeZone(12*ONE_HOUR, "New Zealand Standard Time", 9, 1, 1, 2 * ONE_HOUR, 2, 3, 1, 2*ONE_HOUR, ONE_HOUR), // GMT+1200
        new SimpleTimeZone(-6*ONE_HOUR, "Central America Standard Time"), // GMT-600
        new SimpleTimeZone(-4*ONE_HOUR, "Pacific SA Standard Time", 9, 2, 1, 0, 2, 2, 1, 0, ONE_HOUR), // GMT-400
        new SimpleTimeZone(-3*ONE_HOUR, "Greenland Standard Time", 3, 1, 1, 2 * ONE_HOUR, 9, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT-300
        new SimpleTimeZone(-1*ONE_HOUR, "Cape Verde Standard Time"), // GMT-100
        new SimpleTimeZone(ONE_HOUR, "W. Central Africa Standard Time"), // GMT+100
        new SimpleTimeZone(2*ONE_HOUR, "Jerusalem Standard Time"), // GMT+200
        new SimpleTimeZone(3*ONE_HOUR, "Arabic Standard Time", 3, 1, 1, 3*ONE_HOUR, 9, 1, 1, 4*ONE_HOUR, ONE_HOUR), // GMT+300
        new SimpleTimeZone(5*ONE_HOUR+45*ONE_MINUTE, "Nepal Standard Time"), // GMT+545
        new SimpleTimeZone(6*ONE_HOUR, "N. Central Asia Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+600
        new SimpleTimeZone(6*ONE_HOUR+30*ONE_MINUTE, "Myanmar Standard Time"), // GMT+630
        new SimpleTimeZone(7*ONE_HOUR, "North Asia Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+700
        new SimpleTimeZone(8*ONE_HOUR, "North Asia East Standard Time", 2, -1, 1, 2 * ONE_HOUR, 9, -1, 1, 3*ONE_HOUR, ONE_HOUR), // GMT+800
        new SimpleTimeZone(8*ONE_HOUR, "Malay Peninsula Standard Time"), // GMT+800
        new SimpleTimeZone(13*ONE_HOUR, "Tonga Standard Time"), // GMT+1300
    };

    // zones added to the lookup table with their own rules
    static SimpleTimeZone[] patchedZones =
    {
         new SimpleTimeZone(-5*ONE_HOUR, "America/Indianapolis", 3, 1, 1, 2 * ONE_HOUR, 9, -1, 1, 2*ONE_HOUR, ONE_HOUR), // GMT-500
    };

    // [displayname][id][hex id]
    static String[][] norbeviaTimeZoneData =
    {
        {"(GMT-12:00) Eniwetok, Kwajalein","Dateline Standard Time","0x0000"},
        {"(GMT-11:00) Midway Island, Samoa","Samoa Standard Time","0x0102"},
        {"(GMT-10:00) Hawaii","Hawaiian Standard Time","0x0204"},
        {"(GMT-09:00) Alaska","Alaskan Standard Time","0x0306"},
        {"(GMT-08:00) Pacific Time (US & Canada); Tijuana","Pacific Standard Time","0x0408"},
        {"(GMT-07:00) Arizona","US Mountain Standard Time", "0x050A"},
        {"(GMT-07:00) Mountain Time (US & Canada)","Mountain Standard Time", "0x060A"},
        {"(GMT-06:00) Central Time (US & Canada)","Central Standard Time", "0x070C"},
        {"(GMT-06:00) Mexico City, Tegucigalpa","Mexico Standard Time", "0x080C"},
        {"(GMT-06:00) Saskatchewan","Canada Central Standard Time","0x090C"},
        {"(GMT-05:00) Bogota, Lima","SA Pacific Standard Time", "0x0A0E"},
        {"(GMT-05:00) Eastern Time (US & Canada)","Eastern Standard Time", "0x0B0E"},
        {"(GMT-05:00) Indiana (East)","US Eastern Standard Time", "0x0C0E"},
        {"(GMT-04:00) Atlantic Time (Canada)","Atlantic Standard Time", "0x0D10"},
        {"(GMT-04:00) Caracas, La Paz","SA Western Standard Time","0x0E10"},
        {"(GMT-03:30) Newfoundland","Newfoundland Standard Time", "0x0F11"},
        {"(GMT-03:00) Brasilia","E. South America Standard Time", "0x1012"},
        {"(GMT-03:00) Buenos Aires, Georgetown","SA Eastern Standard Time", "0x1112"},
        {"(GMT-02:00) Mid-Atlantic","Mid-Atlantic Standard Time", "0x1214"},
        {"(GMT-01:00) Azores, Cape Verde Is.","Azores Standard Time", "0x1316"},
        {"(GMT) Greenwich Mean Time : Dublin, Edinburgh, London, Lisbon","GMT Standard Time", "0x1418"},
        {"(GMT) Monrovia, Casablanca","Greenwich Standard Time", "0x1518"},
        {"(GMT+01:00) Berlin, Stockholm, Rome, Bern, Brussels, Vienna","W. Europe Standard Time", "0x161A"},
        {"(GMT+01:00) Paris, Madrid, Amsterdam","Romance Standard Time", "0x171A"},
        {"(GMT+01:00) Prague, Warsaw, Budapest","Central Europe Standard Time", "0x181A"},
        {"(GMT+02:00) Athens, Istanbul, Minsk","GTB Standard Time","0x191C"},
        {"(GMT+02:00) Eastern Europe","E. Europe Standard Time", "0x1B1C"},
        {"(GMT+02:00) Cairo","Egypt Standard Time", "0x1A1C"},
        {"(GMT+02:00) Harare, Pretoria","South Africa Standard Time", "0x1C1C"},
        {"(GMT+02:00) Israel","Israel Standard Time","0x1D1C"},
        {"(GMT+03:00) Baghdad, Kuwait, Nairobi, Riyadh","Arab Standard Time","0x1E1E"},
        {"(GMT+03:00) Moscow, St. Petersburg, Kazan, Volgograd","Russian Standard Time","0x1F1E"},
        {"(GMT+03:30) Tehran","Iran Standard Time","0x201F"},
        {"(GMT+04:00) Abu Dhabi, Muscat, Tbilisi","Arabian Standard Time","0x2120"},
        {"(GMT+04:30) Kabul","Afghanistan Standard Time","0x2221"},
        {"(GMT+05:00) Islamabad, Karachi, Ekaterinburg, Tashkent","West Asia Standard Time", "0x2322"},
        {"(GMT+05:30) Bombay, Calcutta, Madras, New Delhi, Columbo","India Standard Time","0x2423"},

        {"(GMT+06:00) Almaty, Dhaka","Central Asia Standard Time","0x2524"},
        {"(GMT+07:00) Bangkok, Jakarta, Hanoi","SE Asia Standard Time", "0x2626"},
        {"(GMT+08:00) Beijing, Chongqing, Urumqi","China Standard Time","0x2728"},
        {"(GMT+08:00) Hong Kong, Perth, Singapore, Taipei","W. Australia Standard Time","0x2828"},
        {"(GMT+09:00) Tokyo, Osaka, Sapporo, Seoul, Yakutsk","Tokyo Standard Time","0x292A"},
        {"(GMT+09:30) Adelaide","Cen. Australia Standard Time","0x2A2B"},
        {"(GMT+09:30) Darwin","AUS Central Standard Time","0x2B2B"},
        {"(GMT+10:00) Brisbane, Melbourne, Sydney","AUS Eastern Standard Time","0x2C2C"},
        {"(GMT+10:00) Guam, Port Moresby, Vladivostok","West Pacific Standard Time","0x2D2C"},
        {"(GMT+10:00) Hobart","Tasmania Standard Time","0x2E2C"},
        {"(GMT+11:00) Magadan, Solomon Is., New Caledonia","Central Pacific Standard Time", "0x2F2E"},
        {"(GMT+12:00) Fiji, Kamchatka, Marshall Is.","Fiji Standard Time","0x3030"},
        {"(GMT+12:00) Wellington, Auckland","New Zealand Standard Time","0x3130"}

    };

    /**
     * Keys are both readable ids and hex ids, and values are SimpleTimeZone entries. The capacity
     * adds the lengths of the two arrays, so this declaration must stay below zones and
     * norbeviaTimeZoneData, which are read at class initialisation. The map is raw, so get() has
     * to cast what it reads.
     */
    private static Map lookup = new HashMap(zones.length + norbeviaTimeZoneData.length);

    // the fixed set of supported display names handed out to client code
    private static ITimeZoneDisplayName[] supportedNames = new ITimeZoneDisplayName[norbeviaTimeZoneData.length];


    /**
     * Order matters here: the zone step needs supportedNames already filled, and the hex step
     * reads ids placed by the zone and patch steps. If the hex step ran first, every hex key would
     * map to null.
     */
    static
    {
        // fill the names array, which is for client code
        for (int i=0; i<norbeviaTimeZoneData.length ; i++)
        {
            // The constructor takes the display name first, then the id, matching columns 0 and 1.
            // Slot i keeps row i, so the client list follows the table order.
            ITimeZoneDisplayName nameObj = new TimeZoneDisplayNameImpl(norbeviaTimeZoneData[i][0], norbeviaTimeZoneData[i][1]);
            supportedNames[i] = nameObj;
        }


        // init the lookup table with the supported zones
        for (int i=0; i<zones.length; i++)
        {
            // This is a linear scan over all supported names for each zone, so the step costs
            // zones.length times supportedNames.length comparisons, paid once at load.
            for (int j=0;j<supportedNames.length;j++)
            {
                // The match on the id is exact and case-sensitive. A zone such as Korea Standard
                // Time, whose name appears in no data row, is skipped, and get() later returns
                // null for it.
                if (supportedNames[j].getId().equals(zones[i].getID()))
                {
                    // The zone object itself is stored. The hex step later maps each alias to this
                    // same instance, so an id and its hex code share one entry.
                    lookup.put(zones[i].getID(), zones[i]);
                    // One match is enough to store the zone; a second row with the same id would
                    // only repeat the same put, so the scan stops here.
                    break;
                }
            }
        }
        // patch in special cases for certain time zones
        for (int i=0; i<patchedZones.length; i++)
        {
            // Patched zones are stored unconditionally, whether or not a data row names them, and
            // a patched id equal to an existing key would replace the zone stored above.
            // America/Indianapolis thus becomes reachable by get() but has no hex alias.
            lookup.put(patchedZones[i].getID(), patchedZones[i]);
        }

        // map each hex id to the same zone as its readable id
        for (int i=0; i<norbeviaTimeZoneData.length; i++)
        {
            // retrieve by looking up by the id
            lookup.put(norbeviaTimeZoneData[i][2], lookup.get(norbeviaTimeZoneData[i][1]));
        }
    }

    /**
     * Looks up a supported time zone by its id or hex id.
     * @param ID the time zone id or hex id.
     * @return a copy of the matching time zone, or <code>null</code> if none matches.
     */
    static final TimeZone get(String ID)
    {
        // Keys are exact strings. get("0x0408") finds the alias stored for Pacific Standard Time,
        // while an unknown id, a differently cased one, or null finds nothing and yields null. A
        // hex key whose readable id had no stored zone also holds null and ends the same way.
        Object cached = lookup.get(ID);
        // A clone is returned so that a caller changing the offset or rules of its copy cannot
        // alter the zone later callers receive. The double cast is needed because the raw map
        // yields Object and clone() returns Object.
        return (cached == null) ? null : (TimeZone) ((TimeZone) cached).clone();
    }

    /**
     * @return the display name objects of the supported time zones.
     */
    static final ITimeZoneDisplayName[] getSupportedTimeZoneNameObjects()
    {
        // This hands out the shared array built once in the static block, not a copy.
        // getSupportedTimeZoneIds only reads it, but any write to an element would be seen by
        // every later caller.
        return supportedNames;
    }

}//~ class
