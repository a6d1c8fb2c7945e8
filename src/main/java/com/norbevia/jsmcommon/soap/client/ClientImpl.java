/*
 * Builds Axis SOAP client ports for the job service bus and reuses their stubs through per-service
 * ClientPortCache pools held in static maps that every instance shares. The constructor creates
 * the shared Axis Service and copies the server-side SOAP-encoding type mappings into it. Each
 * get*Client or getServiceAPI call lazily creates the pool for a service name, borrows a stub
 * pointed at the dispatcher or content manager endpoint with the caller's bus header set, and
 * wraps it with the headers. Callers hand the wrapper back through releasePort, which picks the
 * map by stub type and returns the stub to the pool found by port name. ServiceMetadata maps base
 * classes and asynch specifications to service names, and service names to stub classes.
 */
package com.norbevia.jsmcommon.soap.client;

import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BatchReportService_PortType;
import com.norbevia.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.norbevia.developer.schemas.bibus._3.DeliveryService_PortType;
import com.norbevia.developer.schemas.bibus._3.Dispatcher_PortType;
import com.norbevia.developer.schemas.bibus._3.EventManagementService_PortType;
import com.norbevia.developer.schemas.bibus._3.MonitorService_PortType;
import com.norbevia.developer.schemas.bibus._3.SaCAMService_PortType;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.soap.client.ports.BatchReportServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.BatchReportServiceClientPortImpl;
import com.norbevia.jsmcommon.soap.client.ports.BatchReportServiceClientStub;
import com.norbevia.jsmcommon.soap.client.ports.ClientBase;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPortImpl;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientStub;
import com.norbevia.jsmcommon.soap.client.ports.DeliveryServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.DeliveryServiceClientPortImpl;
import com.norbevia.jsmcommon.soap.client.ports.DeliveryServiceClientStub;
import com.norbevia.jsmcommon.soap.client.ports.DispatcherClientPort;
import com.norbevia.jsmcommon.soap.client.ports.DispatcherClientPortImpl;
import com.norbevia.jsmcommon.soap.client.ports.DispatcherClientStub;
import com.norbevia.jsmcommon.soap.client.ports.EventManagementClientStub;
import com.norbevia.jsmcommon.soap.client.ports.EventManagementServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.EventManagementServiceClientPortImpl;
import com.norbevia.jsmcommon.soap.client.ports.MonitorServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.MonitorServiceClientPortImpl;
import com.norbevia.jsmcommon.soap.client.ports.MonitorServiceClientStub;
import com.norbevia.jsmcommon.soap.client.ports.SaCAMServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.SaCAMServiceClientPortImpl;
import com.norbevia.jsmcommon.soap.client.ports.SaCAMServiceClientStub;
import com.norbevia.jsmcommon.soap.client.ports.ServiceAPI;
import com.norbevia.jsmcommon.soap.client.ports.ServiceAPIImpl;
import com.norbevia.jsmcommon.soap.client.ports.ServiceAPIStubWrapper;
import com.norbevia.jsmcommon.soap.service.AxisServiceHandler;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.soap.util.ServiceMetadata;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.EngineConfigurationFactory;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.configuration.EngineConfigurationFactoryFinder;
import org.apache.axis.deployment.wsdd.WSDDDeployment;
import org.apache.axis.deployment.wsdd.WSDDDocument;
import org.apache.axis.deployment.wsdd.WSDDService;
import org.apache.axis.utils.XMLUtils;

/**
 * All fields are static, so every ClientImpl shares one Service, one metadata object and the same
 * port pools; instance-level synchronization alone would not guard them across instances, which is
 * why each map access also locks the map itself.
 */
public class ClientImpl implements IClient
{
    // the endpoint types passed to getEndpointString
    public static final int DISPATCHER_ENDPOINT = 0;
    public static final int CONTENT_MANAGER_ENDPOINT = 1;
    
    /**
     * Each constructor call replaces this field. The stub factories below read it whenever a pool
     * grows, so stubs created after a later construction are bound to the newer Service, while
     * stubs already pooled keep the Service they were built with.
     */
    private static Service m_service;

