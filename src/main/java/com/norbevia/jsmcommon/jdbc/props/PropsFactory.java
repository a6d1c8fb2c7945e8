package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.property.CMProperties;

/**
 * Defines the contract where a service class knows how to take an object that
 * implements the properties interface and turn it into a
 * JDBCConnectionProperties object.
 *
 */
public abstract class PropsFactory {

    /**
     * Method that returns the properties for the JDBCConnectionObject.
     *
     * @param properties
     *            containing any needed data to read the object.
     *
     * @return JDBCConnectionProperties object.
     *
     * @exception ConnectionException
     */
    public abstract JDBCConnectionProperties getProperties( CMProperties properties, String component )
            throws ConnectionException;

}
