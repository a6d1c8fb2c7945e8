/*
 * Holds the output recorded for one agent task: a list of object search paths, a locator string,
 * an opaque model-state object and the task's definition, each set and read through plain
 * accessors.
 */
package com.norbevia.jsmcommon.tasks;

import com.norbevia.developer.schemas.bibus._3.AgentTaskDefinition;

import java.util.ArrayList;
import java.util.Arrays;

public class AgentTaskOutputState {

	private ArrayList m_object_paths;
    private String m_locator;
	private Object m_om_state;
	private AgentTaskDefinition m_definition;
	
	
	public AgentTaskOutputState(){
		super();
		m_object_paths = new ArrayList();
	}
	
	/**
	 * Builds a new array of the paths in insertion order; an empty list gives a zero-length array,
	 * never null.
	 */
	public String[] getObjectPaths() {
		return (String[]) m_object_paths.toArray(new String[m_object_paths.size()]);
	}
	
	public void addObjectPath(String objectPath) {
		m_object_paths.add(objectPath);
	}
	
	/**
	 * Replaces every stored path; a null array makes Arrays.asList throw NullPointerException.
	 */
	public void setObjectPaths(String[] objectPaths) {
		m_object_paths.clear();
		m_object_paths.addAll(Arrays.asList(objectPaths));
	}
	
	public void clear()
	{
		m_object_paths.clear();
	}

    public String getLocator()
    {
        return m_locator;
    }
    
    public void setLocator(String id)
    {
        m_locator = id;
    }
    
	public Object getOmState() {
		return m_om_state;
	}

	public void setOmState(Object omState) {
		this.m_om_state = omState;
	}

	public AgentTaskDefinition getDefinition() {
		return m_definition;
	}

	public void setDefinition(AgentTaskDefinition definition) {
		this.m_definition = definition;
	}

}
