/*
 * Reads and saves the recorded output of an agent task in the content store, and checks whether
 * that output still exists. Each public method delegates to one shared OMBuilder: getState climbs
 * to the task's agent ancestor, finds the matching agentTaskDefinition and the agentTaskState
 * under transientStateFolder, and collects the related search paths; updateState turns the paths
 * back into objects and adds the state again. updateState relies on the locator, definition and
 * model state that getState filled in, so a state is read before it is saved. Every store call
 * uses a copied header with CAM cleared, signs the request and closes the port in finally.
 */
package com.norbevia.jsmcommon.tasks;

import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.AgentTaskDefinition;
import com.norbevia.developer.schemas.bibus._3.AgentTaskState;
import com.norbevia.developer.schemas.bibus._3.AncestorInfo;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionEnum;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionStringArray;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp;
import com.norbevia.developer.schemas.bibus._3.BaseRSSTask;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.DeleteOptions;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.OptionArrayProp;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Shortcut;
import com.norbevia.developer.schemas.bibus._3.ShortcutRSSTask;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.developer.schemas.bibus._3.URL;
import com.norbevia.developer.schemas.bibus._3.UpdateActionEnum;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.tse.TaskRecord;
import com.norbevia.jsmcommon.util.BiBusUtilities;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.OptionUtils;

/**
 * This class provides a way to get out put produced by events and correlate a particular task to
 * that-set of task-output.
 */
public class AgentTaskOutputStateService {

	/**
	 * One builder shared by all static methods; neither builder class declares fields, so calls
	 * share no data through it.
	 */
	private final static OMBuilder m_state_builder = new OMBuilder();

	/**
	 * Returns null when no agent ancestor is found; otherwise a state whose paths, definition and
	 * model state stay empty or null if the store has no matching objects.
	 */
	public static AgentTaskOutputState getAgentTaskOutputState(BaseClass agent_child, JobBiBusHeaders headers)
			throws Exception {
		return m_state_builder.getState(agent_child, headers);
	}

	public static void updateAgentTaskOutputState(AgentTaskOutputState state, BaseClass agent_child, JobBiBusHeaders headers)
			throws Exception {
		m_state_builder.updateState(state, agent_child, headers);
	}
	
	public static void clearAgentTaskOutputState(AgentTaskOutputState state, BaseClass agent_child, JobBiBusHeaders headers)
	throws Exception {
		// Paths are emptied before saving, so the stored task state keeps its definition but lists
		// no related objects.
		state.clear();
		updateAgentTaskOutputState(state, agent_child, headers);
	}
	
	public static void updateAgentTaskOutputState(BaseClass[] created, AgentTaskOutputState state, 
			BaseClass agent_child, JobBiBusHeaders headers) throws Exception {
		
		// Replaces the recorded paths with the search paths of created, in array order; a null
		// created array saves an empty list.
		state.clear();
		for (int i =0; created != null && i < created.length; i++){
			state.addObjectPath(created[i].getSearchPath().getValue());
		}
		updateAgentTaskOutputState(state, agent_child, headers);
	}
	
	
	/**
	 * Only the first recorded path is checked. For example, paths {"/x", "/y"} queries "/x" alone,
	 * and the result is true when that query returns at least one object.
	 */
	public static boolean newsItemExists(BaseClass agent_child, JobBiBusHeaders headers) throws Exception {
		AgentTaskOutputState state = getAgentTaskOutputState(agent_child, headers);
		if(state == null){ return false;};
		String path = null;
		if (state.getObjectPaths() != null && state.getObjectPaths().length > 0){
			path = state.getObjectPaths()[0];
		}
		//if there is a path to a news item get it and get out
		BaseClass[] newsItem = null; 

		if (path != null && !"".equals(path)){
			// Only the search path is requested, since the query is used just to test for
			// existence.
			PropEnum[] props = { PropEnum.searchPath };
        	newsItem =  m_state_builder.getObject(path, props, headers);
		}
		return (newsItem != null && newsItem.length > 0);
	}
	
	
	/**
	 * This private static class provides template methods for getting and saving the output state based on some physical object in the CM.
	 */
	private abstract static class StateBuilder {
		