    /**
     * Pools for the fixed typed clients, keyed by the same string that is given to the
     * ClientPortCache as its service name; releasePort finds a pool by the port's name, so the key
     * and that name must stay identical.
     */
    private static Map<String,ClientPortCache> m_portCaches = new HashMap<String,ClientPortCache>();
    /**
     * Pools for getServiceAPI, kept apart from m_portCaches so that a name such as "dispatcher"
     * can have both a typed pool and a wrapped ServiceAPI pool without either receiving the
     * other's stubs.
     */
    private static Map<String,ClientPortCache> m_serviceAPIportCaches = new HashMap<String,ClientPortCache>();
    /**
     * Created once for the class and used for base class and asynch specification lookups, stub
     * class names and session affinity services.
     */
    private static ServiceMetadata m_serviceMetadata = new ServiceMetadata();
    
    /**
     * Closed set of service names in the typesafe enum style: the private constructor limits
     * instances to the constants below, and toString yields the name used as a service and pool
     * key.
     */
    public static class ServiceEnum
    {
        
        public static final ServiceEnum AGENT_SERVICE = new ServiceEnum( "agentService" );
        public static final ServiceEnum BATCH_REPORT = new ServiceEnum( "batchReportService" );
        public static final ServiceEnum CM_SERVICE = new ServiceEnum( "contentManagerService" );        
        public static final ServiceEnum SACAM_SERVICE = new ServiceEnum( "SACamSrvc" );
        public static final ServiceEnum DELIVERY_SERVICE = new ServiceEnum( "deliveryService" );
        public static final ServiceEnum DISPATCHER_SERVICE = new ServiceEnum( "dispatcher" );
        public static final ServiceEnum EVENT_MANAGEMENT_SERVICE = new ServiceEnum( "eventManagementService" );        
        public static final ServiceEnum JOB_SERVICE = new ServiceEnum( "jobService" );
        public static final ServiceEnum MONITOR_SERVICE = new ServiceEnum( "monitorService" );
        public static final ServiceEnum REPORT_SERVICE = new ServiceEnum( "reportService" );
        public static final ServiceEnum DATA_INTEGRATION_SERVICE = new ServiceEnum( "dataIntegrationService" );
        public static final ServiceEnum PLANNING_TASK_SERVICE = new ServiceEnum( "planningTaskService" );
        public static final ServiceEnum PLANNING_RUNTIME_SERVICE = new ServiceEnum( "planningRuntimeService" );
        public static final ServiceEnum PLANNING_ADMIN_CONSOLE_SERVICE = new ServiceEnum("planningAdministrationConsoleService");
        public static final ServiceEnum INDEX_DATA_SERVICE = new ServiceEnum("indexDataService");
        public static final ServiceEnum INDEX_SEARCH_SERVICE = new ServiceEnum("indexSearchService");
        public static final ServiceEnum INDEX_UPDATE_SERVICE = new ServiceEnum("indexUpdateService");
        public static final ServiceEnum DATA_MOVEMENT_SERVICE = new ServiceEnum("dataMovementService");
        public static final ServiceEnum MIGRATION_SERVICE = new ServiceEnum("migrationService");
        public static final ServiceEnum POWERPLAY_SERVICE = new ServiceEnum("powerPlayService");
        public static final ServiceEnum REST_BRIDGE_SERVICE = new ServiceEnum("restBridgeService");

        private String m_serviceName;
        
        private ServiceEnum( String serviceName )
        {
            m_serviceName = serviceName;
        }
        
        /**
         * Compares by name rather than by identity, so two instances with the same name are equal;
         * the name is never null because only the constants above call the constructor.
         */
        public boolean equals( Object obj )
        {
            if ( obj != null && obj instanceof ServiceEnum )
            {
                return ( (ServiceEnum) obj ).m_serviceName.equals( m_serviceName );
            }
            return false;
        }
        
        /**
         * Hashes the same string that equals compares, so equal values land in the same hash
         * bucket.
         */
        public int hashCode()
        {
            return m_serviceName.hashCode();
        }
        
        public String toString()
        {
            return m_serviceName;
        }
    };
    
