// Stand-in for the vendor BI-bus SDK's generated Axis 1.4 stubs: the part they share. Each operation is a
// SOAP 1.1 rpc/encoded call through an Axis Call to the stub's endpoint, with a SOAP action that names the
// service, the stub's request headers and attachments, and the bean type mappings of the classes passed.
package com.norbevia.developer.schemas.bibus._3;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Base of the service stubs. A subclass describes its operations with {@link #operation} and runs them
 * with {@link #invoke}; the Stub state (endpoint, timeout, properties, headers, attachments) is Axis'
 * own.
 */
abstract class BiBusStubSupport extends Stub
{
    /** Namespace of the BI-bus operations and data types. */
    static final String NAMESPACE = "http://developer.norbevia.com/schemas/bibus/3/";

    /** SOAP actions are this base followed by the service name, e.g. "...bibus/3#contentManagerService". */
    static final String SOAP_ACTION_BASE = "http://developer.norbevia.com/schemas/bibus/3#";

    /** The Java package of the bibus data types, this one. */
    private static final String PACKAGE =
            BiBusStubSupport.class.getName().substring(0, BiBusStubSupport.class.getName().lastIndexOf('.'));

    private final String m_serviceName;
    private final OperationDesc[] m_operations;

    /**
     * @param serviceName the service named by the SOAP action
     * @param operations the operations of the stub, whose classes are registered on the first call
     * @param service the Axis service the calls are made from; null makes a default one
     */
    BiBusStubSupport(String serviceName, OperationDesc[] operations, javax.xml.rpc.Service service)
    {
        m_serviceName = serviceName;
        m_operations = operations;
        if (service == null)
        {
            super.service = new org.apache.axis.client.Service();
        }
        else
        {
            super.service = service;
        }
    }

    BiBusStubSupport(String serviceName, OperationDesc[] operations, URL endpointURL, javax.xml.rpc.Service service)
    {
        this(serviceName, operations, service);
        super.cachedEndpoint = endpointURL;
    }

    /**
     * Describes an rpc/encoded operation.
     *
     * @param name the operation name
     * @param returnClass the Java return type, or void.class
     * @param parameters pairs of parameter name and Java type
     */
    static OperationDesc operation(String name, Class returnClass, Object... parameters)
    {
        OperationDesc oper = new OperationDesc();
        oper.setName(name);
        for (int i = 0; i < parameters.length; i += 2)
        {
            Class type = (Class) parameters[i + 1];
            oper.addParameter(new ParameterDesc(new QName("", (String) parameters[i]), ParameterDesc.IN,
                    getXmlType(type), type, false, false));
        }
        if (returnClass == void.class)
        {
            oper.setReturnType(XMLType.AXIS_VOID);
        }
        else
        {
            oper.setReturnType(getXmlType(returnClass));
            oper.setReturnClass(returnClass);
            oper.setReturnQName(new QName("", "result"));
        }
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        return oper;
    }

    /**
     * Calls the operation at the stub's endpoint and returns its result converted to the operation's
     * return class (null for a void operation). A SOAP fault comes back as an AxisFault.
     */
    Object invoke(OperationDesc operation, Object[] arguments) throws RemoteException
    {
        if (super.cachedEndpoint == null)
        {
            throw new NoEndPointException();
        }
        Call call = createCall();
        call.setOperation(operation);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI(SOAP_ACTION_BASE + m_serviceName);
        call.setEncodingStyle(Constants.URI_SOAP11_ENC);
        call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(NAMESPACE, operation.getName()));
        // the classes passed that the engine configuration does not map yet
        registerTypeMappings(call, arguments);

        setRequestHeaders(call);
        setAttachments(call);
        Object response = call.invoke(arguments);
        if (response instanceof RemoteException)
        {
            throw (RemoteException) response;
        }
        extractAttachments(call);
        getResponseHeaders(call);

        Class returnClass = operation.getReturnClass();
        if (response == null || returnClass == null || returnClass.isInstance(response))
        {
            return response;
        }
        return JavaUtils.convert(response, returnClass);
    }

    /**
     * Makes the Call the way a generated stub does: it carries the stub's cached settings, and on the
     * stub's first call (unless firstCall() was consumed before) the classes of all the stub's
     * operations are registered.
     */
    private Call createCall() throws RemoteException
    {
        try
        {
            Call call = super._createCall();
            if (super.maintainSessionSet)
            {
                call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null)
            {
                call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null)
            {
                call.setPassword(super.cachedPassword);
            }
            call.setTargetEndpointAddress(super.cachedEndpoint);
            if (super.cachedTimeout != null)
            {
                call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null)
            {
                call.setPortName(super.cachedPortName);
            }
            Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements())
            {
                String key = (String) keys.nextElement();
                call.setProperty(key, super.cachedProperties.get(key));
            }
            synchronized (this)
            {
                if (firstCall())
                {
                    call.setEncodingStyle(Constants.URI_SOAP11_ENC);
                    for (int i = 0; i < m_operations.length; i++)
                    {
                        OperationDesc oper = m_operations[i];
                        for (int j = 0; j < oper.getNumParams(); j++)
                        {
                            registerClass(call, oper.getParameter(j).getJavaType());
                        }
                        registerClass(call, oper.getReturnClass());
                    }
                    registerClass(call, BiBusHeader.class);
                }
            }
            return call;
        }
        catch (Throwable t)
        {
            throw new AxisFault("Failure trying to get the Call object", t);
        }
    }

    /**
     * Registers the run-time classes of the arguments, and of the beans they hold, that have no
     * mapping yet (for example a subclass passed where its base class is declared).
     */
    private void registerTypeMappings(Call call, Object[] arguments)
    {
        Map visited = new IdentityHashMap();
        for (int i = 0; i < arguments.length; i++)
        {
            registerValue(call, arguments[i], visited);
        }
    }

    private void registerValue(Call call, Object value, Map visited)
    {
        if (value == null || visited.containsKey(value))
        {
            return;
        }
        visited.put(value, value);
        Class type = value.getClass();
        if (type.isArray())
        {
            if (!type.getComponentType().isPrimitive())
            {
                for (int i = 0; i < Array.getLength(value); i++)
                {
                    registerValue(call, Array.get(value, i), visited);
                }
            }
            return;
        }
        if (!isBiBusType(type))
        {
            return;
        }
        registerClass(call, type);
        PropertyDescriptor[] properties = getProperties(type);
        for (int i = 0; i < properties.length; i++)
        {
            if (properties[i].getReadMethod() != null && properties[i].getWriteMethod() != null)
            {
                try
                {
                    registerValue(call, properties[i].getReadMethod().invoke(value), visited);
                }
                catch (Exception e)
                {
                    // a property that cannot be read is not serialized either
                }
            }
        }
    }

    /**
     * Registers a bibus class, and the bibus classes of its bean properties, under their QNames in the
     * bibus namespace, unless they are mapped already. Enumeration classes go through the Bean
     * factories too, which switch to Axis' enum (de)serializers by themselves.
     */
    private static void registerClass(Call call, Class type)
    {
        while (type != null && type.isArray())
        {
            type = type.getComponentType();
        }
        if (type == null || !isBiBusType(type))
        {
            return;
        }
        QName xmlType = getXmlType(type);
        if (call.getTypeMapping().isRegistered(type, xmlType))
        {
            return;
        }
        SerializerFactory sf;
        DeserializerFactory df;
        if (isSimpleContent(type))
        {
            sf = new SimpleSerializerFactory(type, xmlType);
            df = new SimpleDeserializerFactory(type, xmlType);
        }
        else
        {
            sf = new BeanSerializerFactory(type, xmlType);
            df = new BeanDeserializerFactory(type, xmlType);
        }
        call.registerTypeMapping(type, xmlType, sf, df, false);

        PropertyDescriptor[] properties = getProperties(type);
        for (int i = 0; i < properties.length; i++)
        {
            registerClass(call, properties[i].getPropertyType());
        }
    }

    /**
     * The XML type of a Java type: the XSD type of a simple value, soapenc:Array for an array, and the
     * bibus type named after a bean class, e.g. SearchPathSingleObject is bus:searchPathSingleObject
     * and Dispatcher_Type is bus:dispatcher.
     */
    static QName getXmlType(Class type)
    {
        if (type == String.class)
        {
            return XMLType.XSD_STRING;
        }
        if (type == int.class || type == Integer.class)
        {
            return XMLType.XSD_INT;
        }
        if (type == boolean.class || type == Boolean.class)
        {
            return XMLType.XSD_BOOLEAN;
        }
        if (type == byte[].class)
        {
            return XMLType.XSD_BASE64;
        }
        if (Calendar.class.isAssignableFrom(type))
        {
            return XMLType.XSD_DATETIME;
        }
        if (type.isArray())
        {
            return XMLType.SOAP_ARRAY;
        }
        String name = type.getName().substring(type.getName().lastIndexOf('.') + 1);
        if (name.endsWith("_Type"))
        {
            name = name.substring(0, name.length() - "_Type".length());
        }
        return new QName(NAMESPACE, java.beans.Introspector.decapitalize(name));
    }

    private static boolean isBiBusType(Class type)
    {
        String name = type.getName();
        return !type.isPrimitive() && !type.isInterface() && !Stub.class.isAssignableFrom(type)
                && name.startsWith(PACKAGE) && name.lastIndexOf('.') == PACKAGE.length();
    }

    /**
     * A type whose content is a single text value: it has get_value/set_value and a String constructor.
     */
    private static boolean isSimpleContent(Class type)
    {
        try
        {
            type.getMethod("get_value");
            type.getConstructor(String.class);
            return true;
        }
        catch (NoSuchMethodException e)
        {
            return false;
        }
    }

    private static PropertyDescriptor[] getProperties(Class type)
    {
        try
        {
            BeanInfo info = Introspector.getBeanInfo(type, Object.class);
            return info.getPropertyDescriptors();
        }
        catch (IntrospectionException e)
        {
            return new PropertyDescriptor[0];
        }
    }
}
