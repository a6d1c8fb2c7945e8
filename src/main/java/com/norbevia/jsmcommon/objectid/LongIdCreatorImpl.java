/*
 * Maps ids to and from Long values. New ids come from the generator returned by
 * IdGenerator.getIdGenerator. Conversions to JDBC parameters, SQL text, result-set columns and
 * strings go through LongNCIdImpl. Incoming INCId and Object arguments are cast to LongNCIdImpl
 * and Long, so other id types raise ClassCastException.
 */
package com.norbevia.jsmcommon.objectid;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class LongIdCreatorImpl extends AbstractNCObjectIdCreator {

    public LongIdCreatorImpl() {
    }

    public INCId recreate(Object id) {
        Long lId = (Long) id;
        return new LongNCIdImpl(lId);
    }

    public INCId createNew() {
        return IdGenerator.getIdGenerator().getNewId();
    }

    public void setIntoStatement(INCId ncId, int index, PreparedStatement ps) throws SQLException {
        if (ncId == null) {
            // A null id is bound as SQL NULL with type INTEGER.
            ps.setNull(index, java.sql.Types.INTEGER);
        } else {
            LongNCIdImpl id = (LongNCIdImpl) ncId;
            ps.setLong(index, id.getId().longValue());
        }
    }

    public void setIntoStatement(INCId ncId, StringBuffer statement) {
        if (ncId == null) {
            // The literal NULL keeps the SQL text valid when no id is given.
            statement.append("NULL");
        } else {
            LongNCIdImpl id = (LongNCIdImpl) ncId;
            statement.append(id.getId());
        }
    }

    public INCId valueOf(ResultSet rs, int index) throws SQLException {
        long id = rs.getLong(index);

        // getLong returns 0 for SQL NULL, so only wasNull tells a null reference apart from id 0.
        if (rs.wasNull()) {
            return null;
        }

        return recreate(new Long(id));
    }

    public INCId valueOf(ResultSet rs, String column) throws SQLException {
        long id = rs.getLong(column);

        if (rs.wasNull()) {
            return null;
        }

        return recreate(new Long(id));
    }

    public INCId valueOf(INCObjectIdString idStr) {
        INCId result = null;

        if (idStr == null) {
            return result;
        }

        String str = idStr.getNCObjectIdString();

        return valueOf(str);
    }

    public INCId valueOf(String idStr) {
        INCId result = null;

        if (idStr == null) {
            return result;
        }

        Long id = null;

        try {
            // Only decimal long text parses: "42" gives id 42, while "12a" or a value beyond the
            // long range gives null instead of an exception.
            id = Long.valueOf(idStr);
        } catch (NumberFormatException e) {
            // do nothing
        }

        if (id != null) {
            result = recreate(id);
        }

        return result;
    }

}
