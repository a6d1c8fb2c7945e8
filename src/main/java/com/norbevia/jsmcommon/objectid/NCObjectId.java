package com.norbevia.jsmcommon.objectid;

import com.norbevia.jsmcommon.util.SerialVersion;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * User interface for object id. This class takes method calls from the user, and forwards them to
 * the object id creator.
 *
 */
public final class NCObjectId implements Cloneable, Serializable {
    /**
     * Kept fixed so that serialized instances stay compatible; the wrapped INCId is Serializable
     * by its interface.
     */
    static final long serialVersionUID = SerialVersion.NUMBER;

    /**
     * Constructor. Note that this is hidden. Instances are created through the static factory methods.
     */
    protected NCObjectId(INCId id) {
        // No null check; the factories below never pass null, and valueOf returns null rather than
        // wrapping one.
        this.mOid = id;
    }

    /**
     * Create new object id.
     */
    public static NCObjectId createNew() {
        // With the shown creator this reaches JDBCIdGenerator, so it may hit the database and
        // throw IllegalStateException.
        INCId id = AbstractNCObjectIdCreator.getIdCreator().createNew();
        return new NCObjectId(id);
    }

    /**
     * Recreate an object id from long.
     */
    private static NCObjectId recreate(long long_id) {
        INCId id = AbstractNCObjectIdCreator.getIdCreator().recreate(new Long(long_id));
        return new NCObjectId(id);
    }

    /**
     * Return a printable form of the object id.
     */
    public String toString() {
        return (mOid.toString());
    }

    /**
     * Delegates to the wrapped id, so equal NCObjectIds hash alike, as equals requires.
     */
    public int hashCode() {
        return this.mOid.hashCode();
    }

    public boolean equals(NCObjectId anOid) {
        boolean result = false;

        if (anOid != null) {
            // Equality is that of the wrapped ids, so ids of different kinds are never equal.
            result = this.mOid.equals(anOid.mOid);
        }

        return result;
    }

    /**
     * Compare for equality. Returns true if equal, false if not equal.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NCObjectId == false) {
            return false;
        }
        NCObjectId oid = (NCObjectId) obj;
        return equals(oid);
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the same INCId instance.
        return super.clone();
    }

    public int compareTo(NCObjectId o) {

        // Ordering is that of the wrapped ids; a null o throws NullPointerException.
        return mOid.compareTo(o.mOid);
    }

    public int compareTo(Object o) {
        // if obj is not a NCOid, ClassCastException should be thrown.
        if (o instanceof NCObjectId) {
            NCObjectId another = (NCObjectId) o;
            return compareTo(another);
        } else {
            // A null o throws NullPointerException here, from getClass.
            throw new ClassCastException(o.getClass() + " != NCObjectId");
        }
    }

    /**
     * Sets the object identifier into a PreparedStatement using the appropriate data type for the platform.
     */
    public static void setIntoStatement(NCObjectId object_id, int index, PreparedStatement ps)
        throws SQLException {
        // A null NCObjectId is passed on as a null id, which the creator binds as SQL NULL.
        AbstractNCObjectIdCreator.getIdCreator().setIntoStatement((object_id != null) ? object_id.mOid : null,
                                                                  index,
                                                                  ps);
    }

    /**
     * Appends the object identifier to the completed portion of a SQL statement as a string. This method better implements the object identifier data
     * type abstraction.
     */
    public static void setIntoStatement(NCObjectId object_id, StringBuffer statement) {
        AbstractNCObjectIdCreator.getIdCreator()
            .setIntoStatement((object_id != null) ? object_id.mOid : null, statement);
    }

    /**
     * Gets the value of the designated object_id column in the current row of the result set as an object_id.
     */
    public static NCObjectId valueOf(ResultSet result_set, int index) throws SQLException {
        INCId id = AbstractNCObjectIdCreator.getIdCreator().valueOf(result_set, index);
        // A SQL NULL column comes back as null, not as an NCObjectId.
        return (id == null) ? null : new NCObjectId(id);
    }

    public static NCObjectId valueOf(ResultSet result_set, String column) throws SQLException {
        INCId id = AbstractNCObjectIdCreator.getIdCreator().valueOf(result_set, column);
        return (id == null) ? null : new NCObjectId(id);
    }

    /**
     * Creates ObjectId from object id string.
     */
    public static NCObjectId valueOf(INCObjectIdString idStr) {
        INCId id = AbstractNCObjectIdCreator.getIdCreator().valueOf(idStr);
        return (id == null) ? null : new NCObjectId(id);
    }

    public static NCObjectId valueOf(String idStr) {
        // Both null and unparseable text give null.
        INCId id = AbstractNCObjectIdCreator.getIdCreator().valueOf(idStr);
        return (id == null) ? null : new NCObjectId(id);
    }

    protected INCId mOid = null;
}
