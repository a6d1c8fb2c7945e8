/*
 * Wraps the generated content manager SOAP port in the ServiceAPIImpl call framework. Each remote
 * operation except trustedLogon logs its signature with logMethodCall and then hands an anonymous
 * PortMethod to the inherited execute. That callback casts getBinding() to
 * ContentManagerService_PortType, makes one remote call and returns its result, or null for void
 * operations, and the outer method casts the result back to its declared type. Convenience
 * overloads build search paths or one-element arrays, delegate, and unwrap the first result.
 * trustedLogon runs pre/post processing and perf timing itself and turns Axis faults into security
 * or client exceptions, while isServiceDown adds content-manager fault codes to the inherited down
 * check.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.norbevia.developer.schemas.bibus._3.CopyOptions;
import com.norbevia.developer.schemas.bibus._3.DeleteOptions;
import com.norbevia.developer.schemas.bibus._3.FaultDetail;
import com.norbevia.developer.schemas.bibus._3.MoveOptions;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.PingOptions;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryCountOptions;
import com.norbevia.developer.schemas.bibus._3.QueryCountResult;
import com.norbevia.developer.schemas.bibus._3.QueryMultipleOptions;
import com.norbevia.developer.schemas.bibus._3.QueryMultipleResult;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.QueryReply;
import com.norbevia.developer.schemas.bibus._3.QueryRequest;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.UpdateOptions;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.jsmcommon.logging.PerfLog;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.AxisFaultAdapter;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.SOAPException;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.client.Stub;

/**
 * Content manager client port implementation. This class only implements
 * ContentManagerServiceClientPort.
 */
public class ContentManagerServiceClientPortImpl extends ServiceAPIImpl implements ContentManagerServiceClientPort {

    /**
     * Compared by isServiceDown with the error code in an Axis fault's detail, as is
     * CM_IN_STANDBY_MODE; a match marks the service as down.
     */
    protected static final String CM_STARTING = "cmStarting";
    protected static final String CM_IN_STANDBY_MODE = "cmInStandByMode";
    /**
     * Unlike the two codes above, this value is compared with the fault string itself, not the
     * detail error code, and isServiceDown checks it first.
     */
    protected static final String CM_COMING_UP = "CM-SYS-5117";

    /**
     * Creates a port without headers or binding.
     */
    protected ContentManagerServiceClientPortImpl() {
        // Passes null for both headers and binding and, unlike the public constructor, does not
        // call setReconnecting; being protected, it can be reached only from subclasses and this
        // package.
        super(null, null);
    }

    /**
     * <p>
     * Description: Constructor
     * </p>
     * 
     * @param headers
     *            headers to pass to the CM port
     * @param cmPort
     *            the port to call
     */
    public ContentManagerServiceClientPortImpl(JobBiBusHeaders headers, ContentManagerService_PortType cmPort) {
        // The port is cast to an Axis Stub for the superclass, so a port implementation that is
        // not a Stub fails here with a ClassCastException before any call is made.
        super(headers, (Stub) cmPort);
        // Turns reconnecting on for the Client content manager endpoint; this happens only after
        // the super constructor has received the headers and stub.
        setReconnecting(true, Client.CONTENT_MANAGER_ENDPOINT);
    }