		/** Saves the old model object into the content store */
		protected  void saveObject(String path, BaseClass to_save, JobBiBusHeaders headers) throws Exception {
			// Works on the copy from getDeepCopy, so clearing CAM here leaves the caller's headers
			// as they were.
			BiBusHeader header = BiBusUtilities.getDeepCopy(headers.getBiBusHeader());
			// The tenant ID is read while the copied header still carries its CAM value, and is
			// then stamped on the object being saved.
			String tenantID = AuthenticatorFactory.getInstance().getTenantID(header);
            // update the tenantID!
            StringProp tenantProp = new StringProp();
            tenantProp.setValue(tenantID);
			to_save.setTenantID(tenantProp);
			
			header.setCAM(null);
			ContentManagerServiceClientPort cmsp = Client.instance().getContentManagerServiceClient(
					new JobBiBusHeaders(header));
			// Signing is requested right before the single call made on this port.
			cmsp.signNextRequest("ASV");
			AddOptions aop = new AddOptions();
			// The replace update action lets the same add call both create and rewrite the state
			// object.
			aop.setUpdateAction( UpdateActionEnum.replace );
			try {
				BaseClass[] the_created = cmsp.add( new SearchPathSingleObject(path), new BaseClass[]{ to_save }, aop);
				// A result count other than one is only logged, not thrown, so the caller goes on
				// as if the save worked.
				if( the_created.length != 1 ) {
					SDSLogger.getLogger(JSMCommonCategory.TRACE).log( SDSLevel.ERROR, I18NCode.AGENT_RUN_ERROR );
				}
			}
			finally {
				// The port is closed even when add throws.
				cmsp.close();
			}
		}

		/** Retrieves the old model object from the content store. */
		protected final BaseClass[] getObject(String path, PropEnum[] props, JobBiBusHeaders headers) throws Exception {
			BiBusHeader header = BiBusUtilities.getDeepCopy(headers.getBiBusHeader());
			header.setCAM(null);
			ContentManagerServiceClientPort cmsp = Client.instance().getContentManagerServiceClient(
					new JobBiBusHeaders(header));
			cmsp.signNextRequest("ASV");
			QueryOptions qop = new QueryOptions();
			// An empty sort array leaves the result order to the service.
			Sort[] sort = new Sort[0];
        	BaseClass[] the_retrieved = null;
        	try {
           	 	the_retrieved = cmsp.query(new SearchPathMultipleObject(path), props, sort, qop);        						
    		} finally {
    			cmsp.close();
    		}
			// Returns the query result as is; newsItemExists checks it for null, while getState
			// reads its length directly.
			return the_retrieved;
		}
		
		/**
		 * Remove from the CM 
		 * @param to_remove is the object to be removed
		 * @throws Exception if operation fails
		 */
		protected  void removeObject(BaseClass to_remove, JobBiBusHeaders headers) throws Exception {
			BiBusHeader header = BiBusUtilities.getDeepCopy(headers.getBiBusHeader());
			header.setCAM(null);
			ContentManagerServiceClientPort cmsp = Client.instance().getContentManagerServiceClient(
					new JobBiBusHeaders(header));
			cmsp.signNextRequest("ASV");
			BaseClass[] searchPaths = { to_remove } ;
			DeleteOptions dop = new DeleteOptions();
			// Force and recursive are both set, so objects beneath the target are deleted along
			// with it.
			dop.setForce(true);
			dop.setRecursive(true);
			try {
				cmsp.delete(searchPaths, dop);
			} finally {
				cmsp.close();
			}
		}
		
		
	}

	private static class OMBuilder extends StateBuilder {

		private OMBuilder() {
			super();
		}

