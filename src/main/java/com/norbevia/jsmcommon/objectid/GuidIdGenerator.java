/*
 * Builds 32-character hexadecimal GuidNCIdImpl ids and checks id strings. A new id joins a host
 * code with the output of getRmiServerUID. The host code comes from getHostAddress and is fixed at
 * class load. getRmiServerUID supplies a per-process number, a time stamp and a 16-bit counter,
 * produced under m_mutex so that concurrent callers never get the same time and counter values.
 * The requested hex widths add up to 8+8+12+4 = 32, the length validOidString demands.
 */
package com.norbevia.jsmcommon.objectid;

import com.norbevia.jsmcommon.util.HexFormatter;

import java.net.InetAddress;
import java.security.MessageDigest;

public final class GuidIdGenerator extends IdGenerator {

    /**
     * Satisfies IdGenerator by delegating to the no-argument createNew.
     */
    public INCId getNewId() {
        return createNew();
    }

    /**
     * Create new id
     */
    public static GuidNCIdImpl createNew() {
        String id = m_host_ip + getRmiServerUID();

        // we expect upper case
        id = id.toUpperCase();

        return new GuidNCIdImpl(id);
    }

    /**
     * Create an object id from an existing object id.
     */
    public static GuidNCIdImpl createNew(GuidNCIdImpl rhs) {
        // Copies the string of rhs into a new instance; rhs must not be null.
        return new GuidNCIdImpl(rhs.getId());
    }

    /**
     * Create an object id from a string value.
     */
    public static GuidNCIdImpl createNew(String id) {
        GuidNCIdImpl ret_value = null;

        // A malformed string, e.g. one of 31 characters, gives null rather than an exception; a
        // null argument fails inside validOidString with NullPointerException.
        if (validOidString(id)) {
            ret_value = new GuidNCIdImpl(id);
        }

        return ret_value;
    }

    /**
     * Create an oid from 4 bytes.
     */
    public static GuidNCIdImpl createNew(int first, int second, int third, int fourth) {
        String id = new String(HexFormatter.toHex(first, 2) + HexFormatter.toHex(second, 2) + HexFormatter.toHex(third, 2) + HexFormatter.toHex(fourth, 2)).toUpperCase();

        return new GuidNCIdImpl(id);
    }

    /**
     * Is a string a well formed object id.
     */
    public static boolean validOidString(String oid_string) {
        int i;

        boolean ret_value = true;

        // first test - valid length
        if (oid_string.length() != m_OID_LENGTH) {
            ret_value = false;
        }

        // second test - all hex characters
        for (i = 0; (i < m_OID_LENGTH) && (ret_value == true); i++) {
            // The loop stops at the first non-hex character and does not run at all once the
            // length test has failed, so charAt never goes past the string; hex digits of either
            // case pass.
            if (m_OID_CHARS.indexOf(oid_string.charAt(i)) > -1) {
                ret_value = true;
            } else {
                ret_value = false;
            }
        }

        return ret_value;
    }

    static String getHostAddress() {
        return getHostAddress(null);
    }

    /**
     * Derives the host code. The address bytes are hashed with SHA, and the 20-byte digest is
     * folded into four bytes by summing each group of five, with the sum wrapping to a byte. For
     * example, 100+100+100+0+0 = 300 becomes 44. Each byte is then hex-formatted at width 2.
     */
    static String getHostAddress(InetAddress myAdr) {
        String addressCode = null;

        // Any exception in this block, from host lookup, digest creation or formatting, yields a
        // fixed fallback code instead of propagating, so the static initializer of m_host_ip
        // cannot fail here.
        try {
            if (myAdr == null) {
                // A null argument means the local host; the no-argument overload relies on this.
                myAdr = InetAddress.getLocalHost();
            }
            byte[] addressBytes = myAdr.getAddress();

            MessageDigest digest = MessageDigest.getInstance("SHA");
            byte[] shaBytes = digest.digest(addressBytes);

            // List of uniform bytes
            byte[] uniform =
                new byte[] {
                    (byte) (shaBytes[0] + shaBytes[1] + shaBytes[2] + shaBytes[3] + shaBytes[4]),
                    (byte) (shaBytes[5] + shaBytes[6] + shaBytes[7] + shaBytes[8] + shaBytes[9]),
                    (byte) (shaBytes[10] + shaBytes[11] + shaBytes[12] + shaBytes[13] + shaBytes[14]),
                    (byte) (shaBytes[15] + shaBytes[16] + shaBytes[17] + shaBytes[18] + shaBytes[19]) };

            addressCode = "";

            for (int i = 0; i < uniform.length; i++) {
                addressCode += HexFormatter.toHex(uniform[i], 2);
            }
        } catch (Exception e) {
            // failed, use localhost
            addressCode = "7f000001";
        }

        return addressCode;
    }

    /**
     * m_lastTime is set at class load and changes only when the counter runs out. The time part
     * therefore marks a batch of ids, not the moment each one was created.
     */
    static String getRmiServerUID() {
        long time = 0;
        short count = 0;
        int unique = 0;
        String s;
        synchronized (m_mutex) {
            // The counter hands out Short.MIN_VALUE up to Short.MAX_VALUE - 1, 65535 values per
            // time stamp. Reaching MAX_VALUE starts a new batch before the increment could wrap.
            if (m_lastCount == Short.MAX_VALUE) {
                boolean done = false;
                while (!done) {
                    time = System.currentTimeMillis();
                    // Waits until at least one second past the batch's time, so the new time stamp
                    // is strictly larger and no earlier time and counter pair can repeat. An
                    // interrupt just repeats the check.
                    if (time < (m_lastTime + m_ONE_SECOND)) {
                        try {
                            Thread.sleep(m_ONE_SECOND);

                        } catch (InterruptedException e) {
                            // keep trying
                        }
                    } else {
                        m_lastTime = time;
                        m_lastCount = Short.MIN_VALUE;
                        done = true;
                    }
                }
            } else {
                time = m_lastTime;
            }
            unique = m_hostUnique;
            // Post-increment: this call gets the current value and the next caller gets the one
            // after it.
            count = m_lastCount++;
            s =
                HexFormatter.toHex(unique, 8)
                    + HexFormatter.toHex(time, 12)
                    + HexFormatter.toHex(count, 4);
        }
        return s;
    }

    /**
     * The identity hash code of a throwaway Object, placed in every id from this process.
     */
    private static int m_hostUnique = getHostUniqueNum();
    private static String m_host_ip = getHostAddress();
    /**
     * Starting time of the first batch, taken at class load.
     */
    private static long m_lastTime = System.currentTimeMillis();
    private static short m_lastCount = Short.MIN_VALUE;
    private static Object m_mutex = new Object();

    private static int getHostUniqueNum() {
        return (new Object()).hashCode();
    }

    private static final long m_ONE_SECOND = 1000;
    /**
     * The oid is a hexidecimal string.
     */
    private static final int m_OID_LENGTH = 32;
    /**
     * Characters accepted by validOidString: hex digits in either case.
     */
    private static final String m_OID_CHARS = "0123456789abcdefABCDEF";

}