    /**
     * @return always true
     */
    public boolean doAddRequesterDispatcherTransportVar() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#activate(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject)
     */
    public void activate(final SearchPathSingleObject searchPath) throws SDKClientException, EMFSecurityException {
        // The signature string is logged before execute, so it is recorded even when the remote
        // call then fails.
        logMethodCall("activate(SearchPathSingleObject)");

        // The anonymous PortMethod defers the call, so the remote operation happens only when
        // execute invokes the callback, not at this point.
        execute(new PortMethod() {
            public Object execute() throws RemoteException {
                // The binding is read inside the callback rather than once at method entry, so the
                // call uses whatever getBinding returns at the moment execute runs it.
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                cmPort.activate(searchPath);
                // Void operations return null because PortMethod.execute must return an Object;
                // the outer method ignores the value.
                return null;
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#activateURI(java.lang.String)
     */
    public void activateURI(final String uri) throws SDKClientException, EMFSecurityException {
        logMethodCall("activateURI(String)");
        // Same pattern as activate, but the target is given as a URI string rather than a search
        // path object.
        execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                cmPort.activateURI(uri);
                return null;
            }
        });

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#add(java.lang.String,
     *      com.norbevia.developer.schemas.bibus._3.BaseClass,
     *      com.norbevia.developer.schemas.bibus._3.AddOptions)
     */
    public BaseClass add(String search, BaseClass object, AddOptions options) throws SDKClientException,
                                                                             EMFSecurityException {
        // Wraps the string in a SearchPathSingleObject and the object in a one-element array so
        // that the array overload below does the logging and the remote call.
        BaseClass[] bc = add(new SearchPathSingleObject(search), new BaseClass[] { object }, options);
        // Each check covers a different empty case: a null reply, a zero-length array or a null
        // first slot all give null. For example, a reply of {null} returns null rather than
        // throwing, and any elements after the first are ignored.
        if (bc != null && bc.length != 0 && bc[0] != null) {
            return bc[0];
        } else {
            return null;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#add(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject,
     *      com.norbevia.developer.schemas.bibus._3.BaseClass[],
     *      com.norbevia.developer.schemas.bibus._3.AddOptions)
     */
    public BaseClass[] add(final SearchPathSingleObject searchPath, final BaseClass[] objects, final AddOptions options)
        throws SDKClientException, EMFSecurityException {
        logMethodCall("add(SearchPathSingleObject, BaseClass[], AddOptions)");
        // execute returns Object, so this cast relies on the callback returning what cmPort.add
        // returns, a BaseClass array or null.
        return (BaseClass[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                return cmPort.add(searchPath, objects, options);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#addAnnotations(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject,
     *      com.norbevia.developer.schemas.bibus._3.BaseClass[],
     *      com.norbevia.developer.schemas.bibus._3.AddOptions)
     */
    public BaseClass[] addAnnotations(final SearchPathSingleObject searchPath, final BaseClass[] objects,
                                      final AddOptions options) throws SDKClientException, EMFSecurityException {
        // Same shape as add, but it calls addAnnotations on the port with the same path, objects
        // and options.
        logMethodCall("addAnnotations(SearchPathSingleObject,BaseClass[], AddOptions)");
        return (BaseClass[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();

                return cmPort.addAnnotations(searchPath, objects, options);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#copy(com.norbevia.developer.schemas.bibus._3.BaseClass[],
     *      com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject,
     *      com.norbevia.developer.schemas.bibus._3.CopyOptions)
     */
    public BaseClass[] copy(final BaseClass[] objects, final SearchPathSingleObject searchPath,
                            final CopyOptions options) throws SDKClientException, EMFSecurityException {
        logMethodCall("copy(BaseClass[],SearchPathSingleObject, CopyOptions)");
        // The objects, target path and options are final so that the anonymous callback can
        // capture them.
        return (BaseClass[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                return cmPort.copy(objects, searchPath, options);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#copyAccount(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject,
     *      com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject,
     *      com.norbevia.developer.schemas.bibus._3.Option[])
     */
    public void copyAccount(final SearchPathSingleObject sourcePath, final SearchPathSingleObject targetPath,
                            final Option[] options) throws SDKClientException, EMFSecurityException {
        // copyAccount returns nothing, so the callback below returns null and execute's result is
        // ignored.
        logMethodCall("copyAccount(SearchPathSingleObject, SearchPathSingleObject, Option[]) ");

        execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                cmPort.copyAccount(sourcePath, targetPath, options);
                return null;
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#copyRename(com.norbevia.developer.schemas.bibus._3.BaseClass[],
     *      com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject,
     *      java.lang.String[], com.norbevia.developer.schemas.bibus._3.CopyOptions)
     */
    public BaseClass[] copyRename(final BaseClass[] objects, final SearchPathSingleObject searchPath, final String[] names,
                                  final CopyOptions options) throws SDKClientException, EMFSecurityException {
        logMethodCall("copyRename(BaseClass[], SearchPathSingleObject, String[], CopyOptions)");
        // The names array is sent alongside the objects exactly as the caller built it; no length
        // check against objects is made here.
        return (BaseClass[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                return cmPort.copyRename(objects, searchPath, names, options);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#delete(com.norbevia.developer.schemas.bibus._3.BaseClass[],
     *      com.norbevia.developer.schemas.bibus._3.DeleteOptions)
     */
    public Integer delete(final BaseClass[] objects, final DeleteOptions options) throws SDKClientException,
                                                                                      EMFSecurityException {
        logMethodCall("delete(BaseClass[], DeleteOptions)");
        // The callback's Object result is cast to Integer, so the count reaches the caller as a
        // boxed value that must be unboxed.
        return (Integer) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                return cmPort.delete(objects, options);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#deleteAccount(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject,
     *      com.norbevia.developer.schemas.bibus._3.Option[])
     */
    public void deleteAccount(final SearchPathSingleObject searchPath, final Option[] options)
        throws SDKClientException, EMFSecurityException {
        logMethodCall("deleteAccount(SearchPathSingleObject, Option[])");
        // Like the other void operations, the callback returns null after the account deletion
        // call.
        execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();

                cmPort.deleteAccount(searchPath, options);
                return null;
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#determineRouting(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject[])
     */
    public String determineRouting(final SearchPathSingleObject[] searchPaths) throws SDKClientException,
                                                                             EMFSecurityException {
        logMethodCall("determineRouting(SearchPathSingleObject[])");
        // The routing string from the port is returned as is; the search path array is not checked
        // before it is sent.
        return (String) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();

                return cmPort.determineRouting(searchPaths);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    public void elect() throws SDKClientException, EMFSecurityException {
        logMethodCall("elect()");
        // elect takes no arguments, so the callback captures nothing and only fetches the binding.
        execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                cmPort.elect();
                return null;
            }
        });

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#getActiveContentManager()
     */
    public String getActiveContentManager() throws SDKClientException, EMFSecurityException {
        logMethodCall("getActiveContentManager()");
        // The name of the active content manager is returned as the port reports it.
        return (String) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();

                return cmPort.getActiveContentManager();
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#getDeploymentOptions(java.lang.String,
     *      com.norbevia.developer.schemas.bibus._3.Option[])
     */
    public Option[] getDeploymentOptions(final String name, final Option[] options) throws SDKClientException,
                                                                                   EMFSecurityException {
        logMethodCall("getDeploymentOptions(String, Option[]");
        // The deployment name and option array are passed straight to the port, and the Option
        // array it replies with is cast and returned.
        return (Option[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();

                return cmPort.getDeploymentOptions(name, options);
            }
        });

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#havePassportsExpired(java.lang.String[])
     */
    public Boolean[] havePassportsExpired(final String[] names) throws SDKClientException, EMFSecurityException {
        logMethodCall("havePassportsExpired(String[])");
        return (Boolean[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                // The generated port returns a primitive boolean array, which cannot be cast to
                // the Boolean[] this method declares, so it is boxed here inside the callback.
                boolean[] values = cmPort.havePassportsExpired(names);
                // Results keep the port's order, one entry per value. For example, a reply of
                // {true, false} becomes {Boolean.TRUE, Boolean.FALSE}.
                Boolean[] results = new Boolean[values.length];
                for (int i = 0; i < values.length; i++) {
                    results[i] = Boolean.valueOf(values[i]);
                }
                return results;
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#listArchives()
     */
    public String[] listArchives() throws SDKClientException, EMFSecurityException {
        logMethodCall("listArchives()");
        // The archive names come back as a String array cast from execute's Object result.
        return (String[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();

                return cmPort.listArchives();
            }
        });

    }

    /**
     * {@inheritDoc}
     */
    public void logoff() throws SDKClientException, EMFSecurityException {
        logMethodCall("logoff()");
        // logoff has no arguments or result; like the other void calls it returns null to execute.
        execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                cmPort.logoff();
                return null;
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#logon(com.norbevia.developer.schemas.bibus._3.XmlEncodedXML,
     *      com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject[])
     */
    public void logon(final XmlEncodedXML xmlEncodedXML, final SearchPathSingleObject[] searchPaths)
        throws SDKClientException, EMFSecurityException {
        logMethodCall("logon(XmlEncodedXML, SearchPathSingleObject[])");
        // The credential XML and the search paths are passed straight through. Unlike
        // trustedLogon, any fault handling is left to execute.
        execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                cmPort.logon(xmlEncodedXML, searchPaths);
                return null;
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#move(com.norbevia.developer.schemas.bibus._3.BaseClass[],
     *      com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject,
     *      com.norbevia.developer.schemas.bibus._3.MoveOptions)
     */
    public BaseClass[] move(final BaseClass[] objects, final SearchPathSingleObject searchPath,
                            final MoveOptions options) throws SDKClientException, EMFSecurityException {
        logMethodCall("move(BaseClass[], SearchPathSingleObject, MoveOptions)");
        // Same shape as copy, calling move on the port with the objects, target path and options.
        return (BaseClass[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                return cmPort.move(objects, searchPath, options);
            }
        });

    }

    /**
     * {@inheritDoc}
     */
    public BaseClass[] moveRename(final BaseClass[] objects, final SearchPathSingleObject searchPath, final String[] names,
                                  final MoveOptions options) throws SDKClientException, EMFSecurityException {
        logMethodCall("moveRename(BaseClass[], SearchPathSingleObject, String[], MoveOptions) ");
        // Mirrors copyRename, with move semantics and MoveOptions.
        return (BaseClass[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                return cmPort.moveRename(objects, searchPath, names, options);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#ping(com.norbevia.developer.schemas.bibus._3.PingOptions)
     */
    public void ping(final PingOptions options) throws SDKClientException, EMFSecurityException {
        logMethodCall("ping(PingOptions)");
        // ping sends only the options and returns null to execute.
        execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                cmPort.ping(options);
                return null;
            }
        });
    }

    /**
     * This convenience overload does no logging of its own: it wraps the string as a
     * SearchPathMultipleObject, and the overload below logs and calls the port.
     */
    public BaseClass[] query(String searchPath, PropEnum[] propEnums, Sort[] sorts, QueryOptions options)
        throws SDKClientException, EMFSecurityException {
        return query(new SearchPathMultipleObject(searchPath), propEnums, sorts, options);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#query(com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject,
     *      com.norbevia.developer.schemas.bibus._3.PropEnum[],
     *      com.norbevia.developer.schemas.bibus._3.Sort[],
     *      com.norbevia.developer.schemas.bibus._3.QueryOptions)
     */
    public BaseClass[] query(final SearchPathMultipleObject searchPath, final PropEnum[] propEnums, final Sort[] sorts,
                             final QueryOptions options) throws SDKClientException, EMFSecurityException {
        logMethodCall("query(SearchPathMultipleObject, PropEnum[], Sort[], QueryOptions");
        // The property and sort arrays are sent as given; trustedLogon calls the port's query
        // directly with empty arrays instead of going through this method.
        return (BaseClass[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                return cmPort.query(searchPath, propEnums, sorts, options);
            }
        });
    }
    
    /**
     * Sends one request through queryMultiple and reduces the reply to a single object. For
     * example, a first reply holding three objects yields the first of them, and an empty reply
     * yields null.
     */
    public BaseClass query(QueryRequest request) throws SDKClientException, EMFSecurityException {
        return getSingleReply(queryMultiple(new QueryRequest[] {request}));
    }

    /**
     * @param reply
     *            The reply.
     * @return The retrieved object.
     */
    private BaseClass getSingleReply(QueryReply[] reply) {
        // Only the first reply and the first object of its query result are read; a null or empty
        // value at either level returns null instead of throwing.
        if (reply != null && reply.length != 0 && reply[0] != null) {
            BaseClass[] bc = reply[0].getQueryResult();
            if (bc != null && bc.length != 0 && bc[0] != null) {
                return bc[0];
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#queryCount(com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject,
     *      com.norbevia.developer.schemas.bibus._3.PropEnum,
     *      com.norbevia.developer.schemas.bibus._3.QueryCountOptions)
     */
    public QueryCountResult[] queryCount(final SearchPathMultipleObject searchPath, final PropEnum propEnum,
                                         final QueryCountOptions options) throws SDKClientException,
                                                                         EMFSecurityException {
        logMethodCall("queryCount( SearchPathMultipleObject, PropEnum, QueryCountOptions)");
        // One PropEnum, not an array, is sent, and the count results are cast back from execute's
        // Object.
        return (QueryCountResult[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();

                return cmPort.queryCount(searchPath, propEnum, options);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#queryMultiple(com.norbevia.developer.schemas.bibus._3.QueryRequest[])
     */
    public QueryReply[] queryMultiple(final QueryRequest[] requests) throws SDKClientException, EMFSecurityException {
        logMethodCall("queryMultiple(QueryRequest[])");
        // query(QueryRequest) also goes through this method, so single-request queries are logged
        // under this signature too.
        return (QueryReply[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();

                return cmPort.queryMultiple(requests);
            }
        });

    }

    public QueryMultipleResult queryMultipleCache(final QueryRequest[] requests, final QueryMultipleOptions options)
        throws SDKClientException, EMFSecurityException {
        logMethodCall("queryMultipleCache(QueryRequest[], QueryMultipleOptions)");
        // Unlike queryMultiple, this returns a single QueryMultipleResult object rather than an
        // array of replies, and it passes the options through.
        return (QueryMultipleResult) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                return cmPort.queryMultipleCache(requests, options);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#selectRoles(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject[])
     */
    public void selectRoles(final SearchPathSingleObject[] searchPaths) throws SDKClientException, EMFSecurityException {
        logMethodCall("selectRoles(SearchPathSingleObject[])");
        // The role search paths are sent as one array in a single remote call.
        execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();

                cmPort.selectRoles(searchPaths);
                return null;
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort#update(com.norbevia.developer.schemas.bibus._3.BaseClass[],
     *      com.norbevia.developer.schemas.bibus._3.UpdateOptions)
     */
    public BaseClass[] update(final BaseClass[] objects, final UpdateOptions options) throws SDKClientException,
                                                                                     EMFSecurityException {
        logMethodCall("update(BaseClass[], UpdateOptions)");
        // The array returned by the port is cast and handed back; the objects passed in are only
        // sent, not replaced.
        return (BaseClass[]) execute(new PortMethod() {
            public Object execute() throws RemoteException {
                ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
                return cmPort.update(objects, options);
            }
        });
    }

    /**
     * Performs a query on "~" against the CM to authenticate. An Axis fault is
     * turned into an EMFSecurityException when logon is required, otherwise into
     * an SDKClientException; other remote exceptions are ignored.
     */
    public void trustedLogon() throws SDKClientException, EMFSecurityException {
        logMethodCall("trustedLogon()");
        // Timing starts before pre-processing so that the perf record covers the whole call; the
        // finally block stops it whether the query succeeds or throws.
        PerfLog perf = SDSLogger.getLogger(JSMCommonCategory.PERF).start(getClass(), SDSLevel.WARN, "CALL");
        // Pre-processing is called directly because this method does not go through execute; it is
        // paired with callPostProcessing in the finally block.
        callPreProcessing();
        ContentManagerService_PortType cmPort = (ContentManagerService_PortType) getBinding();
        try {
            // The search path "~" with empty property and sort arrays asks for no data. The result
            // is discarded, because only whether the call succeeds or faults matters.
            cmPort.query(new SearchPathMultipleObject("~"), new PropEnum[0], new Sort[0], new QueryOptions());
        } catch (RemoteException e) {

            // Only Axis faults are examined; any other RemoteException leaves the catch block, and
            // the method returns normally after the finally block.
            if (e instanceof AxisFault) {
                AxisFaultAdapter adapter = new AxisFaultAdapter((AxisFault) e);
                FaultDetail detail = adapter.getFaultDetail();
                // A fault without detail leaves code null, which makes the "cmHeaderFault"
                // comparison below false without an exception, because the literal is the receiver
                // of equals.
                String code = detail != null ? detail.getErrorCode() : null;
                try {
                    // The raw response message is read both to log the whole envelope and to
                    // rebuild it as a BIBusEnvelope for the security exception.
                    Message message = getResponseMessage();
                    String wholeEnv = message.getSOAPPartAsString();
                    log("Error when authenticating; response envelope is " + wholeEnv);
                    // The envelope is parsed from the SOAP part bytes of the same message whose
                    // string form was just logged.
                    ByteArrayInputStream bais = new ByteArrayInputStream(message.getSOAPPartAsBytes());
                    @SuppressWarnings("deprecation") BIBusEnvelope env = new BIBusEnvelope(bais);
                    // A "cmHeaderFault" code, or a fault that logonRequired accepts, leads to an
                    // EMFSecurityException carrying the parsed envelope and the original fault;
                    // every other Axis fault ends in the SDKClientException below.
                    if ("cmHeaderFault".equals(code)) {
                        throw new EMFSecurityException(env, e);
                    } else if (logonRequired(e)) {
                        throw new EMFSecurityException(env, e);
                    }
                    throw new SDKClientException(e);
                } catch (AxisFault e1) {
                    // If the response cannot be read or parsed, the original fault e is wrapped
                    // rather than the read or parse failure e1, so callers see the authentication
                    // error.
                    throw new SDKClientException(e);
                } catch (SOAPException e1) {
                    throw new SDKClientException(e);
                }
            }

        } finally {
            // Runs on every path out of the try, including the exceptions thrown above, so
            // post-processing and perf.stop are never skipped.
            callPostProcessing();
            perf.stop();
        }

        return;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Also treats a CM that is coming up, starting or in standby mode as down.
     */
    protected boolean isServiceDown(RemoteException remote) {

        // The inherited check runs first, and the content-manager codes below can only turn false
        // into true, never clear a true result.
        boolean isDown = super.isServiceDown(remote);
        if (!isDown && remote instanceof AxisFault) {
            AxisFaultAdapter adapter = new AxisFaultAdapter((AxisFault) remote);
            String faultString = adapter.getFaultString();
            // The fault string must equal CM_COMING_UP exactly; the detail error code is consulted
            // only when it does not.
            if (faultString != null && CM_COMING_UP.equals(faultString)) {
                isDown = true;
            } else {
                FaultDetail detail = adapter.getFaultDetail();
                String code = detail != null ? detail.getErrorCode() : null;
                // For example, a fault whose string does not match but whose detail code is
                // "cmStarting" or "cmInStandByMode" sets isDown; any other code, or no detail,
                // leaves the inherited false.
                if (code != null && (CM_IN_STANDBY_MODE.equals(code) || CM_STARTING.equals(code))) {
                    isDown = true;
                }
            }
        }

        return isDown;
    }

}
