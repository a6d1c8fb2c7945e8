/*
 * Offers instance methods over the static conversions of NCObjectId, through one lazily created
 * shared instance reached by instance(). Each method forwards directly, so results for null ids
 * and SQL NULL columns are those of the current id creator.
 */
package com.norbevia.jsmcommon.objectid;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class NCObjectIdUtil {
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized NCObjectIdUtil instance() {
        if (m_instance == null) {
            m_instance = new NCObjectIdUtil();
        }

        return (m_instance);
    }

    public NCObjectId createObjectId(ResultSet result_set, int index) throws SQLException {
        return (NCObjectId.valueOf(result_set, index));
    }

    public NCObjectId createObjectId(ResultSet result_set, String column_header)
            throws SQLException {
        return (NCObjectId.valueOf(result_set, column_header));
    }

    public NCObjectId createObjectId(INCObjectIdString id_string) {
        return (NCObjectId.valueOf(id_string));
    }

    public void setIntoStatement(NCObjectId object_id, int index, PreparedStatement statement)
            throws SQLException {
        NCObjectId.setIntoStatement(object_id, index, statement);
    }

    public void setIntoStatement(NCObjectId object_id, StringBuffer statement) {
        NCObjectId.setIntoStatement(object_id, statement);
    }

    /**
     * Renders an id as SQL text through the StringBuffer overload: with the long creator, id 42
     * gives "42" and null gives "NULL".
     */
    public String getSqlString(NCObjectId object_id) {
        StringBuffer result = new StringBuffer();
        NCObjectId.setIntoStatement(object_id, result);

        return (result.toString());
    }

    private NCObjectIdUtil() {
    }

    private static NCObjectIdUtil m_instance = null;
}
