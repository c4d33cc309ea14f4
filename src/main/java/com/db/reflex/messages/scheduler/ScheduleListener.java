package com.db.reflex.messages.scheduler;

import com.db.reflex.messages.jms.JmsListener;

/**
 * Implmemented by classes that want to recieve updated schedule 
 * information when the master scheduler sends it. There are two types
 * of messages, one represents the schedule itself and the the other
 * represents the template that scheduler builds it upon.
 * 
 */
public interface ScheduleListener extends JmsListener {
    /**
     * Implemented to recieve scheduling information.
     * 
     * @param schedule New or updated schedule
     */
    public void scheduleChanged( Schedule schedule );
    /**
     * Implemented to recieve schedule removal information.
     * 
     * @param id The id of the schedule that has been removed.
     */
    public void scheduleRemoved( Integer id );
    /**
     * Implemented to recieve template information.
     * 
     * @param template New or updated template
     */
    public void templateChanged( Template template );
    /**
     * Implemented to recieve schedule status information.
     * 
     * @param scheduleStatus The scheduleId and its status
     */
    public void scheduleStatusChanged( ScheduleStatus scheduleStatus );    
}
