package com.db.reflex.messages.scheduler;

import com.db.reflex.messages.HeadedMessage;

/**
 * Object that wraps the Scheduler information, including an array of 
 * ScheduleStatus objects.
 * 
 */
public class ScheduleCarrier extends HeadedMessage {
	/**
	 * Any of the three arrays may be null when the carrier has no entries of that kind, and
	 * subscribers check for null before iterating.
	 */
	private Schedule [] schedulesChanged;
	/**
	 * Removed schedules are sent by ID only.
	 */
	private Integer [] schedulesRemoved;
	/**
	 * Status updates carry just ID and status, without the full schedule.
	 */
	private ScheduleStatus [] scheduleStatusChanged;

    /**
     * Returns changed schedules.
     * @return changed schedules. This array could be <code>null</code> if there were no
     *         schedules updated.
     */
	public Schedule[] getSchedulesChanged() {
		return schedulesChanged;
	}

    /**
     * Returns removed schedules.
     * @return removed schedules. This array could be <code>null</code> if there were no
     *         schedules removed
     */
	public Integer[] getSchedulesRemoved() {
		return schedulesRemoved;
	}
    
    /**
     * Returns ID and status of schedules.
     * @return the status of schedules
     */
    public ScheduleStatus[] getScheduleStatusChanged() {
        return scheduleStatusChanged;
    }
    
    /**
     * @param schedulesChanged The schedulesChanged to set.
     */
    public void setSchedulesChanged(Schedule[] schedulesChanged) {
        this.schedulesChanged = schedulesChanged;
    }
    
    /**
     * @param schedulesRemoved The schedulesRemoved to set.
     */
    public void setSchedulesRemoved(Integer[] schedulesRemoved) {
        this.schedulesRemoved = schedulesRemoved;
    }
    
    /**
     * @param scheduleStatusChanged The scheduleStatusChanged to set.
     */
    public void setScheduleStatusChanged(ScheduleStatus[] scheduleStatusChanged) {
        this.scheduleStatusChanged = scheduleStatusChanged;
    }
}
