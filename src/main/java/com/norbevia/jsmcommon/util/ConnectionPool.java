package com.norbevia.jsmcommon.util;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.TrustedRequestSession;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.AuditStatus;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;

import java.util.BitSet;

/**
 * Singleton pool of TrustedSession slots. Bit i of allocatedConnections marks slot i as reserved.
 * A slot's session is created once and kept for later reservations.
 */
public class ConnectionPool
{
    private static final ConnectionPool instance = new ConnectionPool();
    private CAMFactory camFactory = null;
    private boolean poolDisposed = false;
    private boolean poolInitialized = false;

    /**
     * This default is used when trustedSession.pool.max is missing or not an integer.
     * Integer.parseInt also throws NumberFormatException for null.
     */
    private int maximumPoolSize = 100;
    private boolean nonBlocking = false; //boolean to say whether user wishes access to connection pool to be blocking/non-blocking

    //one bit per connection; a set bit means the connection is in use
    private BitSet allocatedConnections;
    private TrustedSession clientConnections[];

    private boolean disposeUponFailure = false; //should clients dispose the connection pool on certain errors?

    private ConnectionPool()
    {
        try
        {
            String poolSize = CRNProperties.getInstance().getProperty("trustedSession.pool.max");
            maximumPoolSize = Integer.parseInt(poolSize);
            messageOut("trustedSession connectionPool max set to : "+maximumPoolSize, SDSLevel.INFO,null, AuditStatus.BLANK);
        }
        catch (PropertiesException e)
        {
            messageOut("Error retrieving property 'trustedSession.pool.max'.  Property is either not set, or is badly configured.  SDS will use default value of :"+maximumPoolSize, SDSLevel.ERROR, I18NCode.OTH_PROPS_ERROR, "Failure");
        }
        catch ( NumberFormatException e)
        {
            messageOut("Error retrieving property 'trustedSession.pool.max'.  Property is either not set, or is badly configured.  SDS will use default value of :"+maximumPoolSize, SDSLevel.ERROR, I18NCode.GEN_THROWABLE_ERROR, "Failure");
        }
        // Zero or negative sizes become 1, so the BitSet and the array always have at least one
        // slot.
        if (maximumPoolSize <1)
        {
            maximumPoolSize = 1;
        }
        allocatedConnections = new BitSet(maximumPoolSize);
        clientConnections = new TrustedSession[maximumPoolSize];

        camFactory = new CAMFactory();
        int i = 0;
        // At most five sessions are built up front. With a maximum of 100, for example, slots 0-4
        // are filled here and the rest are created in assignConnection on first use.
        int numberOfSessionsToInit = Math.min(maximumPoolSize, 5);
        try
        {
            // If initialization or a session creation throws, the slots not yet filled stay null
            // and are created lazily. The pool itself is still built.
            camFactory.initialize("<initializeDocument><serviceID>SDS</serviceID></initializeDocument>".getBytes());
            TrustedRequestSession trs;

            for (i = 0; i < numberOfSessionsToInit; i++)
            {
                trs = camFactory.createTrustedSession();
                clientConnections[i] = new TrustedSession(trs, i);
            }
        }
        catch (CAMCryptoException e)
        {
            messageOut("Error initializing CAMFactory in SDS ConnectionPool " + e.getMessage(), SDSLevel.FATAL, I18NCode.GEN_THROWABLE_ERROR, "Failure");
        }
    }

    private void messageOut(String message, SDSLevel sdsLevel, I18NCode i18NCode, String ipfStatus )
    {
        SDSLogger.getLogger(JSMCommonCategory.TRACE).log(sdsLevel, i18NCode, new String[]{message});
    }

    public static ConnectionPool getInstance()
    {
        return instance;
    }

