/*
 * Wraps a CAF host-domain check of a URL so that any exception it throws is logged at INFO and
 * reported as false instead of propagating.
 */
package com.norbevia.jsmcommon.util;

import com.norbevia.caf.CAFLibrary;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;

/**
 * CAF utility class
 */
public final class CafUtilities
{
    public static boolean isValidURL(final String url)
    {
        boolean result = false;
        try
        {            
            result = CAFLibrary.checkURLHostDomain(url);
        }
        catch (Exception e )
        {
            // The message arguments are the exception text and the source name.
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(
                SDSLevel.INFO, 
                I18NCode.MSG_INCORRECT_URL_EXCP, 
                new String[]{e.getMessage(), "CAF"}); 
        }
        return result;
    }
}
