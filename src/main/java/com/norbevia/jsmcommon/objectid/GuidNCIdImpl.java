package com.norbevia.jsmcommon.objectid;

import com.norbevia.jsmcommon.util.SerialVersion;

/**
 * Wraps a string id; equality, hash and ordering all follow the string, so letter case matters.
 */
public final class GuidNCIdImpl implements INCId, Cloneable {
    static final long serialVersionUID = SerialVersion.NUMBER;

    /**
     * No null check; with a null id, equals, hashCode and toString on this instance throw.
     */
    public GuidNCIdImpl(String id) {
        m_id = id;
    }

    String getId() {
        return m_id;
    }

    /**
     * Compare for equality. Returns true if equal, false if not equal.
     */
    public boolean equals(GuidNCIdImpl ncId) {
        // This overload is chosen at compile time for GuidNCIdImpl arguments; equals(Object)
        // routes here too.
        boolean result = false;

        if (ncId != null) {
            result = this.m_id.equals(ncId.m_id);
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
        if (obj instanceof GuidNCIdImpl == false) {
            return false;
        }
        GuidNCIdImpl oid = (GuidNCIdImpl) obj;
        return equals(oid);
    }

    /**
     * Compare for ordering. Returns an int less than, equal to, or greater than 0.
     */
    public int compareTo(GuidNCIdImpl ncId) {
        // this will throw an exception if ncid is null
        return this.m_id.compareTo(ncId != null ? ncId.m_id : null);
    }

    /**
     * Compare for ordering. Returns an int less than, equal to, or greater than 0.
     */
    public int compareTo(Object obj) {

        // if obj is not a NCOid, ClassCastException should be thrown.
        if (obj instanceof GuidNCIdImpl) {
            GuidNCIdImpl another = (GuidNCIdImpl) obj;
            return compareTo(another);
        } else {
            // Only another GuidNCIdImpl is comparable; a null obj throws NullPointerException from
            // getClass.
            throw new ClassCastException(obj.getClass().getName() + " can not be compared with GuidNCIdImpl");
        }
    }

    /**
     * Create a hashcode for the object id.
     */
    public int hashCode() {
        return this.m_id.hashCode();
    }

    /**
     * Return a printable form of the object id.
     */
    public String toString() {
        return (this.m_id.toString());
    }

    private String m_id;
}
