/*
 * Implements EventManagementServiceClientPort by forwarding each operation to the Axis-generated
 * event-management binding through ClientBase's execute. The binding is passed to ClientBase as a
 * Stub and also kept in m_stubBinding under its port type, so the anonymous PortMethod in every
 * method can call the typed operation without a cast. Each method follows the same three steps:
 * log a signature string, wrap exactly one remote call in a PortMethod that captures the final
 * parameters, and hand it to execute, casting the Object result back to the declared type.
 * Operations with no result return null from the PortMethod and ignore what execute yields.
 */
package com.norbevia.jsmcommon.soap.client.ports;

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
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.rmi.RemoteException;
import java.util.Calendar;

import org.apache.axis.client.Stub;

public class EventManagementServiceClientPortImpl extends ClientBase implements
    EventManagementServiceClientPort {
  /**
   * The same object ClientBase holds as its Stub, kept typed so the PortMethod bodies can call
   * port operations directly; it is set once, in the constructor.
   */
  private EventManagementService_PortType m_stubBinding;

  public EventManagementServiceClientPortImpl(JobBiBusHeaders bibusHeaders,
      EventManagementService_PortType stubBinding) {
    // The cast requires the binding to be an Axis Stub as well; otherwise construction fails with
    // a ClassCastException.
    super(bibusHeaders, (Stub) stubBinding);
    m_stubBinding = stubBinding;
  }

  public String[] addSchedules(final SearchPathSingleObject obj, final Schedule[] scheduleList,
      final AddOptions options) throws SDKClientException, EMFSecurityException {
    logMethodCall("addSchedules(SearchPathSingleObject, Schedule[], AddOptions");
    // The parameters are final so this anonymous class can capture them; the remote call happens
    // only when the PortMethod's execute is called, not when it is built.
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        return m_stubBinding.addSchedules(obj, scheduleList, options);
      }
    };
    // The cast assumes execute yields the Object produced by the PortMethod, here the binding's
    // String[].
    return (String[]) execute(method);
  }

  public void cancelEvent(final String eventID) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("cancelEvent(String");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        m_stubBinding.cancelEvent(eventID);
        // cancelEvent has no result, so null is the PortMethod value; the other void methods below
        // do the same.
        return null;
      }
    };
    execute(method);
    return;
  }

  public void cancelEvent(final String[] eventList) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("cancelEvent(String[]");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        // The array overload of cancelEvent calls the binding's cancelEvents, so it behaves the
        // same as cancelEvents below.
        m_stubBinding.cancelEvents(eventList);
        return null;
      }
    };
    execute(method);
    return;
  }

  public void cancelEvents(final String[] eventList) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("cancelEvent(String[]");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        m_stubBinding.cancelEvents(eventList);
        return null;
      }
    };
    execute(method);
    return;
  }

  public void deleteSchedules(final String[] scheduleList) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("deleteSchedules(String[]");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        // deleteSchedules takes schedules as Strings, while addSchedules and updateSchedules work
        // with Schedule objects.
        m_stubBinding.deleteSchedules(scheduleList);
        return null;
      }
    };
    execute(method);
    return;
  }

  public ScheduledEvent[] getScheduledEvents(final int maxRecords) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    // maxRecords is forwarded unchanged with no client-side check, so zero or negative values
    // reach the binding as given.
    logMethodCall("getScheduledEvents(int");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        return m_stubBinding.getScheduledEvents(maxRecords);
      }
    };
    return (ScheduledEvent[]) execute(method);
  }

  public void holdEvent(final String eventID) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("holdEvent(String");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        // Single-ID variants like this one pass the ID straight through; a null ID is not checked
        // before the remote call.
        m_stubBinding.holdEvent(eventID);
        return null;
      }
    };
    execute(method);
    return;
  }

  public void holdEvents(final String[] eventIDList) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("holdEvents(String[]");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        // The whole list goes to the binding in one remote call, not one call per ID.
        m_stubBinding.holdEvents(eventIDList);
        return null;
      }
    };
    execute(method);
    return;
  }

  public void releaseEvent(final String eventID) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("releaseEvent(String");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        m_stubBinding.releaseEvent(eventID);
        return null;
      }
    };
    execute(method);
    return;
  }

  public void releaseEvents(final String[] eventIDList) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("releaseEvents(String[]");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        m_stubBinding.releaseEvents(eventIDList);
        return null;
      }
    };
    execute(method);
    return;
  }

  public String runAt(final Calendar dateTime, final SearchPathSingleObject obj,
      final ParameterValue[] parameterValues, final Option[] options) throws SDKClientException,
      EMFSecurityException {
    logMethodCall("runAt(Calendar, SearchPathSingleObject, ParameterValue[], Option[]");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        // dateTime, obj, parameterValues and options are passed in the order the binding's runAt
        // takes them; the String it returns is this method's result.
        return m_stubBinding.runAt(dateTime, obj, parameterValues, options);
      }
    };
    return (String) execute(method);
  }

  public void scheduleEvent(final String eventID) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("scheduleEvent(String");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        // scheduleEvent and scheduleEvents mirror the hold and release pairs: one ID or a whole
        // list per remote call.
        m_stubBinding.scheduleEvent(eventID);
        return null;
      }
    };
    execute(method);
    return;
  }

  public void scheduleEvents(final String[] eventIDList) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("scheduleEvents(String[]");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        m_stubBinding.scheduleEvents(eventIDList);
        return null;
      }
    };
    execute(method);
    return;
  }

  public ScheduleSynchronizationOutput[] synchronizeSchedules(
      final ScheduleSynchronizationInput[] fromSystems) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("synchronizeSchedules(ScheduleSynchronizationInput[]");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        // The local variable only holds the binding's array before it is returned as the
        // PortMethod result.
        ScheduleSynchronizationOutput[] returnedValue =
            m_stubBinding.synchronizeSchedules(fromSystems);
        return returnedValue;
      }
    };
    // The cast matches the binding's ScheduleSynchronizationOutput[]; the array is returned
    // without inspection.
    return (ScheduleSynchronizationOutput[]) execute(method);
  }

  public int trigger(final String triggerName) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("trigger(String");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        int returnedValue = m_stubBinding.trigger(triggerName);
        // PortMethod.execute returns Object, so the int result is boxed here and unboxed after
        // execute; a trigger result of 3, for example, travels as Integer 3 and comes back as int
        // 3.
        return new Integer(returnedValue);
      }
    };
    Integer returnedInteger = (Integer) execute(method);
    return returnedInteger.intValue();
  }

  public int triggerSubscriptions(final SearchPathSingleObject content,
      final SearchPathSingleObject embedList) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("triggerSubscriptions(SearchPathSingleObject, SearchPathSingleObject");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        // The same boxing round trip as trigger, for the int from triggerSubscriptions.
        int returnedValue = m_stubBinding.triggerSubscriptions(content, embedList);
        return new Integer(returnedValue);
      }
    };
    Integer returnedInteger = (Integer) execute(method);
    return returnedInteger.intValue();
  }

  public void updateSchedules(final Schedule[] scheduleList) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("updateSchedules(Schedule[]");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        // updateSchedules takes only the Schedule array, unlike addSchedules, which also needs a
        // search path and AddOptions.
        m_stubBinding.updateSchedules(scheduleList);
        return null;
      }
    };
    execute(method);
    return;
  }

  public void updateEvents(final EventRecord[] eventList) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException {
    logMethodCall("updateEvents(EventRecord");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        // The EventRecord array is sent as given; no IDs are extracted here.
        m_stubBinding.updateEvents(eventList);
        return null;
      }
    };
    execute(method);
    return;
  }
}
