/*
 * Declares the event-management operations a client port exposes on top of IClientBase: adding,
 * updating, deleting and synchronizing schedules, running an object at a given time, acting on
 * events by ID, and firing triggers. Every method reports failure through SDKClientException or
 * EMFSecurityException, and EventManagementServiceClientPortImpl implements each as a single
 * forwarded call to the generated binding.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.EventRecord;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.Schedule;
import com.norbevia.developer.schemas.bibus._3.ScheduleSynchronizationInput;
import com.norbevia.developer.schemas.bibus._3.ScheduleSynchronizationOutput;
import com.norbevia.developer.schemas.bibus._3.ScheduledEvent;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;

import java.util.Calendar;

public interface EventManagementServiceClientPort extends IClientBase {
  String[] addSchedules(SearchPathSingleObject obj, Schedule[] scheduleList, AddOptions options)
      throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  /**
   * Single-ID and list forms come in pairs for cancel, hold, release and schedule; in the
   * implementation the list form sends the whole array in one remote call.
   */
  void cancelEvent(String eventID) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  /**
   * This String[] overload and cancelEvents take the same argument; in
   * EventManagementServiceClientPortImpl both forward to the binding's cancelEvents.
   */
  void cancelEvent(String[] eventList) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  void cancelEvents(String[] eventList) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  void deleteSchedules(String[] scheduleList)
      throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  /**
   * The implementation passes maxRecords to the binding as given, with no client-side bound or
   * default.
   */
  ScheduledEvent[] getScheduledEvents(int maxRecords)
      throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  void holdEvent(String eventID) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  void holdEvents(String[] eventIDList) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  void releaseEvent(String eventID) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  void releaseEvents(String[] eventIDList)
      throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  /**
   * The returned String comes back unchanged from the binding's runAt.
   */
  String runAt(Calendar dateTime, SearchPathSingleObject obj, ParameterValue[] parameterValues,
      Option[] options) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  void scheduleEvent(String eventID) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  void scheduleEvents(String[] eventIDList)
      throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  /**
   * Takes and returns arrays, with one call covering every input entry; the output array is
   * whatever the binding returns.
   */
  ScheduleSynchronizationOutput[] synchronizeSchedules(ScheduleSynchronizationInput[] fromSystems)
      throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  /**
   * The int results of trigger and triggerSubscriptions are boxed as Integer inside the
   * implementation's PortMethod and unboxed again before returning.
   */
  int trigger(String triggerName) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  int triggerSubscriptions(SearchPathSingleObject content, SearchPathSingleObject embedList)
      throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  void updateSchedules(Schedule[] scheduleList)
      throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;

  /**
   * Works on EventRecord objects, unlike the cancel, hold, release and schedule methods, which
   * take String IDs.
   */
  void updateEvents(EventRecord[] eventList)
      throws com.norbevia.jsmcommon.soap.client.SDKClientException,
      com.norbevia.jsmcommon.security.EMFSecurityException;
}
