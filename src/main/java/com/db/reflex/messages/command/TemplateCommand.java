/*
 * Pairs a command with a task id, a time offset and an enabled flag, forming one timed entry.
 * Entries sort by offset through compareTo, are serializable, and clone deeply, including their
 * command.
 */
package com.db.reflex.messages.command;

import java.io.Serializable;

public class TemplateCommand implements Comparable,
										Cloneable,
										Serializable {
	int taskID;
	long timeOffset;
	Command c;
	boolean enabled;
	
	public TemplateCommand(int taskID, long timeOffset, Command c, boolean enabled) {
		super();
		this.taskID = taskID;
		this.timeOffset = timeOffset;
		this.c = c;
		this.enabled = enabled;
	}
	
	public TemplateCommand() { }

	/**
	 * Clones the wrapped command as well, so edits to the copy's command leave the original
	 * unchanged. This requires c to be non-null.
	 */
	public Object clone() {
		return new TemplateCommand(taskID, timeOffset, (Command)c.clone(), enabled);
	}

	/**
	 * Orders by timeOffset, smallest first: offsets 100 against 250 give -150, so this entry sorts
	 * before the other.
	 */
	public int compareTo(Object o) {
		return (int)(timeOffset - ((TemplateCommand)o).timeOffset);
	}
	
	public Command getCommand() {
		return c;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public int getTaskID() {
		return taskID;
	}
	
	public long getTimeOffset() {
		return timeOffset;
	}
	
	public void setCommand(Command c) {
		this.c = c;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setTimeOffset(long timeOffset) {
		this.timeOffset = timeOffset;
	}
	
	public void setTaskID(int id) {
		this.taskID = id;
	}

	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TemplateCommand that = (TemplateCommand) o;

        if (enabled != that.enabled) return false;
        if (taskID != that.taskID) return false;
        if (timeOffset != that.timeOffset) return false;
        if (c != null ? !c.equals(that.c) : that.c != null) return false;

        return true;
    }

    public int hashCode() {
        int result = taskID;
        // Folds the 64-bit offset into 32 bits by XOR of its two halves; an offset of 2^32+5 gives
        // 1 ^ 5 = 4.
        result = 31 * result + (int) (timeOffset ^ (timeOffset >>> 32));
        result = 31 * result + (c != null ? c.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }
}
