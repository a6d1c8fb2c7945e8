package com.norbevia.jsmcommon.soap.client;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.soap.util.AxisUtils;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.ArrayList;
import java.util.List;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

/**
 * Pool of stubs for one service. It grows in steps of CACHE_INCREMENT and never shrinks, and a
 * caller never waits for a stub.
 */
public class ClientPortCache
{
    
    // Factory interface for creating ports when the port cache is empty
    public interface PortFactory
    {
        public Stub createPort( Service service ) throws org.apache.axis.AxisFault;
    }
    
    // increment the cache this amount if demand out strips the available
    // cache size
    private static final int CACHE_INCREMENT = 5;

    private Service m_service;
    /**
     * A soft limit. When every stub made so far is checked out, the limit rises by CACHE_INCREMENT
     * and a new stub is still made.
     */
    private int m_currentCacheMax = CACHE_INCREMENT;
    /**
     * Counts every stub ever created, checked out or not. It is never decremented.
     */
    private int m_cachedPorts = 0;
    private List m_cache;
    private String m_serviceName;
    private PortFactory m_portFactory;
     
    /**
     * Zero means Axis applies no timeout.
     */
    private int AXIS_TIMEOUT_DEFAULT = 0; // 0 timeout in milliseconds by default  (wait forever)
    
    // set up the cache list
    public ClientPortCache( Service service, String serviceName, PortFactory portFactory )
    {
        m_service = service;
        m_serviceName = serviceName;
        m_portFactory = portFactory;
        m_cache = new ArrayList();
    }
    
    // get the stub from the cache or create it if none currently exist
    public synchronized Stub getPortStub( BiBusHeader header, String portAddress )
    {
        // Example: with 5 stubs made and all 5 out, the max rises to 10 and a sixth stub is made.
        // With 3 made and none idle, only a fourth is made.
        if ( m_cache.size() == 0 )
        {
            if ( m_cachedPorts == m_currentCacheMax )
            {
                m_currentCacheMax += CACHE_INCREMENT;
                
                String s = m_serviceName + " : incrementing client port cache to " + m_currentCacheMax;
                SDSLogger.getLogger( JSMCommonCategory.TRACE ).debug( s );
            }
            if ( m_cachedPorts < m_currentCacheMax )
            {
                m_cache.add( createPort() );
                m_cachedPorts++;
            }
        }
        // Idle stubs leave from the front and come back at the end, so they are reused in turn.
        Stub stub = (Stub) m_cache.remove( 0 );
        // A pooled stub may have served another caller, so its endpoint and header are set on
        // every checkout.
        stub._setProperty( Stub.ENDPOINT_ADDRESS_PROPERTY, portAddress );
        
		AxisUtils.setHeader( stub, header );
		
        return stub;
    }
    
    // if you "use" a stub, remember to put it back
    public synchronized void releasePort( Stub stub)
    {
        // Attachments and headers are cleared before pooling, so the next caller does not send the
        // previous caller's SOAP headers.
        stub.clearAttachments();
        stub.clearHeaders();
        m_cache.add( stub );
    }
        		
    // create the actual stub using your factory, this is not called from
    // getPortStub unless it has to be
    private Stub createPort()
    {
        Stub stub = null;
                
        try 
        {
        	stub = m_portFactory.createPort( m_service );
        	// The stub takes the cache's service name as its port name.
        	stub.setPortName( m_serviceName );
                stub.setTimeout(getAxisTimeout());
            // try to disable loading of typemappings
            if(stub instanceof ITypeMappingLoader)
            {
                ((ITypeMappingLoader)stub).disableLoadTypeMapping();
            }
            else
            {
                String msg = "ClientPortCache.createPort() stub type [" + stub.getClass().getName()  + 
                             "] does not implement ITypeMappingLoader. "+
                             "Stub loading of typemappings will not be disabled";
                SDSLogger.getLogger( JSMCommonCategory.TRACE ).debug( msg );
            }
        }
        catch( AxisFault ex )
        {
            SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).debug( ex );
            throw new RuntimeException( ex );
        }
        return stub;
    }

    /**
     * Reads axis.timeout in milliseconds on each stub creation, so a change applies only to stubs
     * made after it. A missing or blank value, or an unreadable property file, gives 0.
     */
    private int getAxisTimeout()
    {
        int timeout = AXIS_TIMEOUT_DEFAULT;
        
        try {
            String tmpStr = CRNProperties.getInstance().getProperty( "axis.timeout" );
            if ( tmpStr != null && tmpStr.trim().length() > 0 ) 
            {
                timeout = Integer.parseInt( tmpStr.trim() );
             }
        } catch ( PropertiesException e ) 
        { 
            timeout = AXIS_TIMEOUT_DEFAULT;
        } catch ( NumberFormatException e )
        {
            timeout = AXIS_TIMEOUT_DEFAULT;
        }
        return timeout;
        
    }
}
