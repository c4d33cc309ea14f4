/*
 * Base for every command. It holds a task ID and a schedule ID, renders itself through
 * NVPairSerialize, and offers null-tolerant hash and equal helpers for subclasses' hashCode and
 * equals. clone throws unless a subclass overrides it.
 */
package com.db.reflex.messages.command;

import com.db.reflex.messages.serialize.NVPairSerialize;

import java.io.Serializable;

public abstract class Command implements Cloneable, Serializable {

    protected int taskID;
    protected int scheduleID;

    public int getTaskID() {
        return taskID;
    }

    public int getScheduleID() {
        return scheduleID;
    }

    public String toString() {
        return NVPairSerialize.toString(this, this.getClass());
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public void setScheduleID(int scheduleID) {
        this.scheduleID = scheduleID;
    }

    public Object clone() throws UnsupportedOperationException{
        throw new UnsupportedOperationException("Subclass " + this.getClass().getName() + " does not override clone")  ;
    }

    /**
     * A null argument hashes to 0, matching equal, which treats two nulls as equal.
     */
    protected int hash(Object o){
        return (o != null ? o.hashCode() : 0);
    }

    protected boolean equal(Object o1, Object o2){
        return (o1 == null ? o2 == null : o1.equals(o2));
    }

    
}
