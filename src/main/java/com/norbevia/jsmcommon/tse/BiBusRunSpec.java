/*
 * Resolves BI Bus run specs against the content store before they run. initialiseHeaders fills in
 * missing account paths, then queries content manager in batches of up to 400 by store ID or
 * search path, and copies the returned object class, path, store ID, routing, ancestors, owner and
 * tenant onto each task. It then picks a service name or a load fault for each task. The first
 * task's header is authenticated once and used for every batch. When a batch query fails, the CAM
 * entry is cleared and the query retried, and the failure becomes the load fault of every task in
 * that batch.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.developer.schemas.bibus._3.Account;
import com.norbevia.developer.schemas.bibus._3.AncestorInfo;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.CAMException;
import com.norbevia.developer.schemas.bibus._3.MonitorOptionEnum;
import com.norbevia.developer.schemas.bibus._3.MonitorOptionGUID;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.QueryReply;
import com.norbevia.developer.schemas.bibus._3.QueryRequest;
import com.norbevia.developer.schemas.bibus._3.QueryServiceTask;
import com.norbevia.developer.schemas.bibus._3.RoutingInfo;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.serverinst.InstanceUtil;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.tse.run.commands.CmdSpec;
import com.norbevia.jsmcommon.tse.run.commands.LogJobCmdSpec;
import com.norbevia.jsmcommon.util.BiBusUtilities;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.OptionUtils;
import com.norbevia.jsmcommon.util.UserAccountUtil;
import com.norbevia.jsmcommon.util.Validate;

/**
 * BiBusRunSpec specifies the run of a content store object.
 */
public final class BiBusRunSpec extends BiBusSpec
{
    public static final String QSAT_PATH_SUBSTRING = "/queryServiceTask[";

	//--------------------------------------------------------------
	//
	// fields
	//
	//--------------------------------------------------------------

	// Options and parameters of the run request.
	public Option[] options;
	public ParameterValue[] parameters;

	/**
	 * Used as the query search only when taskStoreID is null, then replaced by the path the
	 * content store returns.
	 */
	public String searchPath;
	/**
	 * Preferred over searchPath for the query when set, then replaced by the store ID in the
	 * reply.
	 */
	public String taskStoreID;
	/**
	 * Filled with the store ID of the first owner object in the reply, and left unchanged when
	 * there is no owner.
	 */
	public String ownerPath;

	public String objectClass;
	public String scheduleType;
	public String scheduleTrigger;
	/**
	 * Set from the object's tenant property, with the fallback to the account tenant described
	 * where it is assigned.
	 */
	public String tenantID;
	
	// Store IDs of the ancestors of the object.
	//
	public String[] ancestorStoreIDs;
	/**
	 * The header may be null; initialiseHeaders creates one only for the first task of a sequence,
	 * because that header carries every content manager query.
	 */
	public BiBusRunSpec(BiBusHeader hdr)
	{
		this.header = hdr;
		this.priority = (byte) DEFAULT_RUN_PRIORITY;
	}

	//--------------------------------------------------------------
	//
	// internals
	//
	//--------------------------------------------------------------

    private static void authenticateHeader(BiBusRunSpec spec) throws SDKClientException, EMFSecurityException
    {
        // A CAM action of "logonAs" leads to a full logon and sets logOff; anything else,
        // including no CAM entry, is only authenticated. Setting authenticated stops
        // initialiseHeaders from repeating this for later batches, and the header is replaced by
        // the one the wrapper holds afterwards.
        JobBiBusHeaders jobHdr = new JobBiBusHeaders(spec.header);
        CAM cam = spec.header.getCAM();
        if(cam != null && cam.getAction() != null && cam.getAction().equals("logonAs"))
        {
            AuthenticatorFactory.getInstance().logon(jobHdr);
            spec.logOff = true;
        }
        else 
        {
            AuthenticatorFactory.getInstance().authenticate(jobHdr);
        }
        spec.authenticated = true;
        spec.header = jobHdr.getBiBusHeader();
    }
    
