/*
 * Describes one node in a tree of task runs: the task, how it is sequenced relative to others
 * (SeqType), its queue status, an id, the ids it depends on, and child nodes. Nodes are built with
 * a sequence type and task, then filled in through setters and AddChild.
 */
package com.norbevia.jsmcommon.tse;

import java.util.ArrayList;
import java.util.List;

public  final class SequenceSpec {
	
	public static final SeqType  SEQ_SAME = new SeqType(1);
	public static final SeqType  SEQ_NEW = new SeqType(2);
	public static final SeqType  SEQ_ON_FAILED = new SeqType(3);
	public static final SeqType  SEQ_ON_SUCCEEDED=new SeqType(4);
	public static final SeqType  SEQ_ON_FINISHED = new SeqType(5);
	
	
	/**
	 * The constructor is package-private, so code outside this package can't create new SeqType
	 * values. There is no equals override, so values compare by identity against the constants
	 * above.
	 */
	public static final class SeqType{
		SeqType(int id){this.id=(byte) id;}final byte id;
	}
   
	private SeqType seqType;
	private TaskQueueStatus status;
	private TaskRunSpec task;
	private boolean stopOnError;
    private String id;
    private String[] dependentIds;
	/**
	 * Starts as an empty list, so AddChild works on a new node without a setChildren call first.
	 */
	private List<SequenceSpec> children = new ArrayList<SequenceSpec>() ; 
	
	
    public SequenceSpec(SeqType sequence,TaskRunSpec task,TaskQueueStatus status)
	{
		seqType = sequence;
		this.task = task;
		this.status = status;			
	}
	
    /**
     * Leaves status null until setStatus is called.
     */
    public SequenceSpec(SeqType sequence,TaskRunSpec task)
	{
		this(sequence, task, null);	
	}
	
    public SeqType getSeqType() {
		return seqType;
	}
	
    public TaskQueueStatus getStatus() {
		return status;
	}
    
    public void setStatus(TaskQueueStatus status) {
		this.status = status;
	}

    public void setSeqType(SeqType seqType) {
		this.seqType = seqType;
	}

    public TaskRunSpec getTask() {
		return task;
	}

    public void setTask(TaskRunSpec task) {
		this.task = task;
	}

    public boolean isStopOnError() {
		return stopOnError;
	}

    public void setStopOnError(boolean stopOnError) {
		this.stopOnError = stopOnError;
	}

    public String getId() {
		return id;
	}

    public void setId(String id) {
		this.id = id;
	}

    public String[] getDependentIds() {
		return dependentIds;
	}

    public void setDependentIds(String[] dependentIds) {
		this.dependentIds = dependentIds;
	}

    public List<SequenceSpec> getChildren() {
		return children;
	}


    /**
     * Replaces the list outright; later AddChild calls append to this caller-supplied list, and
     * fail with a NullPointerException if it is null.
     */
    public void setChildren(List<SequenceSpec> children) {
		this.children = children;
	}


    public void AddChild (SequenceSpec child) {
		children.add(child);
	}
    
	
	
}