    /**
     * Construct a Client Implementation.
     */
    public ClientImpl()
    {
        // Use the static method on Axis EngineConfigurationFactoryFinder
        // to get us the correctly derived axis engine configuration factory
        EngineConfigurationFactory factory = EngineConfigurationFactoryFinder.newFactory("sds");
        EngineConfiguration config = factory.getClientEngineConfig();

        // Locking on AxisServiceHandler.class means two constructors cannot interleave replacing
        // the static Service and registering mappings on it.
        synchronized( AxisServiceHandler.class ) {
        
            m_service = new Service( config );
        
            // We must also add the type mappings from the server engine
            // configuration to the client-side registry.
            TypeMappingRegistry tmr = m_service.getTypeMappingRegistry();
            // Without these mappings the client-side registry would hold only what the client
            // engine configuration supplies; failures inside are logged and ignored, so
            // construction does not fail because of them.
            addServiceTypeMappings( tmr );
        }
    }

    /**
     * Get the Service
     * @return the Axis client service
     */
    public Service getService() {
        // Returns whichever Service the most recent constructor stored, shared by all instances.
        return m_service;
    }

    public List<String> getSessionAffinityServices()
    {
        // Delegates to the shared metadata; the list comes from ServiceMetadata, not from the
        // pools created here.
        return m_serviceMetadata.getSessionAffinityServices();
    }


    /**
     * Only this client targets the content manager endpoint; every other typed client and
     * getServiceAPI use the internal dispatcher. The pool is created under the map lock, but the
     * stub is borrowed after that lock is released, and ClientPortCache.getPortStub synchronizes
     * on the pool itself.
     */
    public synchronized ContentManagerServiceClientPort getContentManagerServiceClient( JobBiBusHeaders headers )
    {
        String endpoint = getEndpointString( CONTENT_MANAGER_ENDPOINT );
        ClientPortCache cmPortCache;
        synchronized ( m_portCaches )
        {
        cmPortCache = m_portCaches.get( "contentManagerService" );
        if (cmPortCache == null)
        {
            cmPortCache = new ClientPortCache( m_service, "contentManagerService", 
                    new ClientPortCache.PortFactory()
                        {
                            // The factory ignores its service argument and builds the stub on the
                            // current static m_service; it runs only when the pool has no free
                            // stub, not when the pool is created.
                            public Stub createPort( org.apache.axis.client.Service service ) throws org.apache.axis.AxisFault
                            {
                                return new ContentManagerServiceClientStub( m_service );
                            }
                        }
                    );
            m_portCaches.put("contentManagerService", cmPortCache);
        }
        }
        // Each borrow sets the stub's endpoint address and bus header, because released stubs have
        // their headers cleared and may have served another endpoint.
        ContentManagerService_PortType cmPort =
        	(ContentManagerService_PortType) cmPortCache.getPortStub( headers.getBiBusHeader(), endpoint );
    
        // The returned wrapper holds the borrowed stub until it is passed to releasePort; if it
        // never is, the pool creates another stub next time, since ClientPortCache keeps raising
        // its limit instead of waiting.
        return new ContentManagerServiceClientPortImpl( headers, cmPort );
    }
    
    /**
     * Same lazy pool pattern as the content manager client, keyed "SACamSrvc" to match
     * ServiceEnum.SACAM_SERVICE, but pointed at the dispatcher endpoint.
     */
    public synchronized SaCAMServiceClientPort getSaCAMServiceClient( JobBiBusHeaders headers )
    {
        String endpoint = getEndpointString( DISPATCHER_ENDPOINT );
        ClientPortCache saCAMPortCache;
        synchronized ( m_portCaches )
        {
        saCAMPortCache = m_portCaches.get( "SACamSrvc" );
        if (saCAMPortCache == null)
        {
        	saCAMPortCache = new ClientPortCache( m_service, "SACamSrvc",
        			new ClientPortCache.PortFactory()
        			{
        		public Stub createPort( org.apache.axis.client.Service service ) throws org.apache.axis.AxisFault
        		{
        			return new SaCAMServiceClientStub( m_service );
        		}
        			}
        	);
      	m_portCaches.put("SACamSrvc", saCAMPortCache);
        }
        }
        SaCAMService_PortType saCAMPort = (SaCAMService_PortType) saCAMPortCache.getPortStub( headers.getBiBusHeader(), endpoint );
        return new SaCAMServiceClientPortImpl( headers, saCAMPort );
    }