		public AgentTaskOutputState getState(BaseClass task_target, JobBiBusHeaders headers)
				throws Exception {

			// Created up front so it is returned even when no definition or task state is found.
			AgentTaskOutputState state = new AgentTaskOutputState();
			
			//Clime uptree to find state (child of) of Agent
			String agent_sp = getAgentAncestorPath(task_target, headers);
			if( agent_sp == null )
				return null;
			
			// Selects the agent's agentTaskDefinition children that reference the target. With
			// agent "/a" and target "/t" the query is
			// "/a/agentTaskDefinition[containsReferences(@taskObject, /t)]".
			String agent_child_task_sp = agent_sp + "/agentTaskDefinition[containsReferences(@taskObject, "+task_target.getSearchPath().getValue()+")]";
			BaseClass[] agent_child_task = getObject( agent_child_task_sp, new PropEnum[] { PropEnum.searchPath, PropEnum.defaultName }, headers);
			// Only the first result is used; if none matches, agent_child_task_sp keeps the query
			// expression and the definition stays null.
			for( int i = 0; i < agent_child_task.length && i < 1; i++ )
				if( agent_child_task[i] instanceof AgentTaskDefinition ) {
					AgentTaskDefinition ats = (AgentTaskDefinition)agent_child_task[i];
					agent_child_task_sp = ats.getSearchPath().getValue();
					state.setDefinition(ats);
				}
			
			
			// The agent state is keyed on the agent's own path unless an RSS task's runContext
			// option names a parent event.
			String parent = agent_sp;
			if( task_target instanceof BaseRSSTask ) {
				BaseRSSTask rssTask = (BaseRSSTask) task_target;
				OptionArrayProp prop = rssTask.getOptions();
				if ( prop != null && prop.getValue()!= null) {
					Option o = OptionUtils.findFirstOptionWithNameEnum(prop.getValue(), AsynchOptionEnum.runContext);

					if (o != null && o instanceof AsynchOptionStringArray) {
						AsynchOptionStringArray aosa = (AsynchOptionStringArray) o;
						String[] ids = aosa.getValue();
						// With two or more run-context ids the second-to-last one is the parent;
						// for ids {a, b, c} it picks b.
						if (ids != null && ids.length > 1) {
							parent = ids[ids.length - 2];

							
							TaskRecord task = TaskPersistLayer
									.getTaskFromEventId( ids[ids.length - 2] );
							
							
							// The parent id is resolved through the persisted task records and
							// replaced by a storeID expression built from that record's store id,
							// overwriting the raw id set just above.
							parent = "storeID(\"" + task.getTaskStoreId() + "\")";
						}
					}
				}
			}
			// The locator is kept on the state so updateState saves into the same agentState it
			// was read from.
			state.setLocator( "/transientStateFolder/agentState[containsReferences(@definition, "+parent+")]" );
			String task_state_sp = state.getLocator() + "/agentTaskState[containsReferences(@definition, "+agent_child_task_sp+")]";
			BaseClass[] objects = getObject( task_state_sp,
					new PropEnum[] {PropEnum.searchPath, PropEnum.definition, PropEnum.related, PropEnum.defaultName }, headers );
			// Only the first matching task state is read; its related objects' search paths are
			// added in order and the object itself is kept as the model state for updateState.
			for( int i = 0; i < objects.length && i < 1; i++ )
				if( objects[i] instanceof AgentTaskState ) {
					AgentTaskState ats = (AgentTaskState)objects[i];
					BaseClass[] bca = ats.getRelated().getValue();
					for( int j = 0; bca != null && j < bca.length; j++ )
						state.addObjectPath(bca[j].getSearchPath().getValue());
					state.setOmState(ats);
				}
			return state;
		}

		
		/**
		 * Climes the ancestors of the task calculating the Agent ancestor for us
		 * @return The search path of the last listed ancestor, or null if no ancestors are found
		 */
		private String getAgentAncestorPath(BaseClass base, JobBiBusHeaders headers) {
			
			// Ancestors are queried only when the object lacks them, and the result is written
			// back onto base. A query error is raised to the caller as an unchecked exception.
			if( base.getAncestors() == null ) {
				// Get Ancestor's searchpath & ancestor data
				PropEnum[] ancestor_props = new PropEnum[] { PropEnum.ancestors, PropEnum.searchPath };
				try {
					// Called through the shared builder instance; ancestors and search path are
					// the only properties fetched.
					BaseClass[] bases = m_state_builder.getObject( base.getSearchPath().getValue(), ancestor_props, headers );
					if( bases != null && bases.length > 0 ) {
						// Writes the fetched values back onto base, so getState's later use of the
						// target sees the refreshed search path.
						base.setAncestors( bases[0].getAncestors() );
						base.setSearchPath( bases[0].getSearchPath());
					}
				} catch (Throwable e) {
					throw new RuntimeException(e);
				}
				if( base.getAncestors() == null ) {
					return null;
				}
			}
			
			// Expects at least one ancestor entry; the last entry is taken as the agent.
			AncestorInfo[] ancestors = base.getAncestors().getValue();
			AncestorInfo[] elders = ancestors;
			
			String agent_sp = "";
			agent_sp = elders[elders.length-1].getSearchPath();
			return agent_sp;
		}
		

		public void updateState(AgentTaskOutputState state,
				BaseClass agent_child, JobBiBusHeaders headers) throws Exception {

			// The locator set by getState is the path the state is saved under.
			String search = state.getLocator();
			
			String[] paths = state.getObjectPaths();
			BaseClass[] bcPaths = new BaseClass[ paths.length ];
			for( int i = 0; i < paths.length; i++ ) {
				BaseClass bc = null;
				// ShortcutRSSTask outputs are stored as Shortcut references and all others as URL
				// references; each carries only its search path.
				if( agent_child instanceof ShortcutRSSTask )
					bc = new Shortcut();
				else
					bc = new URL();
				StringProp path = new StringProp();
				path.setValue(paths[i]);
				bc.setSearchPath(path);
				bcPaths[i] = bc;
			}
			BaseClassArrayProp bcap = new BaseClassArrayProp();
			bcap.setValue(bcPaths);
			// Reuses the AgentTaskState read by getState when present, so the properties it was
			// fetched with are sent again; otherwise a new one is built.
			AgentTaskState ats = (state.getOmState() instanceof AgentTaskState) ?
					(AgentTaskState)state.getOmState() : new AgentTaskState();
            ats.setRelated( bcap );
            // The search path is cleared because the save location comes from the locator passed
            // to add.
            ats.setSearchPath(null);
            
            BaseClassArrayProp def = new BaseClassArrayProp();
            // Wraps the definition from getState as the single definition reference; it is null
            // when no agentTaskDefinition matched.
            def.setValue( new BaseClass[] { state.getDefinition() } );
            ats.setDefinition(def);
            			
			// A state whose locator was never set passes a null path to the add call.
			saveObject( search, ats, headers);
		}

		
		
	}
	
}
