// Stand-in for the vendor BI-bus SDK port type EventManagementService_PortType: the operations this project calls on
// the event management service: schedules and scheduled events.
package com.norbevia.developer.schemas.bibus._3;

/**
 * Operations of the "eventManagementService" service.
 */
public interface EventManagementService_PortType extends java.rmi.Remote
{
    public String[] addSchedules(SearchPathSingleObject parentPath, Schedule[] schedules, AddOptions options) throws java.rmi.RemoteException;

    public void cancelEvent(String eventID) throws java.rmi.RemoteException;

    public void cancelEvents(String[] eventIDs) throws java.rmi.RemoteException;

    public void deleteSchedules(String[] scheduleIDs) throws java.rmi.RemoteException;

    public ScheduledEvent[] getScheduledEvents(int maxRecords) throws java.rmi.RemoteException;

    public void holdEvent(String eventID) throws java.rmi.RemoteException;

    public void holdEvents(String[] eventIDs) throws java.rmi.RemoteException;

    public void releaseEvent(String eventID) throws java.rmi.RemoteException;

    public void releaseEvents(String[] eventIDs) throws java.rmi.RemoteException;

    public String runAt(java.util.Calendar dateTime, SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options) throws java.rmi.RemoteException;

    public void scheduleEvent(String eventID) throws java.rmi.RemoteException;

    public void scheduleEvents(String[] eventIDs) throws java.rmi.RemoteException;

    public ScheduleSynchronizationOutput[] synchronizeSchedules(ScheduleSynchronizationInput[] fromSystems) throws java.rmi.RemoteException;

    public int trigger(String triggerName) throws java.rmi.RemoteException;

    public int triggerSubscriptions(SearchPathSingleObject content, SearchPathSingleObject embedList) throws java.rmi.RemoteException;

    public void updateSchedules(Schedule[] schedules) throws java.rmi.RemoteException;

    public void updateEvents(EventRecord[] events) throws java.rmi.RemoteException;
}