    /**
     * Pooled under "batchReportService"; each call removes a distinct stub from the pool, so two
     * concurrent borrowers never share header state.
     */
    public synchronized BatchReportServiceClientPort getBatchReportServiceClient( JobBiBusHeaders headers )
    {
        String endpoint = getEndpointString( DISPATCHER_ENDPOINT );
        ClientPortCache brsPortCache;
        synchronized ( m_portCaches )
        {
        brsPortCache = m_portCaches.get( "batchReportService" );
        if (brsPortCache == null)
        {
            brsPortCache = new ClientPortCache( m_service, "batchReportService", 
                    new ClientPortCache.PortFactory()
                    {
                        public Stub createPort( org.apache.axis.client.Service service ) throws org.apache.axis.AxisFault
                        {
                            return new BatchReportServiceClientStub( m_service );
                        }
                    }
                );
            m_portCaches.put("batchReportService", brsPortCache);
        }
        }
        BatchReportService_PortType brsPort =
            (BatchReportService_PortType) brsPortCache.getPortStub( headers.getBiBusHeader(), endpoint );
        return new BatchReportServiceClientPortImpl( headers, brsPort );
    }


    /**
     * Pooled under "eventManagementService", the same string as
     * ServiceEnum.EVENT_MANAGEMENT_SERVICE, and built with EventManagementClientStub.
     */
    public synchronized EventManagementServiceClientPort getEventmanagementServiceClient( JobBiBusHeaders headers )
    {
        String endpoint = getEndpointString( DISPATCHER_ENDPOINT );
        ClientPortCache emsPortCache;
        synchronized ( m_portCaches )
        {
        emsPortCache = m_portCaches.get( "eventManagementService" );
        if (emsPortCache == null)
        {
            emsPortCache = new ClientPortCache( m_service, "eventManagementService", 
                    new ClientPortCache.PortFactory()
                    {
                        public Stub createPort( org.apache.axis.client.Service service ) throws org.apache.axis.AxisFault
                        {
                            return new EventManagementClientStub( m_service );
                        }
                    }
                );
            m_portCaches.put("eventManagementService", emsPortCache);
        }
        }
        EventManagementService_PortType emsPort = 
            (EventManagementService_PortType) emsPortCache.getPortStub( headers.getBiBusHeader(), endpoint );
        return new EventManagementServiceClientPortImpl( headers, emsPort );
    }

    /**
     * Monitor service stubs are pooled and addressed like the other dispatcher clients.
     */
    public synchronized MonitorServiceClientPort getMonitorServiceClient( JobBiBusHeaders headers )
    {
        String endpoint = getEndpointString( DISPATCHER_ENDPOINT );
        ClientPortCache monitorPortCache;
        synchronized ( m_portCaches )
        {
        monitorPortCache = m_portCaches.get( "monitorService" );
        if (monitorPortCache == null)
        {
            monitorPortCache = new ClientPortCache( m_service, "monitorService", 
                    new ClientPortCache.PortFactory()
                    {
                        public Stub createPort( org.apache.axis.client.Service service ) throws org.apache.axis.AxisFault
                        {
                            return new MonitorServiceClientStub( m_service );
                        }
                    }
                );
            m_portCaches.put("monitorService", monitorPortCache);
        }
        }
        MonitorService_PortType monitorPort = 
            (MonitorService_PortType) monitorPortCache.getPortStub( headers.getBiBusHeader(), endpoint );
        return new MonitorServiceClientPortImpl( headers, monitorPort );
    }

