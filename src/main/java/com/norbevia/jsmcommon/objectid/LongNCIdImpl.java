package com.norbevia.jsmcommon.objectid;

import com.norbevia.jsmcommon.util.SerialVersion;

/**
 * Wraps a Long; equality, hash and ordering all follow the wrapped value.
 */
public final class LongNCIdImpl implements INCId, Cloneable {
    static final long serialVersionUID = SerialVersion.NUMBER;

    LongNCIdImpl(long id) {
        m_id = new Long(id);
    }

    /**
     * Keeps the given Long; a null here makes hashCode, toString and this instance's equals throw.
     */
    LongNCIdImpl(Long id) {
        m_id = id;
    }

    public Long getId() {
        return m_id;
    }

    /**
     * Compare for equality. Returns true if equal, false if not equal.
     */
    public boolean equals(LongNCIdImpl ncId) {
        // This overload is chosen at compile time for LongNCIdImpl arguments; equals(Object)
        // routes here too.
        boolean result = false;

        if (ncId != null) {
            result = this.m_id.equals(ncId.m_id);
        }

        return result;
    }

    /**
     * Create a hashcode for the object id.
     */
    public int hashCode() {
        return this.m_id.hashCode();
    }

    /**
     * Compare for equality. Returns true if equal, false if not equal.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof LongNCIdImpl == false) {
            return false;
        }
        LongNCIdImpl oid = (LongNCIdImpl) obj;
        return equals(oid);
    }

    /**
     * Compare for ordering. Returns an int less than, equal to, or greater than 0.
     */
    public int compareTo(LongNCIdImpl ncId) {
        // this will throw an exception if ncid is null
        return this.m_id.compareTo(ncId != null ? ncId.m_id : null);
    }

    /**
     * Compare for ordering. Returns an int less than, equal to, or greater than 0.
     */
    public int compareTo(Object obj) {

        // if obj is not a NCOid, ClassCastException should be thrown.
        if (obj instanceof LongNCIdImpl) {
            LongNCIdImpl another = (LongNCIdImpl) obj;
            return compareTo(another);
        } else {
            // Mixed id kinds never compare; a null argument throws NullPointerException from
            // getClass.
            throw new ClassCastException(obj.getClass().getName()
                                             + " can not be compared with LongNCIdImpl");
        }
    }

    /**
     * Return a printable form of the object id.
     */
    public String toString() {
        return (this.m_id.toString());
    }

    private Long m_id;
}
