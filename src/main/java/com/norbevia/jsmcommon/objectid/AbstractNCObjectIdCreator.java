/*
 * Holds the id creator used by every caller: one LongIdCreatorImpl, built at class load and
 * returned by getIdCreator.
 */
package com.norbevia.jsmcommon.objectid;

public abstract class AbstractNCObjectIdCreator implements INCObjectIdCreator {
    private static AbstractNCObjectIdCreator m_instance = new LongIdCreatorImpl();

    public static INCObjectIdCreator getIdCreator() {
        return m_instance;
    }
}
