/*
 * Ping handler that always reports an instance as unreachable.
 */
package com.norbevia.jsmcommon.serverinst;

public class NoPingHandler implements PingHandler {

    @Override
    public boolean ping(SDSInstance staleInstance) {
        return false;
    }
}
