/*
 * Gathers task dependencies named by temporary string ids and stores them once those ids are
 * mapped to real TaskIDs. Callers register parent-to-dependents links with addDependency and the
 * mappings with resolveId, then call storeDependencies. Each stored link becomes a property on the
 * parent task, named by the dependent's ID. retrieveDependencies reads these properties back.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.jsmcommon.util.HashList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TaskDependencies {

	HashList m_dependencies;
	HashMap m_id_relationship;
	
	public TaskDependencies()
	{
		m_dependencies = new HashList();
		m_id_relationship = new HashMap();
	}
	
	public void addDependency( String parent, String[] dependents )
	{
		if ( parent == null || dependents == null || dependents.length == 0 )
			return;
		
		// Arrays.asList gives a fixed-size list backed by the caller's array, so later changes to
		// that array show through here.
		m_dependencies.put( parent, Arrays.asList(dependents) );
	}
	
	public void resolveId( String id, TaskID realId )
	{
		if ( id == null || realId == null )
			return;
		
		m_id_relationship.put(id, realId );
	}
	
	/**
	 * A link is written only when both the parent and the dependent have been resolved; any link
	 * still unresolved is skipped without an error.
	 */
	public void storeDependencies() throws TaskPersistLayerException
	{
		Iterator keys = m_dependencies.keySet().iterator();
		while ( keys.hasNext() )
		{
			String key = (String)keys.next();
			if ( key == null )
				continue;
			
			TaskID keyId = (TaskID)m_id_relationship.get(key);

			if ( keyId == null )
				continue;
			
			List dependents = m_dependencies.get(key);
			if ( dependents == null )
				continue;
			
			Iterator iter = dependents.iterator();
			while ( iter.hasNext() )
			{
				String dependent = (String)iter.next();
				if ( dependent == null )
					continue;
				
				TaskID dependentId = (TaskID)m_id_relationship.get(dependent);
				
				if ( dependentId == null )
					continue;
				
				// For example, parent "a" resolved to T1 and dependent "b" resolved to T2 adds a
				// property named T2.getID() to task T1, with a null value.
				TaskPropertyRecord.addProperty( keyId, dependentId.getID(), null);
			}
		}
	}
	
	public static TaskID[] retrieveDependencies( TaskID id ) throws TaskPersistLayerException
	{
		ParameterValue[] values = TaskPropertyRecord.getAllValues(id);

		List<TaskID> ids = new ArrayList<TaskID>();
		for ( int i=0; i < values.length; i++ )
		{
			// Other properties on the task may share this store, so only property names that
			// TaskID recognises as task ids are turned into TaskIDs.
			if ( TaskID.isTSEID(values[i].getName()) )
			{
				ids.add( new TaskID(values[i].getName()) );
			}
		}
		return ids.toArray(new TaskID[ids.size()]);
	}
	
}
