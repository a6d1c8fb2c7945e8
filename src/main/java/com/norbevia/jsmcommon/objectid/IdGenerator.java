/*
 * Abstract source of new ids. getIdGenerator lazily creates one JDBCIdGenerator under the class
 * lock, checking the field before and after locking.
 */
package com.norbevia.jsmcommon.objectid;

public abstract class IdGenerator {
    private static IdGenerator m_idGenerator = null;

    public static IdGenerator getIdGenerator() {
        // use double-locking pattern
        if (m_idGenerator == null) {
            synchronized (IdGenerator.class) {
                if (m_idGenerator == null) {
                    m_idGenerator = new JDBCIdGenerator();
                }
            }
        }

        return m_idGenerator;
    }

    public abstract INCId getNewId();
}
