package com.norbevia.jsmcommon.tse;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

// Task queue ordered by priority, then entry date, then id.

public class TaskPriorityQueue extends TreeSet<TaskRecord.IDDateStruct>
{
    private static final long serialVersionUID = 1L;
    
    //constructor
    public TaskPriorityQueue()
    {
        // The order is by lower priority value first, then earlier dateEntered, then id. Two
        // entries with the same id compare as equal.
        super(customComparator);
    }
    
    // removes and returns the first element
    // all the operations must be synchronized
    public synchronized TaskRecord.IDDateStruct pollFirst()
    {
        // Only the methods overridden here take the queue lock. Other inherited TreeSet methods do
        // not.
        return super.pollFirst();
    }
    
    // just peeking w/o deleting
    public synchronized TaskRecord.IDDateStruct peek()
    {
        // Returns the head entry without removing it, or null when the queue is empty.
        Iterator<TaskRecord.IDDateStruct> iter = iterator();
        if (iter.hasNext()) 
            return iter.next();
        return null;
    }
    
    public synchronized boolean  add(TaskRecord.IDDateStruct idDateStruct)
    {
        // The comparator dereferences id, so null entries and null ids are turned away here.
        if ((idDateStruct == null) || (idDateStruct.id == null))
            return false;
        for (TaskRecord.IDDateStruct ele : this)
            if (ele.id.getID().compareTo(idDateStruct.id.getID()) == 0)
                return false;
        return super.add(idDateStruct);
    }
   
    public synchronized boolean updatePriority(TaskID taskId, int newPriority)
    {
        if (taskId == null)
            return false;// need to return at least as true/false
        TaskRecord.IDDateStruct newEle=null;
        Iterator<TaskRecord.IDDateStruct> iter = super.iterator();
        while (iter.hasNext()) 
        {
            TaskRecord.IDDateStruct ele = iter.next();
            // if you find the ele in the queue, set the newEle
            // and remove it from the queue, add it again after the loop
            if (ele.id!=null && ele.id.getID().equalsIgnoreCase(taskId.getID()))
            {
                newEle = ele;
                // A TreeSet keeps an entry where it was inserted. Priority may only change on an
                // entry that is removed and added again. iter.remove() unlinks the node directly,
                // so the changed priority does not affect finding it.
                newEle.priority = newPriority;
                iter.remove(); // remove if in queue
                break;
            }
        }
        // re-add the element; returns false if it was not in the queue
        return add(newEle); 
    }
    
    static private Comparator<TaskRecord.IDDateStruct>  customComparator = new Comparator<TaskRecord.IDDateStruct>()
    {
        public int compare(TaskRecord.IDDateStruct task1, TaskRecord.IDDateStruct task2)
        {
            if (task1.id.getID().compareTo(task2.id.getID())==0)
                return 0;
                
            // could use priority - date - id comparison using same tiebraking short circuiting
            // could use simpler time comparison  priority - id  (may not be optimum solution)
            if (task1.priority == task2.priority)
            {
                //tie breaking
                if (task1.dateEntered == task2.dateEntered)
                {
                    return task1.id.getID().compareTo(task2.id.getID());
                }
                else
                    return task1.dateEntered<task2.dateEntered?-1: 1;
            }
            else 
                return task1.priority-task2.priority;
            
        }
    };
}
