/*
 * Reads the gateway and internal dispatcher addresses from the shared CRNProperties instance by
 * property key, passing any PropertiesException on to the caller.
 */
package com.norbevia.jsmcommon.util;

import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;

public class ServerConfigPropertyUtils
{
   public static String getServerGateWay() throws PropertiesException{
        CRNProperties crnProps = CRNProperties.getInstance();
        return crnProps.getProperty( "gateway" );
   }
   public static String getInternalDispatcher() throws PropertiesException{
        CRNProperties crnProps = CRNProperties.getInstance();
        return crnProps.getProperty( "internalDispatcher" );
   }

}
