package com.norbevia.jsmcommon.soap.client;

/**
 * The shared SOAP client. Every caller reaches the same ClientImpl through instance(), so the Axis
 * service and the port pools it keeps are built once. The endpoint constants and ServiceEnum are
 * ClientImpl's own.
 */
public class Client extends ClientImpl
{
    private static IClient m_instance;

    private Client()
    {
        super();
    }

    /**
     * Returns the shared client, creating it on the first call.
     *
     * @return the shared client
     */
    public static synchronized IClient instance()
    {
        if (m_instance == null)
        {
            m_instance = new Client();
        }
        return m_instance;
    }
}