	/**
	 * Every task in spec must be a BiBusRunSpec, because each is cast without a check. A null
	 * parentID keeps query failures for the retry below instead of passing them to
	 * TaskPersistLayer.throwException at once.
	 */
	public static void initialiseHeaders( TaskID parentID, SequenceSpec[] spec ) throws TaskPersistLayerException
	{

		if ( spec == null || spec.length == 0 ) 			
			return;

        BiBusRunSpec firstTask =  ( (BiBusRunSpec) spec[0].getTask() );
        
		Account account = null;

		// The account is looked up here only when the first task lacks an account path; later
		// tasks without one trigger the lookup inside the batch loop if it is still null, so it is
		// fetched at most once.
		if ( firstTask.getAccountPath() == null && account == null )
		{
			account = new UserAccountUtil( new JobBiBusHeaders( firstTask.header ) ).getUserAccount();

			Validate.notNull( account );
			Validate.notNull( account.getSearchPath() );
		}

		BiBusHeader header = null;
		// A first task without a header gets a new empty one, so authentication, the CAM reset and
		// the dispatcher check below have a header object to use.
		if (firstTask.header != null)
		{
			header = firstTask.header;			
		}
		else
		{
			header = new BiBusHeader();			
			firstTask.header = header;			
		}			
		
		// The two property lists differ only in PropEnum.options. The flag starts true and is
		// cleared the first time a task's last path step is not a queryServiceTask step; it is
		// never reset, so it affects all later tasks and batches.
		PropEnum[] propsNoOptions = { PropEnum.searchPath, PropEnum.routingServerGroup, PropEnum.routingHints, PropEnum.objectClass, PropEnum.storeID, PropEnum.ancestors, PropEnum.owner, PropEnum.tenantID };
		PropEnum[] propsWithOptions = { PropEnum.searchPath, PropEnum.routingServerGroup, PropEnum.routingHints, PropEnum.objectClass, PropEnum.options, PropEnum.storeID, PropEnum.ancestors, PropEnum.owner, PropEnum.tenantID };        		
		boolean propsContainOptions = true;
		
		ContentManagerServiceClientPort cmPort = null;
		
		
		// Content manager is queried in batches of at most 400 requests
		for ( int specPos = 0; specPos != spec.length; )
		{
			// Batch size is the rest of the array capped at 400; 950 specs give batches of 400,
			// 400 and 150, and specPos lands exactly on spec.length, which the != loop test needs.
			int queryCount = (spec.length - specPos ) > 400 ? 400 : (spec.length - specPos );

			QueryRequest[] requests = new QueryRequest[queryCount];

			for ( int j = 0; j != queryCount; j++ )
			{
				BiBusRunSpec task = (BiBusRunSpec) spec[specPos + j].getTask();

				if ( task.getAccountPath() == null )
				{
					if ( account == null )
					{
						account = new UserAccountUtil( new JobBiBusHeaders( firstTask.header ) ).getUserAccount();

						Validate.notNull( account );
						Validate.notNull( account.getSearchPath() );
					}
					task.setAccountPath( account.getSearchPath().getValue() );
				}
								
				// Options are only retrieved when the search path may refer to a queryServiceTask.
				// This is an attempt to optimize the query.
				PropEnum[] props;
				// A path whose only "/" is at index 0, or that has none, such as "/content", keeps
				// the options so a queryServiceTask is not missed.
				if (task.searchPath != null && task.searchPath.lastIndexOf("/") > 0)
				{
					String searchPathSubString;
					searchPathSubString = task.searchPath.substring(task.searchPath.lastIndexOf("/"));
		            if (searchPathSubString.startsWith(BiBusRunSpec.QSAT_PATH_SUBSTRING))
		            {
		            	props = propsWithOptions;	
		            }
		            else
		            {
						props = propsNoOptions;
						propsContainOptions = false;
		            }					
				}
				else
				{
					props = propsWithOptions;					
				}

				requests[j] = new QueryRequest();
				requests[j].setProperties(props);
 

				// A store ID search is built as storeID("<id>"), which wins over the search path.
				if ( task.taskStoreID != null )
					requests[j].setSearch( "storeID(\"" + task.taskStoreID + "\")" );
				else
					requests[j].setSearch( task.searchPath );				
			}
			QueryReply[] reply = null;
			Exception exception = null;
			try
			{
		        // Authentication runs once for the first task; its flag carries over to later
		        // batches.
		        if(!firstTask.authenticated)
		        {
		            authenticateHeader(firstTask);
		        }
		        JobBiBusHeaders jobheader = new JobBiBusHeaders(firstTask.header);
		        cmPort = Client.instance().getContentManagerServiceClient(jobheader);
		        cmPort.signNextRequest("JSM");
				reply = cmPort.queryMultiple( requests );
			}
			catch(SDKClientException e)
			{
				exception = e;
				// With a parent ID the failure is passed on at once; without one it is kept in
				// exception for the retry below.
				if(parentID != null)
				{
					TaskPersistLayer.throwException(exception);
				}
			}
            catch(EMFSecurityException e)
            {
                exception = e;
                if(parentID != null)
                {
                    TaskPersistLayer.throwException(exception);
                }
            }
			finally{
				// The port is closed whether or not the query succeeded, and is replaced on retry.
				if (cmPort != null)
				{
					cmPort.close();					
				}
			}
			// Reset for each batch, so a failure in one batch marks only that batch's tasks.
			LoadFaultBean faultBean = null;
			
			if(exception != null)
			{
				// step 1, get the original CAM fault, if any set

				CAMException camException = header.getCAM() == null ? null : header.getCAM().getException();				
				
				// step 2, clear the CAM header and retry the query
				
				header.setCAM( null );
				
				// The retry uses the header without CAM. On success the fault comes from the CAM
				// exception when there was one, otherwise from the first caught exception. If the
				// retry also fails, the first exception, not the retry's, goes to
				// TaskPersistLayer.throwException.
				try
				{
                    JobBiBusHeaders jobheader = new JobBiBusHeaders(header);
                    cmPort = Client.instance().getContentManagerServiceClient(jobheader);
                    cmPort.signNextRequest("JSM");
					reply = cmPort.queryMultiple( requests );
					if (camException != null)
					{
						//the original cmexception is used to create the error message.
						faultBean = createLoadFaultBean(camException);
					}
					else
					{
						faultBean = createLoadFaultBean(exception);
					}
				}
                catch(SDKClientException e)
                {
                     // may not be able to re-authenticate.                                  
					TaskPersistLayer.throwException(exception);
                }
                catch(EMFSecurityException e)
                {
                    // may not be able to re-authenticate.                                  
                    TaskPersistLayer.throwException(exception);
                }
				finally
				{
					if (cmPort != null)
					{
						cmPort.close();
					}
				}
			}
 

			// Reply j is written to spec[specPos + j], so replies must match the requests one to
			// one.
			if ( reply.length != queryCount )
				throw new TaskPersistLayerException(I18NCode.OTH_CM_ERROR );

			for ( int j = 0; j != reply.length; j++ )
			{
				BaseClass[] classes = reply[j].getQueryResult();

				// Only the first object of each reply is used, and it must carry a search path
				// value.
				if ( classes == null || classes.length < 1 || classes[0].getSearchPath().getValue() == null )
					throw new TaskPersistLayerException(I18NCode.OTH_CM_ERROR );
 

				BaseClass baseClass = classes[0];

				BiBusRunSpec task = (BiBusRunSpec) spec[specPos + j].getTask();

				task.objectClass = baseClass.getObjectClass().getValue().getValue();

				task.searchPath = baseClass.getSearchPath().getValue();

				task.taskStoreID = baseClass.getStoreID().getValue().get_value();

				// apply the routing server group of the object to the task header
				try
				{
					// The object's routing server group goes into the task's own header, which
					// serverGroup is copied from below.
					BiBusUtilities.setRoutingServerGroup(baseClass,task.header);
				}
				catch ( SDSServiceException e )
				{
					TaskPersistLayer.throwException(e);
				}
				
				// get the dispatcherID option and merge it into the task options.
				if (baseClass instanceof QueryServiceTask)
				{		
					// use the options from the reply if they were requested, otherwise query them.
					Option[] qstOptions = null;
					
					// The options are taken from the reply only while the flag is true; once it is
					// false, every queryServiceTask is queried again for its options with the
					// first task's header.
					if ( propsContainOptions ) 
					{
						QueryServiceTask qst = (QueryServiceTask)baseClass;
						qstOptions = (qst.getOptions() == null ? null : qst.getOptions().getValue());
					}
					else
					{
						qstOptions = getQueryServiceTaskOptions(baseClass.getSearchPath().getValue(), firstTask.header);
					}
					
					if (qstOptions != null)
					{	
						// Only the object's dispatcherID option is merged into the task options,
						// which may be null before the merge.
						Option dispatcherIdOption = OptionUtils.findFirstOptionWithNameEnum(qstOptions, MonitorOptionEnum.dispatcherID);
			            if (dispatcherIdOption != null)
			            {
			            	task.options = OptionUtils.mergeOptions(new Option[] { dispatcherIdOption }, task.options);
			            }
					}
				}			
				
				// The service name is mapped from the returned object; null means no mapping
				// exists.
				task.serviceName = Client.instance().getServiceName(baseClass);				
				
				if (task.serviceName != null)
				{
					Option taskOption = OptionUtils.findFirstOptionWithNameEnum(task.options, MonitorOptionEnum.dispatcherID);
					String targetDispatcherID = null;
					int isServiceAvailable = 0;
					// The dispatcher check runs only for a MonitorOptionGUID named "dispatcherID"
					// with a non-blank value. A result of 0 means the service is available, 1
					// means the dispatcher itself is unavailable, and any other value means the
					// service is not on it. Both failure cases mark the task taskLoadFailed and
					// drop the dispatcherID option.
					if (taskOption != null && taskOption instanceof MonitorOptionGUID)
					{
						if ("dispatcherID".equals(((MonitorOptionGUID)taskOption).getName().getValue()))
						{
							targetDispatcherID = ((MonitorOptionGUID)taskOption).getValue().get_value();
							if (targetDispatcherID != null && !"".equals(targetDispatcherID.trim()))
							{
								JobBiBusHeaders jobheader = new JobBiBusHeaders(header);
								isServiceAvailable = InstanceUtil.isServiceRunningOnDispatcher(jobheader, targetDispatcherID, task.serviceName);
								if (isServiceAvailable != 0)
								{
									//change the service name to taskLoadFailed
									task.serviceName = "taskLoadFailed";
									String baseClassName = null;
									if (baseClass != null && baseClass.getObjectClass() != null)
									{
										baseClassName = baseClass.getObjectClass().getValue().getValue();
									}
									if (isServiceAvailable == 1)
									{
										task.loadFault = createLoadFaultBean(I18NCode.MSG_TARGET_DISPATCHER_UNAVAILABLE, new Object[]{targetDispatcherID});
										String msg = "The target dispatcher with id: " + targetDispatcherID + " was not available for task step with id " + task.eventID;
										SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(task, msg);
									}
									else
									{
										task.loadFault = createLoadFaultBean(I18NCode.MSG_SERVICE_UNAVAILABLE_ON_TARGET_DISPATCHER, 
																				new Object[]{baseClassName, targetDispatcherID});
										String msg = "Task step id " + task.eventID +" - The service associated with object type: " + baseClassName + " is not available / running on the target dispatcher with id: " + targetDispatcherID;
										SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(task, msg);
									}
									task.options = OptionUtils.removeOptionsWithNameEnum(task.options, MonitorOptionEnum.dispatcherID);
								}
							}
						}
					}
				}
				// A batch fault overrides any dispatcher fault set just above. Because a
				// dispatcher failure already set a non-null service name, the null-name branch
				// cannot overwrite that fault.
				if (faultBean != null)
				{					
					task.loadFault = faultBean;
					task.serviceName = "taskLoadFailed";					
					task.options = OptionUtils.removeOptionsWithNameEnum(task.options, MonitorOptionEnum.dispatcherID);					
				}
				else if (task.serviceName == null)
				{					
					//change the service name to taskLoadFailed.
					task.serviceName = "taskLoadFailed";
					String baseClassName = null;
					if (baseClass != null && baseClass.getObjectClass() != null)
					{
						baseClassName = baseClass.getObjectClass().getValue().getValue();
					}
					task.loadFault = createLoadFaultBean(com.norbevia.jsmcommon.i18n.I18NCode.MSG_SERVICE_MAPPING_ERROR, new Object[]{baseClassName});					
					String msg = "The task step with id "+task.eventID+" does not have a valid service name. It may have been removed.";
					SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(task,msg);
					task.options = OptionUtils.removeOptionsWithNameEnum(task.options, MonitorOptionEnum.dispatcherID);					
				}
				else if (task.serviceName.equals("jobService")){
					// jobs get a LogJobCmdSpec run command.
					task.runCommands = new CmdSpec[] { new LogJobCmdSpec() };

				}				

				// Read after setRoutingServerGroup, so serverGroup reflects the object's group
				// when one was applied.
				RoutingInfo ri = task.header.getRouting();
				if(ri != null && ri.getRoutingServerGroup() != null){
					task.serverGroup = ri.getRoutingServerGroup();
				}
				
				// Ancestors were requested in every property list; their store IDs are copied in
				// the reply's order, and an empty array gives an empty ancestorStoreIDs.
				AncestorInfo[] ancestors = baseClass.getAncestors().getValue();

				task.ancestorStoreIDs = new String[ancestors.length];

				for ( int i = 0; i < ancestors.length; i++ )
				{
					task.ancestorStoreIDs[i] = ancestors[i].getStoreID().get_value();
				}

				if(baseClass.getOwner()!= null)
				{
				    BaseClassArrayProp baseClassArrayProp = baseClass.getOwner();
				    BaseClass[] baseClassArray = baseClassArrayProp.getValue();
    				if( baseClassArray != null && baseClassArray.length > 0 )
    					task.ownerPath = baseClassArray[0].getStoreID().getValue().get_value();
				}
				
                // A null tenant property leaves task.tenantID as it was.
                if(baseClass.getTenantID() == null)
                {
                }
                else
                {
    				task.tenantID = baseClass.getTenantID().getValue();
    				// An empty object tenant falls back to the account's tenant. The account is
    				// known only when a task so far had no account path.
    				if ((task.tenantID == null || task.tenantID.equals("")) && account != null && account.getTenantID() != null){
    					task.tenantID = account.getTenantID().getValue();
    				}
                }
			}
			specPos += queryCount;
		}
	}
	
