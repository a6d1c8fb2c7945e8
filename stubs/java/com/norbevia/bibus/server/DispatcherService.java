// Stand-in for the vendor's BI-bus server, which in its real form commands other machines and is
// not rebuilt here: its dispatcher service. A plain stand-in (see BiBusServer) that lets the
// project's code run, computing each answer from what it was given, never a fixed reply: ping
// answers from the server's real uptime and the dispatchers it was given.
package com.norbevia.bibus.server;

import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.Dispatcher_PortType;
import com.norbevia.developer.schemas.bibus._3.Dispatcher_Type;
import com.norbevia.developer.schemas.bibus._3.Notification;
import com.norbevia.developer.schemas.bibus._3.PingReply;
import com.norbevia.developer.schemas.bibus._3.RunningStateEnum;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;

import java.rmi.RemoteException;

/**
 * ping answers the milliseconds since the server started, unless the path names a dispatcher the
 * server was given whose running state is not running: that ping gets a fault.
 */
class DispatcherService implements Dispatcher_PortType
{
    private final BiBusServer m_server;

    DispatcherService(BiBusServer server)
    {
        m_server = server;
    }

    public PingReply ping(SearchPathSingleObject dispatcherPath) throws RemoteException
    {
        m_server.authenticate();
        String path = (dispatcherPath == null) ? null : dispatcherPath.get_value();
        BaseClass dispatcher = (path == null) ? null : m_server.getContentManager().find(path);
        if (dispatcher instanceof Dispatcher_Type && ((Dispatcher_Type) dispatcher).getRunningState() != null
                && !RunningStateEnum.running.equals(((Dispatcher_Type) dispatcher).getRunningState().getValue()))
        {
            throw BiBusServer.fault(null, "The dispatcher \"" + path + "\" is not running.");
        }
        PingReply reply = new PingReply();
        reply.setUpTime(m_server.getUpTime());
        return reply;
    }

    public void notify(Notification notification, boolean wait) throws RemoteException
    {
        throw BiBusServer.notServed("dispatcher", "notify");
    }

    public void startService(SearchPathSingleObject servicePath) throws RemoteException
    {
        throw BiBusServer.notServed("dispatcher", "startService");
    }

    public void stopService(SearchPathSingleObject servicePath, boolean wait) throws RemoteException
    {
        throw BiBusServer.notServed("dispatcher", "stopService");
    }
}