    /**
     * Delivery service stubs come from the "deliveryService" pool and are addressed at the
     * dispatcher.
     */
    public synchronized DeliveryServiceClientPort getDeliveryServiceClient( JobBiBusHeaders headers )
    {
        String endpoint = getEndpointString( DISPATCHER_ENDPOINT );
        ClientPortCache deliveryPortCache;
        synchronized ( m_portCaches )
        {
        deliveryPortCache = m_portCaches.get( "deliveryService" );
        if (deliveryPortCache == null)
        {
            deliveryPortCache = new ClientPortCache( m_service, "deliveryService", 
                    new ClientPortCache.PortFactory()
                    {
                        public Stub createPort( org.apache.axis.client.Service service ) throws org.apache.axis.AxisFault
                        {
                            return new DeliveryServiceClientStub( m_service );
                        }
                    }
                );
            m_portCaches.put("deliveryService", deliveryPortCache);
        }
        }
        DeliveryService_PortType deliveryPort =
            (DeliveryService_PortType) deliveryPortCache.getPortStub( headers.getBiBusHeader(), endpoint );
        return new DeliveryServiceClientPortImpl( headers, deliveryPort );
    }

    /**
     * The dispatcher's own port is pooled under "dispatcher"; a ServiceAPI for the same name would
     * use a separate pool in m_serviceAPIportCaches.
     */
    public synchronized DispatcherClientPort getDispatcherClient( JobBiBusHeaders headers )
    {
        String endpoint = getEndpointString( DISPATCHER_ENDPOINT );
        ClientPortCache dispatcherPortCache;
        synchronized ( m_portCaches )
        {
        dispatcherPortCache = m_portCaches.get( "dispatcher" );
        if (dispatcherPortCache == null)
        {
            dispatcherPortCache = new ClientPortCache( m_service, "dispatcher", 
                    new ClientPortCache.PortFactory()
                    {
                        public Stub createPort( org.apache.axis.client.Service service ) throws org.apache.axis.AxisFault
                        {
                            return new DispatcherClientStub( m_service );
                        }
                    }
                );
            m_portCaches.put("dispatcher", dispatcherPortCache);
        }
        }
        Dispatcher_PortType dispatcherPort =
            (Dispatcher_PortType) dispatcherPortCache.getPortStub( headers.getBiBusHeader(), endpoint );
        return new DispatcherClientPortImpl( headers, dispatcherPort );
    }

