package com.norbevia.jsmcommon.soap.client;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.TrustedRequestSession;
import com.norbevia.jsmcommon.util.ConnectionPool;
import com.norbevia.jsmcommon.util.TrustedSession;

import java.io.ByteArrayInputStream;

import javax.xml.soap.SOAPException;
import javax.xml.transform.stream.StreamSource;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

/**
 * <p>
 * Receives a service and returns a soap document set to trusted mode.
 * </p>
 * <p>
 * Usage: attach this to the outbound/request chain on the client and invoke signRequest
 * when invoking a service.
 * </p>
 */
public class TrustedRequestAxisHandler extends BasicHandler
{
    /**
     * Service id used to sign the next request on this thread. Null or empty means the request
     * goes out unsigned.
     */
    private static ThreadLocal m_signRequestLocal = new ThreadLocal();

    /**
     * Signs the outgoing request when a service id has been set for this thread.
     */
    public void invoke(final MessageContext msgContext) throws AxisFault
    {
        try
        {
            final String serviceId = (String)m_signRequestLocal.get();

            if (serviceId != null && serviceId.length() != 0)
            {
                final Message msg = msgContext.getRequestMessage();
                // The signed bytes replace the whole SOAP part of the request.
                final byte[] rawBytes = msg.getSOAPPartAsBytes();

                try
                {
                    final byte[] signedBytes = sign(serviceId,rawBytes);
                    final ByteArrayInputStream bais = new ByteArrayInputStream(signedBytes);
                    msg.getSOAPPart().setContent( new StreamSource(bais));
                }
                catch (CAMCryptoException ex)
                {
                    final String message = ex.getMessage();
                    // A crypto failure whose message starts with this code is swallowed, and the
                    // request is sent unsigned. Any other crypto or SOAP failure aborts the call
                    // as an AxisFault.
                    final String error = "CAM-CRP-1126";

                    if (!message.startsWith(error))
                    {
                        throw AxisFault.makeFault(ex);
                    }
                }
                catch (SOAPException ex)
                {
                    throw AxisFault.makeFault(ex);
                }
            }
        }
        finally
        {
            // Cleared even when signing fails, so a later request on this thread is not signed by
            // mistake.
            signRequest(null);
        }
    }

    /**
     * This sets the service to sign the next request made from this
     * thread for. If no value is set, the next request is not signed.
     * @param service
     */
    public static void signRequest(String service)
    {
        m_signRequestLocal.set(service);
    }

    private byte[] sign(
            String serviceId,
            byte[] bytes) throws CAMCryptoException
    {
        // The session is borrowed from the pool and released in finally, even if signing throws.
        final TrustedSession session = ConnectionPool.getInstance().getSession();
        byte[] signedBytes = null;

        try
        {
            final TrustedRequestSession trusted = session.getTrustedRequestSession();
            signedBytes = trusted.setMessageTrust(serviceId,bytes);
        }
        finally
        {
            session.release();
        }

        return signedBytes;
    }
}
