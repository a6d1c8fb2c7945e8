package com.norbevia.jsmcommon.soap.client;

/**
 * <p>
 * The purpose of this interface is to allow the client retrieval and injection process to disable the loading
 * of type mappings, which can fail depending on where that client process is invoked from.
 * </p>
 */
public interface ITypeMappingLoader
{
    /**
     * Disables the loading of type mappings.
     */
    public void disableLoadTypeMapping();
}
