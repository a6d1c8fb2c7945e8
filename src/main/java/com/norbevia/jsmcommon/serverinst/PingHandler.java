/*
 * Contract: return whether the given instance still answers.
 */
package com.norbevia.jsmcommon.serverinst;

public interface PingHandler {

    public boolean ping(SDSInstance staleInstance);
}
