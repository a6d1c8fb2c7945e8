// Stand-in for the vendor BI-bus SDK stub EventManagementServiceStub: the Axis 1.4 client stub of the event management service: schedules and scheduled events;
// each operation is a SOAP rpc/encoded call to the stub's endpoint (BiBusStubSupport).
package com.norbevia.developer.schemas.bibus._3;

import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;

/**
 * Client stub of the "eventManagementService" service. The SOAP action of every call is
 * "http://developer.norbevia.com/schemas/bibus/3#eventManagementService".
 */
public class EventManagementServiceStub extends BiBusStubSupport implements EventManagementService_PortType
{
    private static final OperationDesc ADD_SCHEDULES = operation("addSchedules", String[].class, "parentPath", SearchPathSingleObject.class, "schedules", Schedule[].class, "options", AddOptions.class);
    private static final OperationDesc CANCEL_EVENT = operation("cancelEvent", void.class, "eventID", String.class);
    private static final OperationDesc CANCEL_EVENTS = operation("cancelEvents", void.class, "eventIDs", String[].class);
    private static final OperationDesc DELETE_SCHEDULES = operation("deleteSchedules", void.class, "scheduleIDs", String[].class);
    private static final OperationDesc GET_SCHEDULED_EVENTS = operation("getScheduledEvents", ScheduledEvent[].class, "maxRecords", int.class);
    private static final OperationDesc HOLD_EVENT = operation("holdEvent", void.class, "eventID", String.class);
    private static final OperationDesc HOLD_EVENTS = operation("holdEvents", void.class, "eventIDs", String[].class);
    private static final OperationDesc RELEASE_EVENT = operation("releaseEvent", void.class, "eventID", String.class);
    private static final OperationDesc RELEASE_EVENTS = operation("releaseEvents", void.class, "eventIDs", String[].class);
    private static final OperationDesc RUN_AT = operation("runAt", String.class, "dateTime", java.util.Calendar.class, "objectPath", SearchPathSingleObject.class, "parameterValues", ParameterValue[].class, "options", Option[].class);
    private static final OperationDesc SCHEDULE_EVENT = operation("scheduleEvent", void.class, "eventID", String.class);
    private static final OperationDesc SCHEDULE_EVENTS = operation("scheduleEvents", void.class, "eventIDs", String[].class);
    private static final OperationDesc SYNCHRONIZE_SCHEDULES = operation("synchronizeSchedules", ScheduleSynchronizationOutput[].class, "fromSystems", ScheduleSynchronizationInput[].class);
    private static final OperationDesc TRIGGER = operation("trigger", int.class, "triggerName", String.class);
    private static final OperationDesc TRIGGER_SUBSCRIPTIONS = operation("triggerSubscriptions", int.class, "content", SearchPathSingleObject.class, "embedList", SearchPathSingleObject.class);
    private static final OperationDesc UPDATE_SCHEDULES = operation("updateSchedules", void.class, "schedules", Schedule[].class);
    private static final OperationDesc UPDATE_EVENTS = operation("updateEvents", void.class, "events", EventRecord[].class);

    private static final OperationDesc[] OPERATIONS = {
        ADD_SCHEDULES, CANCEL_EVENT, CANCEL_EVENTS, DELETE_SCHEDULES, GET_SCHEDULED_EVENTS, HOLD_EVENT,
        HOLD_EVENTS, RELEASE_EVENT, RELEASE_EVENTS, RUN_AT, SCHEDULE_EVENT, SCHEDULE_EVENTS,
        SYNCHRONIZE_SCHEDULES, TRIGGER, TRIGGER_SUBSCRIPTIONS, UPDATE_SCHEDULES, UPDATE_EVENTS
    };

    public EventManagementServiceStub() throws AxisFault
    {
        this(null);
    }

    public EventManagementServiceStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault
    {
        super("eventManagementService", OPERATIONS, endpointURL, service);
    }

    public EventManagementServiceStub(javax.xml.rpc.Service service) throws AxisFault
    {
        super("eventManagementService", OPERATIONS, service);
    }

    public String[] addSchedules(SearchPathSingleObject parentPath, Schedule[] schedules, AddOptions options) throws RemoteException
    {
        return (String[]) invoke(ADD_SCHEDULES, new Object[] { parentPath, schedules, options });
    }

    public void cancelEvent(String eventID) throws RemoteException
    {
        invoke(CANCEL_EVENT, new Object[] { eventID });
    }

    public void cancelEvents(String[] eventIDs) throws RemoteException
    {
        invoke(CANCEL_EVENTS, new Object[] { eventIDs });
    }

    public void deleteSchedules(String[] scheduleIDs) throws RemoteException
    {
        invoke(DELETE_SCHEDULES, new Object[] { scheduleIDs });
    }

    public ScheduledEvent[] getScheduledEvents(int maxRecords) throws RemoteException
    {
        return (ScheduledEvent[]) invoke(GET_SCHEDULED_EVENTS, new Object[] { maxRecords });
    }

    public void holdEvent(String eventID) throws RemoteException
    {
        invoke(HOLD_EVENT, new Object[] { eventID });
    }

    public void holdEvents(String[] eventIDs) throws RemoteException
    {
        invoke(HOLD_EVENTS, new Object[] { eventIDs });
    }

    public void releaseEvent(String eventID) throws RemoteException
    {
        invoke(RELEASE_EVENT, new Object[] { eventID });
    }

    public void releaseEvents(String[] eventIDs) throws RemoteException
    {
        invoke(RELEASE_EVENTS, new Object[] { eventIDs });
    }

    public String runAt(java.util.Calendar dateTime, SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws RemoteException
    {
        return (String) invoke(RUN_AT, new Object[] { dateTime, objectPath, parameterValues, options });
    }

    public void scheduleEvent(String eventID) throws RemoteException
    {
        invoke(SCHEDULE_EVENT, new Object[] { eventID });
    }

    public void scheduleEvents(String[] eventIDs) throws RemoteException
    {
        invoke(SCHEDULE_EVENTS, new Object[] { eventIDs });
    }

    public ScheduleSynchronizationOutput[] synchronizeSchedules(ScheduleSynchronizationInput[] fromSystems) throws RemoteException
    {
        return (ScheduleSynchronizationOutput[]) invoke(SYNCHRONIZE_SCHEDULES, new Object[] { fromSystems });
    }

    public int trigger(String triggerName) throws RemoteException
    {
        return ((Integer) invoke(TRIGGER, new Object[] { triggerName })).intValue();
    }

    public int triggerSubscriptions(SearchPathSingleObject content, SearchPathSingleObject embedList) throws RemoteException
    {
        return ((Integer) invoke(TRIGGER_SUBSCRIPTIONS, new Object[] { content, embedList })).intValue();
    }

    public void updateSchedules(Schedule[] schedules) throws RemoteException
    {
        invoke(UPDATE_SCHEDULES, new Object[] { schedules });
    }

    public void updateEvents(EventRecord[] events) throws RemoteException
    {
        invoke(UPDATE_EVENTS, new Object[] { events });
    }
}