    /**
     * Obtain a connection from the pool, creating the session for a free slot if it does not exist yet.
     * When no slot is free, blocks until one is released, or returns null in non-blocking mode.
     * @return a TrustedSession from the pool.
     * @throws IllegalStateException when the connection pool has been shutdown, or a session
     *         cannot be created
     */
    public TrustedSession getSession() throws IllegalStateException
    {
        int nextAvailablePosition = -1;
        TrustedSession aConnection = null;
        boolean retried = false;
        while (true)
        {
            // Checked on every pass, including after wait returns.
            if (poolDisposed)
            {
                throw new IllegalStateException("The connection pool has been shutdown");
            }
            // The slot is reserved atomically here. From this point it belongs to this caller and
            // must be released if it goes unused.
            nextAvailablePosition = testAndSetNextAvailable();
            if (nextAvailablePosition == -1)
            {
                try
                {
                    if ( !nonBlocking )
                    {
                   			// Waits on this pool's monitor. release() notifies one waiter per
                   			// freed slot, and the loop then retries the reservation. release()
                   			// and dispose() change the pool before they notify under this
                   			// monitor, so a slot freed or a disposal made since the failed
                   			// reservation is seen here and the wait is skipped.
                   			synchronized (this)
                      			{	
                      			if (!poolDisposed && checkAvailableConnections() == 0)
                      			{
                      				wait();
                      			}
                        		}
                    
                    } else
                    {
                        return null;//no connection available
                    }
                }
                catch (final java.lang.InterruptedException ie)
                {
                  // interruption is ignored; the loop retries
                }
                // An interrupt only ends the wait, and the interrupt status stays cleared. The
                // retry proceeds as if notified.
                continue; //try again
            }
            else
            {
                messageOut("Acquired connection " + nextAvailablePosition, SDSLevel.INFO, null, "Success");
                aConnection = assignConnection(nextAvailablePosition);
                if (aConnection != null)
                {
                    break;
                }
                else
                {
                    String s = "ConnectionPool - problem creating Trusted Request session - retrying" + nextAvailablePosition;
                    SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR, I18NCode.MSG_OBJECT_IS_NULL);
                    SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR, I18NCode.GEN_3RD_PARTY_FAULT, new String[]{s});                        // Release the connection at this position
                    // Freeing the slot after a failed creation keeps it from staying reserved. The
                    // loop may pick the same slot again once; a second failure is thrown.
                    release(nextAvailablePosition);
                    if (retried)
                    {
                        throw new IllegalStateException("ConnectionPool - cannot create a Trusted Request session");
                    }
                    retried = true;
                }
            }
        }
        return aConnection;
    }

    /**
     * Assigns a TrustedSession from the pool; if no such session is available,
     * creates a new one
     *
     * @param position in the pool cache where this session lives
     * @return the currently assigned TrustedSession
     */
    private TrustedSession assignConnection(int position)
    {
        // no previous object stored in array
        if (clientConnections[position] == null)
        {
            //ask CAM nicely to initialize a session
            synchronized (camFactory)
            {
                try
                {
                    TrustedRequestSession trs;
                    trs = camFactory.createTrustedSession();
                    // Only the caller holding the reserved bit reaches this slot, so no array lock
                    // is needed. The camFactory lock serializes session creation.
                    clientConnections[position] = new TrustedSession(trs, position);
                }
                catch (Throwable t)
                {
                    //ignore, will return null
                    clientConnections[position] = null;
                }
            }
        }
        // Null when creation failed. getSession then frees the slot and retries.
        return clientConnections[position];
    }

    /**
     * atomic-ally reserves the next available connection in the cache; returns -1 if all allocated
     * @return the next available position
     */
    private int testAndSetNextAvailable()
    {
        // The lowest free index wins. For example, with bits 0 and 1 set and bit 2 clear, it
        // returns 2 and sets bit 2 before the lock is released.
        int selectedPosition = -1;
        synchronized (allocatedConnections)
        {
            // iterate over array (BitSet) looking for free connection
            for (int i = 0; i < maximumPoolSize; i++)
            {
                if (!allocatedConnections.get(i))
                {
                    selectedPosition = i;
                    allocatedConnections.set(selectedPosition);
                    break;
                }
            }
        }
        return selectedPosition;
    }

    /**
     * Returns the connection at <i>position</i> to the pool
     *
     * @param position the position in the cache where this connection is located
     */
    void release(int position)
    {
        synchronized (allocatedConnections)
        {
            // Only the bit is cleared. The session stays in clientConnections for the next holder
            // of this slot.
            allocatedConnections.clear(position);
            synchronized (this)
            {
                notify();
            }
        }
        messageOut("Released connection " + position + " - " + checkAvailableConnections() + " free connections available", SDSLevel.INFO, null, "Success");
    }

    /**
     * How many free connections are currently available
     *
     * @return the number of free connections left
     */
    private int checkAvailableConnections()
    {
        int available = 0;
        // iterate over array (BitSet) looking for free connection
        for (int i = 0; i < maximumPoolSize; i++)
        {
            if (!allocatedConnections.get(i))
            {
                available++;
            }
        }
        return available;
    }

    /*
    * Disposes the connection pool; waiting and later calls to getSession fail with
    * IllegalStateException.
    * Also disconnects all active connections (via camFactory.terminate()).
    */

    public void dispose()
    {
        // A second call returns early. Reserved bits are left as they are.
        if (poolDisposed)
        {
            return;
        }
        synchronized (allocatedConnections)
        {
            poolDisposed = true;
      
            camFactory.terminate();
            // Threads waiting in getSession wake up and see the disposal.
            synchronized (this)
            {
                notifyAll();
            }
        }
    }

    /*
    * Sets whether to block on calling getSession or not. Defaults to blocking.
    * @param value true to return null instead of blocking when no connection is free
    */
    public void setNonBlocking(boolean value)
    {
        nonBlocking = value;

    }
    /**
     * @returns whether the connection pool is disposed. If the connection pool is disposed any call to get a connection will fail with IllegalStateException
     *
     */
    public boolean isDisposed()
    {
        return poolDisposed;
    }

    /**
     * Returns whether the connection pool is not currently used by anything but itself
     *
     * @return true if there are no open connections from the pool, else false
     */
    public boolean isIdle()
    {
        synchronized (allocatedConnections)
        {
            for (int i = 0; i < maximumPoolSize; i++)
            {
                if (allocatedConnections.get(i))
                {
                    return false;
                }
            }

            return true;
        }
    }

    boolean isDisposeUponFailure()
    {
        return disposeUponFailure;
    }

    public void setDisposeUponFailure(boolean value)
    {
        // The flag is only stored here. isDisposeUponFailure exposes it within the package.
        disposeUponFailure = value;
    }
}
