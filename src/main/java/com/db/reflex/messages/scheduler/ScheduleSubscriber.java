package com.db.reflex.messages.scheduler;

/**
 * Interface representing functional operations provided by the scheduler subscriber.
 * 
 */
public interface ScheduleSubscriber {
    /**
     * Registered listeners receive every schedule, removal, status and template update read from
     * the channel.
     */
    public void addScheduleListener( ScheduleListener listener );
    public void removeScheduleListener( ScheduleListener listener );
}