    /**
     * Builds a fault from an explicit message code and its parameters, used for dispatcher and
     * service mapping failures.
     */
    static LoadFaultBean createLoadFaultBean(I18NCode code, Object[] params)
    {
		LoadFaultBean faultBean = new LoadFaultBean();
		faultBean.setFaultyLoadErrorCode( code );
		faultBean.setFaultyLoadErrorParams( params );
		return faultBean;    	
    }
    
    /**
     * Queries only the options property at searchPath and casts the first object to
     * QueryServiceTask, so the path must name one. It returns null when nothing is found or the
     * object has no options. On client or security failure the exception goes to
     * TaskPersistLayer.throwException, and null is returned if that call returns.
     */
    public static Option[] getQueryServiceTaskOptions(String searchPath, BiBusHeader header) throws TaskPersistLayerException
    {
		ContentManagerServiceClientPort cmPort = null;
    	try
    	{
	        JobBiBusHeaders jobheader = new JobBiBusHeaders(header);
	        cmPort = Client.instance().getContentManagerServiceClient(jobheader);
	        cmPort.signNextRequest("JSM");
	        BaseClass[] classes = cmPort.query(new SearchPathMultipleObject(searchPath),
					new PropEnum[] { PropEnum.options }, new Sort[0], new QueryOptions());			
			if (classes != null && classes.length > 0)
			{
				QueryServiceTask qst = (QueryServiceTask) classes[0];
				if (qst.getOptions() == null)
				{
					return null;
				}
				return qst.getOptions().getValue();
			}
			return null;
    	}
    	catch(SDKClientException e)
    	{
    		TaskPersistLayer.throwException(e);
    		return null;
    	}
        catch(EMFSecurityException e)
        {
            TaskPersistLayer.throwException(e);
            return null;
        }
    	finally{
    		if (cmPort != null)
    		{
    			cmPort.close();    			
    		}
    	}
    	
    }

}
