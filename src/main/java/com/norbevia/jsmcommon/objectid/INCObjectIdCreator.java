/*
 * Contract for making ids and converting them to and from JDBC parameters, SQL text, result-set
 * columns and strings. LongIdCreatorImpl implements it for long ids.
 */
package com.norbevia.jsmcommon.objectid;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This interface specifies the methods for object id factory.
 *
 */

public interface INCObjectIdCreator {

    public INCId recreate(Object id);

    public INCId createNew();

    public void setIntoStatement(INCId objId, int index, PreparedStatement ps)
        throws SQLException;

    public void setIntoStatement(INCId objId, StringBuffer statement);

    public INCId valueOf(ResultSet result_set, int index) throws SQLException;

    public INCId valueOf(ResultSet result_set, String column) throws SQLException;

    public INCId valueOf(INCObjectIdString idStr);

    public INCId valueOf(String idStr);

}
