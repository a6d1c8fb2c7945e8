package com.norbevia.jsmcommon.util;

/*
    Simple literal (non-regex) string replacement helper.
*/
public class StringUtil {
    /*
     * Replaces every occurrence of oldPattern in input with newPattern
     */
    public static String replace(final String input, final String oldPattern, final String newPattern) {
 
        // An empty pattern would match at every index without moving startIdx forward, so the loop
        // would never end.
        if(oldPattern == null || oldPattern.equals("")) {
            throw new IllegalArgumentException("Old pattern must have content.");
        }
 
        final StringBuffer result = new StringBuffer();
        // startIdx and idxOld delimit various chunks of aInput; these 
        // chunks always end where aOldPattern begins
        int startIdx = 0;
        int idxOld = 0;
        // Matches do not overlap: replacing "aa" with "b" in "aaa" gives "ba". A null input throws
        // NullPointerException here.
        while ((idxOld = input.indexOf(oldPattern, startIdx)) >= 0) {
            // grab a part of aInput which does not include aOldPattern
            result.append( input.substring(startIdx, idxOld) );
            // add aNewPattern to take place of aOldPattern
            result.append(newPattern);
 
            // reset the startIdx to just after the current match, to see 
            // if there are any further matches
            startIdx = idxOld + oldPattern.length();
        }
        // the final chunk will go to the end of aInput
        result.append(input.substring(startIdx));
        return result.toString();
    }
}