    /**
     * A failed metadata lookup on the next line propagates unchanged because it happens before the
     * try, while a failure from the String overload is logged and rethrown as
     * SSV_INVALID_BASE_CLASS with the object's search path as the message argument.
     */
    public synchronized ServiceAPI getServiceAPI( JobBiBusHeaders headers, BaseClass baseClass )
    throws SDSServiceException
    {
        String serviceName = m_serviceMetadata.getServiceName( baseClass );
        
        ServiceAPI service = null;
        
        try {
            service = getServiceAPI( headers, serviceName );
        } catch ( SDSServiceException e ) {
            SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).log(SDSLevel.ERROR, e);
            throw new SDSServiceException( I18NCode.SSV_INVALID_BASE_CLASS,
                    new String[] { baseClass.getSearchPath().getValue() }, e );
        }
        return service;
    }

    /**
     * Failures are dropped without logging, so a null return is the only sign that the name could
     * not be served, and callers must check for it.
     */
    public synchronized ServiceAPI getServiceAPI( JobBiBusHeaders headers, Client.ServiceEnum senum )
    {
        ServiceAPI service = null;
       
        try {
            service = getServiceAPI( headers, senum.toString() );
        } catch ( SDSServiceException e ) {
            // from this API there is no way to return exception, 
            // so instead return null
        }
        return service;
    }

    /**
     * Generic path for any service named in metadata. The stub class is resolved by reflection
     * only when the pool first needs a stub, so an unknown name or a bad class surfaces from
     * getPortStub below as a RuntimeException, either thrown by the factory or wrapped by
     * ClientPortCache.createPort, not as an SDSServiceException.
     */
    public synchronized ServiceAPI getServiceAPI( JobBiBusHeaders headers, String serviceName )
    throws SDSServiceException {
        String             endpoint     = getEndpointString( DISPATCHER_ENDPOINT );
        ClientPortCache    portCache;
        synchronized ( m_serviceAPIportCaches ) {
        portCache    = m_serviceAPIportCaches.get( serviceName );

        if ( null == portCache ) {
            portCache = new ClientPortCache( m_service, serviceName, 
                new ClientPortCache.PortFactory() {
                    public Stub createPort( org.apache.axis.client.Service service ) throws org.apache.axis.AxisFault {
                        Stub stub = null;
                        try {
                            // Metadata supplies a fully qualified class name; getConstructor finds
                            // only a public constructor whose single parameter is
                            // javax.xml.rpc.Service, so the stub class must declare exactly that.
                            String   stubClassString    = m_serviceMetadata.getStubImplClass( serviceName );
                            Class    stubClass          = Class.forName( stubClassString );
                            Constructor stubClassConstructor = stubClass.getConstructor( new Class[] { javax.xml.rpc.Service.class } );
                            
                            // The shared Axis Service is an org.apache.axis.client.Service and
                            // therefore satisfies the javax.xml.rpc.Service parameter.
                            stub = (Stub) stubClassConstructor.newInstance( new Object[] { m_service } );

                            // The wrapper type marks the stub as belonging to
                            // m_serviceAPIportCaches; releasePort relies on it to pick the right
                            // map.
                            return new ServiceAPIStubWrapper( stub );
                        } catch ( InvocationTargetException e ) {
                            SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).log(SDSLevel.ERROR, e);
                            // An AxisFault raised inside the stub's constructor is unwrapped and
                            // rethrown as itself, so ClientPortCache.createPort logs the actual
                            // fault before wrapping it; any other constructor failure becomes a
                            // RuntimeException here.
                            if (e.getTargetException() instanceof AxisFault) {
                                throw ((AxisFault)e.getTargetException());
                            }
                            throw new RuntimeException( e );
                        } catch ( Exception e ) {
                            // Covers the metadata lookup, class loading, a missing constructor and
                            // a failed cast to Stub; in each case the pool gains no stub.
                            SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).log(SDSLevel.ERROR, e);
                            throw new RuntimeException( e );
                        }
                    }
                }
            );
            // The pool is registered before any stub exists, so a name whose stub cannot be built
            // keeps an empty pool and repeats the reflective attempt on every call.
            m_serviceAPIportCaches.put( serviceName, portCache );
        }
        }

        Stub       stub    = portCache.getPortStub( headers.getBiBusHeader(), endpoint );
    	return new ServiceAPIImpl( headers, stub );
    }

    /**
     * Same shape as the base class overload, but a failure from the String overload is rethrown as
     * SSV_INVALID_ASYNC_SPEC with the specification object as the message argument.
     */
    public synchronized ServiceAPI getServiceAPI( JobBiBusHeaders headers, AsynchSpecification specification )
    throws SDSServiceException
    {
        String serviceName = m_serviceMetadata.getServiceName( specification );
        
        ServiceAPI service = null;
        
        try {
            service = getServiceAPI( headers, serviceName );
        } catch ( SDSServiceException e ) {
            SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).log(SDSLevel.ERROR, e);
            throw new SDSServiceException( I18NCode.SSV_INVALID_ASYNC_SPEC,
                    new Object[] { specification }, e );
        }
        return service;
    }
   
    
    /** 
     * @return endpoint to use based on type
     */
    public String getEndpointString(int targetType)
    {
        // Starting empty means an unknown targetType or a properties failure yields "" rather than
        // null; for example, getEndpointString(2) matches no case and returns "".
        String returnString = "";
        try
        {
            switch (targetType)
            {
                case DISPATCHER_ENDPOINT:
                  // Looked up on every call rather than cached in this class.
                  returnString = CRNProperties.getInstance().getProperty( "internalDispatcher" );
                  break;
    
                case CONTENT_MANAGER_ENDPOINT:
                  returnString = CMProperties.getInstance().getProperty( "contentManager" );
                  break;
            }
        } 
        catch ( PropertiesException e )
        { 
            // The error is logged and not rethrown, so callers receive "" and pass it on as the
            // stub's endpoint address.
            SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).log( SDSLevel.ERROR, e );
        }
        return returnString;
    }

    /**
     * release the port back to its cache
     *
     * @param port
     */
    public synchronized void releasePort( ClientBase port )
    {
        // A null port is ignored, and so is a port whose name has no pool, so release in those
        // cases does nothing rather than failing.
        if ( port != null )
        {
            String      portName = port.getPortName();
            Stub        binding  = port.getBinding();
            ClientPortCache cache    = null;

            // The binding's type, not its name, chooses the map, because a typed pool and a
            // ServiceAPI pool may share a name.
            if ( binding instanceof ServiceAPIStubWrapper ) {
                synchronized ( m_serviceAPIportCaches ) { cache = m_serviceAPIportCaches.get( portName ); }
            } else {
                synchronized ( m_portCaches ) { cache = m_portCaches.get( portName ); }
            }
            if ( cache != null ) 
            {
                // ClientPortCache.releasePort clears attachments and headers and appends the stub
                // without checking for duplicates, so each borrowed port must be released exactly
                // once; a second release would queue the same stub twice.
                cache.releasePort( port.getBinding() );
            }
        }
    }
    
    /*
     * Get the service name for the baseclass
     */
    public String getServiceName( BaseClass baseClass )
    {
        // Returns null when metadata has no service for the base class; the failure is logged at
        // error level, followed by a debug line naming the base class.
        String serviceName = null;
        
        try {
            serviceName = m_serviceMetadata.getServiceName( baseClass );
        } catch ( SDSServiceException e ) {
            SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).log(SDSLevel.ERROR, e);
            SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).debug( "A service could not be found for baseClass: " + baseClass );
        }
        return serviceName;
    }
    
    /*
     * Get the service name for the ASynch specification
     */
    public String getServiceName( AsynchSpecification spec )
    {
        // Same null-on-failure contract for asynch specifications; the debug line names the
        // specification's class rather than the object.
        String serviceName = null;
        
        try {
            serviceName = m_serviceMetadata.getServiceName( spec );
        } catch ( SDSServiceException e ) {
            SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).log(SDSLevel.ERROR, e);
            SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).debug( "A service could not be found for specfication: " + spec.getClass().getName() );
        }
        return serviceName;
    }

    /*
     * Add the internal type mappings to this registry, so that the client-side
     * service will get the same typemappings as the server side
     */
    private void addServiceTypeMappings( TypeMappingRegistry tmr )
    {
        // A fresh factory for the same "sds" name the constructor uses, needed because the server
        // configuration stream is reachable only through SDSAxisEngineConfigurationFactory.
        EngineConfigurationFactory factory = 
        	EngineConfigurationFactoryFinder.newFactory( "sds" );
        InputStream fis = null;
    
        try
        {
            // cast the factory to access extended interface methods
            // and call getServerEngineConfigAsStream for the configuration stream
            if ( factory instanceof SDSAxisEngineConfigurationFactory )
            {
                // For any other factory type fis stays null and the parse below gets no stream;
                // any exception from parsing is caught below and the registry is left unchanged.
                fis = ( (SDSAxisEngineConfigurationFactory) factory).getServerEngineConfigAsStream();
            }

            WSDDDocument doc = new WSDDDocument( XMLUtils.newDocument( fis ) );
            WSDDDeployment deployment = doc.getDeployment();
            WSDDService[] wsdds = deployment.getServices();
            // Only the first deployed service's mapping for the default SOAP encoding URI is
            // registered; with no services nothing is registered.
            if ( wsdds != null && wsdds.length > 0 )
            {
                TypeMapping tm = wsdds[ 0 ].getTypeMapping( Constants.URI_DEFAULT_SOAP_ENC );
                tmr.register( Constants.URI_DEFAULT_SOAP_ENC, tm );
            }
        } 
        catch ( Exception e )
        {
            // Logged at debug level only, so a missing or unreadable server configuration does not
            // stop the client from being built.
            SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).debug( e );
        }
        finally
        {
            // The stream is closed whether parsing succeeded or not; an error on close is ignored
            // because by then the mappings are either registered or abandoned.
            if ( fis != null )
            {
                try { fis.close(); } catch ( IOException e ) { }
            }
        }
    }
}
