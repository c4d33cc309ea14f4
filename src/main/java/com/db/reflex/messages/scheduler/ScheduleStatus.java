package com.db.reflex.messages.scheduler;

/**
 * An ID and status pair with no setters. The no-arg constructor leaves ID 0 and status null.
 */
public class ScheduleStatus {
    private int scheduleID;
    private String status;
    
    public ScheduleStatus(){
    }
    
    public ScheduleStatus(int scheduleID, String status){
        this.scheduleID = scheduleID;
        this.status = status;
    }
    
    /**
     * Get the scheduleID
     * 
     * @return ScheduleID
     */
    public int getScheduleID() {
        return scheduleID;
    }
    
    /**
     * Get the schedule's status
     * 
     * @return One of Schedule status (e.g. Schedule.ACTIVE, Schedule.DELETING, ...
     */
    public String getStatus() {
        return status;
    }
}
