package com.norbevia.jsmcommon.soap.client;

import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.soap.client.ports.BatchReportServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.ClientBase;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.DeliveryServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.DispatcherClientPort;
import com.norbevia.jsmcommon.soap.client.ports.EventManagementServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.MonitorServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.SaCAMServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.ServiceAPI;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.util.List;

import org.apache.axis.client.Service;

/**
 * The client for the SOAP services. Services can be picked by enum, by class name, by the type of
 * a source object or by an async spec. Ports handed out here are returned through releasePort.
 */
public interface IClient
{
    /**
     * Service names. SACAM_SERVICE_STRING is "SACamSrvc" and does not follow the "...Service"
     * pattern of the others, so no value can be derived from its constant name.
     */
    public static final String AGENT_SERVICE_STRING = "agentService";
    public static final String BATCH_REPORT_SERVICE_STRING = "batchReportService";
    public static final String CM_SERVICE_STRING = "contentManagerService";
    public static final String SACAM_SERVICE_STRING = "SACamSrvc";
    public static final String DATA_INTEGRATION_SERVICE_STRING = "dataIntegrationService";
    public static final String DATA_MOVEMENT_SERVICE_STRING = "dataMovementService";
    public static final String DELIVERY_SERVICE_STRING = "deliveryService";
    public static final String DIMENSION_MANAGEMENT_SERVICE_STRING = "dimensionManagementService";
    public static final String DISPATCHER_STRING = "dispatcher";
    public static final String EVENT_MANAGEMENT_SERVICE_STRING = "eventManagementService";
    public static final String INDEX_DATA_SERVICE_STRING = "indexDataService";
    public static final String INDEX_SEARCH_SERVICE_STRING = "indexSearchService";
    public static final String INDEX_UPDATE_SERVICE_STRING = "indexUpdateService";
    public static final String JOB_SERVICE_STRING = "jobService";
    public static final String METADATA_SERVICE_STRING = "metadataService";
    public static final String MIGRATION_SERVICE_STRING = "migrationService";
    public static final String MOBILE_SERVICE_STRING = "mobileService";
    public static final String MONITOR_SERVICE_STRING = "monitorService";
    public static final String PLANNING_ADMIN_CONSOLE_SERVICE_STRING = "planningAdministrationConsoleService";
    public static final String PLANNING_DATA_SERVICE_STRING = "planningDataService";
    public static final String PLANNING_RUNTIME_SERVICE_STRING = "planningRuntimeService";
    public static final String PLANNING_TASK_SERVICE_STRING = "planningTaskService";
    public static final String POWER_PLAY_SERVICE_STRING = "powerPlayService";
    public static final String QUERY_SERVICE_STRING = "queryService";
    public static final String REPORT_SERVICE_STRING = "reportService";
    public static final String REST_BRIDGE_SERVICE_STRING = "restBridgeService";

    Service getService();

    List<String> getSessionAffinityServices();
    /**
     * Both overloads map an object to one of the service name strings above.
     */
    public String getServiceName(AsynchSpecification specification);
    public String getServiceName(BaseClass srcObj);
    
    /**
     * Each of these getters returns a typed port for one service, carrying the given bibus
     * headers.
     */
    public ContentManagerServiceClientPort getContentManagerServiceClient(
            JobBiBusHeaders jh);
    
    public SaCAMServiceClientPort getSaCAMServiceClient(
            JobBiBusHeaders jh);
    
    public BatchReportServiceClientPort getBatchReportServiceClient(
            JobBiBusHeaders jh);
    
    public EventManagementServiceClientPort getEventmanagementServiceClient(
            JobBiBusHeaders jh);
    
    public MonitorServiceClientPort getMonitorServiceClient(
            JobBiBusHeaders jh);
    
    public DeliveryServiceClientPort getDeliveryServiceClient(
            JobBiBusHeaders jh);
    
    public DispatcherClientPort getDispatcherClient(JobBiBusHeaders jh);


    /**
     * The service is taken from srcObj. Unlike the ServiceEnum overload, this one can throw
     * SDSServiceException.
     */
    public ServiceAPI getServiceAPI(JobBiBusHeaders jh, BaseClass srcObj)
            throws SDSServiceException;


    /**
     * <p>
     * Returns a ServiceAPI for use by all callers. This will allocate a port
     * if necessary and wrap it and the associated headers into a <code>ServiceAPI</code>
     * object.
     * </p>
     * <p>
     * The caller's thread will block until a <code>Port</code> is available.
     * </p>
     * @see ClientBase
     * @see ServiceAPI
     * @param jh The bibus headers to include in this request.
     * @param service The service to get a proxy for.
     * @return A <code>ServiceAPI</code> object that wraps a service proxy and the bibus headers
     *      (well, toolkit specific equivalents) that apply to it.
     */
    public ServiceAPI getServiceAPI(JobBiBusHeaders jh, Client.ServiceEnum service);

    /**
     * The service is named by a string here, so it can only be checked at run time; a name that
     * does not resolve surfaces as SDSServiceException.
     */
    public ServiceAPI getServiceAPI(JobBiBusHeaders jh, String className) throws SDSServiceException;

    /**
     * <p>
     * Returns a ServiceAPI for use by all callers. This will allocate a port
     * if necessary and wrap it and the associated headers into a <code>ServiceAPI</code>
     * object.
     * </p>
     * <p>
     * The caller's thread will block until a <code>Port</code> is available.
     * </p>
     * @see ClientBase
     * @see ServiceAPI
     * @param jh The bibus headers to include in this request.
     * @param async The async spec object to get a service type from.
     * @return A <code>ServiceAPI</code> object that wraps a service proxy and the bibus headers
     *        (well, toolkit specific equivalents) that apply to it.
     * @throws SDSServiceException 
     */
    public ServiceAPI getServiceAPI(JobBiBusHeaders jh, AsynchSpecification async) throws SDSServiceException;


    /**
     * serviceType is an int code, not one of the name strings above.
     */
    public String getEndpointString(int serviceType);

    /**
     * Returns a port taken through getServiceAPI. Those calls block until a port is available, so
     * every port taken should come back here.
     */
    public void releasePort(ClientBase port);

}
