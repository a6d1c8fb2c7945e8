/*
 * Marker interface with no methods, accepted and ignored by
 * OpenCloseConnectionFactory.createConnection(ObjectIdConnection).
 */
package com.norbevia.jsmcommon.jdbc;

public interface ObjectIdConnection {

}
