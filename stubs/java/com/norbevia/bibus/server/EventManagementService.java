// Stand-in for the vendor's BI-bus server, which in its real form commands other machines and is
// not rebuilt here: its event management service. A plain stand-in (see BiBusServer) that lets the
// project's code run, computing each answer from what it was given, never a fixed reply: schedules
// and scheduled events kept in memory.
package com.norbevia.bibus.server;

import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.EventManagementService_PortType;
import com.norbevia.developer.schemas.bibus._3.EventRecord;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.Schedule;
import com.norbevia.developer.schemas.bibus._3.ScheduleSynchronizationInput;
import com.norbevia.developer.schemas.bibus._3.ScheduleSynchronizationOutput;
import com.norbevia.developer.schemas.bibus._3.ScheduledEvent;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.axis.AxisFault;

/**
 * addSchedules keeps the schedules of an object of the content store under new ids, which
 * deleteSchedules removes. runAt makes an event for an object of the store, in the state
 * "scheduled"; holdEvent makes it "held", releaseEvent "scheduled" again, cancelEvent removes it.
 * An id the service does not have is answered with a fault.
 */
class EventManagementService implements EventManagementService_PortType
{
    private static final String SERVICE = "eventManagementService";

    private final BiBusServer m_server;
    private final Map<String, Schedule> m_schedules = new HashMap<String, Schedule>();
    private final Map<String, String> m_events = new HashMap<String, String>();

    EventManagementService(BiBusServer server)
    {
        m_server = server;
    }

    public synchronized String[] addSchedules(SearchPathSingleObject parentPath, Schedule[] schedules,
            AddOptions options) throws RemoteException
    {
        m_server.authenticate();
        requireObject(parentPath);
        String[] ids = new String[schedules.length];
        for (int i = 0; i < schedules.length; i++)
        {
            ids[i] = newID();
            m_schedules.put(ids[i], schedules[i]);
        }
        return ids;
    }

    public synchronized void deleteSchedules(String[] scheduleIDs) throws RemoteException
    {
        m_server.authenticate();
        for (int i = 0; i < scheduleIDs.length; i++)
        {
            if (m_schedules.remove(scheduleIDs[i]) == null)
            {
                throw BiBusServer.fault(null, "No schedule \"" + scheduleIDs[i] + "\".");
            }
        }
    }

    public synchronized String runAt(Calendar dateTime, SearchPathSingleObject objectPath,
            ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        m_server.authenticate();
        requireObject(objectPath);
        String id = newID();
        m_events.put(id, "scheduled");
        return id;
    }

    public void cancelEvent(String eventID) throws RemoteException
    {
        cancelEvents(new String[] { eventID });
    }

    public synchronized void cancelEvents(String[] eventIDs) throws RemoteException
    {
        m_server.authenticate();
        for (int i = 0; i < eventIDs.length; i++)
        {
            requireEvent(eventIDs[i]);
            m_events.remove(eventIDs[i]);
        }
    }

    public void holdEvent(String eventID) throws RemoteException
    {
        holdEvents(new String[] { eventID });
    }

    public synchronized void holdEvents(String[] eventIDs) throws RemoteException
    {
        setState(eventIDs, "held");
    }

    public void releaseEvent(String eventID) throws RemoteException
    {
        releaseEvents(new String[] { eventID });
    }

    public synchronized void releaseEvents(String[] eventIDs) throws RemoteException
    {
        setState(eventIDs, "scheduled");
    }

    public ScheduledEvent[] getScheduledEvents(int maxRecords) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "getScheduledEvents");
    }

    public void scheduleEvent(String eventID) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "scheduleEvent");
    }

    public void scheduleEvents(String[] eventIDs) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "scheduleEvents");
    }

    public ScheduleSynchronizationOutput[] synchronizeSchedules(ScheduleSynchronizationInput[] fromSystems)
            throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "synchronizeSchedules");
    }

    public int trigger(String triggerName) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "trigger");
    }

    public int triggerSubscriptions(SearchPathSingleObject content, SearchPathSingleObject embedList)
            throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "triggerSubscriptions");
    }

    public void updateSchedules(Schedule[] schedules) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "updateSchedules");
    }

    public void updateEvents(EventRecord[] events) throws RemoteException
    {
        throw BiBusServer.notServed(SERVICE, "updateEvents");
    }

    private void setState(String[] eventIDs, String state) throws RemoteException
    {
        m_server.authenticate();
        for (int i = 0; i < eventIDs.length; i++)
        {
            requireEvent(eventIDs[i]);
            m_events.put(eventIDs[i], state);
        }
    }

    private void requireEvent(String eventID) throws AxisFault
    {
        if (!m_events.containsKey(eventID))
        {
            throw BiBusServer.fault(null, "No event \"" + eventID + "\".");
        }
    }

    private void requireObject(SearchPathSingleObject objectPath) throws AxisFault
    {
        String path = (objectPath == null) ? null : objectPath.get_value();
        if (path == null || m_server.getContentManager().find(path) == null)
        {
            throw BiBusServer.fault(null, "No object at \"" + path + "\".");
        }
    }

    private static String newID()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
