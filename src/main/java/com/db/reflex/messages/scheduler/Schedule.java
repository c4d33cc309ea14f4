package com.db.reflex.messages.scheduler;

import com.db.reflex.messages.command.Command;
import com.db.reflex.messages.command.TemplateCommand;
import com.db.reflex.reflexIIutils.Utils;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Class representing a schedule instance.
 * 
 */
public class Schedule implements Comparable, Cloneable, Serializable {
    
    private Integer ID;
    private String name;
    private Date executionTime;
    private String timeZone;
    private String templateName;
    private boolean enabled;
    private TemplateCommand [] commands;
    /**
     * The status starts as the NEW text. The only other assignment is in setStatus, so status is
     * never null.
     */
    private String status = "New";
    
    public final static String NEW = "New";
    public final static String SAVED = "Saved";
    public final static String SCHEDULED = "Scheduled";
    public final static String ACTIVE = "Active";
    public final static String OBSOLETE = "Obsolete";
    public final static String INVALID = "Invalid";
    public final static String COMPLETED = "Completed";
    public final static String DELETING = "Marked for deletion";
    
    /**
     * This constructor leaves commands null. clone, addCommand, getCommand and the calcAffected
     * methods throw NullPointerException until setCommands is called.
     */
    public Schedule(){}
    
    /**
     * 
     * @param ID
     * @param name
     * @param d
     * @param timeZone
     * @param template
     * @param enabled
     * @param commands
     * @param status could be {@link #NEW NEW}, {@link #SAVED SAVED}, {@link #SCHEDULED SCHEDULED},
     *               {@link #ACTIVE ACTIVE}, {@link #OBSOLETE OBSOLETE} or {@link #INVALID INVALID}
     */
    public Schedule(Integer ID, String name, Date d, String timeZone, String template,
    		boolean enabled, TemplateCommand[] commands, String status) {
        this.ID = ID;
        this.name = name;
        executionTime = d;
        this.timeZone = timeZone;
        templateName = template;
        this.enabled = enabled;
        this.commands = commands;
        setStatus(status);
    }
    
    public Schedule(Integer id){
        this.ID = id;
        // An empty array rather than null, so addCommand and lookups work on a fresh schedule.
        commands = new TemplateCommand[0];
    }
    
    public Schedule(int id) {
        this(new Integer(id));
    }
    
    public void setID(Integer id){
        this.ID = id;
    }
    
    /**
     * Creates and returns a deep copy of this <code>Schedule</code>.
     *
     * @return a copy of the given <code>Schedule</code>.
     */
    public Object clone() {
        // Deep copy: each command and the execution time are cloned, while the immutable ID and
        // strings are shared. A null executionTime or null command element throws
        // NullPointerException here.
        TemplateCommand[] comms = new TemplateCommand[commands.length];
        for (int i = 0; i < comms.length; i++)
            comms[i] = (TemplateCommand)commands[i].clone();
        
        Date execTime = (Date)executionTime.clone();
        
        return new Schedule(ID, name, execTime, timeZone, templateName, enabled, comms, status);
    }
    
    /**
     * Indicates whether the given <code>Object</code> instance is equal to
     * this instance or not.
     *
     * @param o The given <code>Object</code> instance.
     * @return <code>true</code> if both object instances are equal.
     */
    public boolean equals(Object o) {
        Schedule s = (Schedule) o;
        
        if (s == null)
            return false;
        
        // Arrays.equals compares the commands element by element and in order, using
        // TemplateCommand.equals.
        return Utils.equals(ID, s.ID)
        && Utils.equals(name, s.name) 
        && Utils.equals(executionTime, s.executionTime) 
        && Utils.equals(timeZone,s.timeZone)
        && Utils.equals(templateName, s.templateName)
        && enabled == s.enabled
        && Arrays.equals(commands, s.commands)
        && Utils.equals(status, s.status);
    }

    /**
     * Indicates whether the given <code>Object</code> instance has the same
     * status as this instance or not.
     *
     * @param o The given <code>Object</code> instance.
     * @return <code>true</code> if both statuses are equal.
     */
    public boolean equalsStatus(Object o) {
        Schedule s = (Schedule) o;
        
        if (s == null)
            return false;
        
        return Utils.equals(status, s.status);
    }
    
    /**
     * Compares two instances of <code>Schedule</code> by their execution time.
     * Note: If two <code>Schedule</code>s have identical execution time, they
     * will be considered to be equal by this method.
     *
     * @param o The given <code>Object</code> instance.
     * @return an integer less than zero, zero, or greater than zero if the 
     * this <code>Schedule</code>'s execution time is less than, equal to, or
     * greater than that of the argument.
     *
     * @see java.util.Date#compareTo(java.util.Date)
     */
    public int compareTo(Object o) {
        // A schedule without an execution time orders before one that has a time.
        if (executionTime == null)
            return -1;
        if (((Schedule)o).executionTime == null)
            return 1;
        return executionTime.compareTo(((Schedule)o).executionTime);
    }
    
    /**
     * Indicates whether the schedule running is enabled or not.
     *
     * @return <code>true</code> if the schedule is enabled otherwise returns false.
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Returns the execution time associated with this schedule.
     *
     * @return the execution time.
     */
    public Date getExecutionTime() {
        return executionTime;
    }
    
    /**
     * Returns the timezone for this schedule.
     * @return the timezone
     * @see TimeZone
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Sets the timezone for this schedule.
     * @param timeZone timezone
     * @see TimeZone
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
    
    /**
     * Returns the template name associated with this schedule.
     *
     * @return the template name.
     */
    public String getTemplateName() {
        return templateName;
    }

    /**
     * Sets the enabled status of the schedule.
     *
     * @param enabled the enabled status of the schedule.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    /**
     * Sets the execution time of the schedule.
     *
     * @param executionTime the execution time of the schedule.
     */
    public void setExecutionTime(Date executionTime) {
        this.executionTime = executionTime;
    }
    
    /**
     * Sets the template name of the schedule.
     *
     * @param templateName the template name of the schedule.
     */
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
    
    /**
     * Returns the name associated with this schedule.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Sets the name associated with this schedule.
     *
     * @param name the name.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Returns the ID of the instance.
     *
     * @return the ID of the instance.
     */
    public Integer getID() {
        return ID;
    }
    
    /**
     * Returns the array of commands associated with this schedule.
     *
     * @return an array of the commands.
     */
    public TemplateCommand[] getCommands() {
        return commands;
        
    }

    /**
     * Appends one more command to the commands array and sorts it.
     *
     * @param command a new command for appending to the commands.
     */
    public void addCommand(TemplateCommand command) {
        // The array grows by one and is re-sorted by TemplateCommand's natural order, so positions
        // passed to deleteCommand can shift after an add.
        TemplateCommand[] newCommands = new TemplateCommand[commands.length+1];
        System.arraycopy(commands, 0, newCommands, 0, commands.length);
        newCommands[commands.length] = command;
        Arrays.sort(newCommands);
        commands = newCommands;
    }

    /**
     * Delete the command at the given position (not task ID) from the commands.
     *
     * @param pos the position of the command to delete.
     */
    public void deleteCommand(int pos) {
        // pos must be in 0..length-1. For example, with length 3 and pos 1, elements 0 and 2
        // remain. An out-of-range pos throws from arraycopy, and an empty array throws
        // NegativeArraySizeException.
        TemplateCommand [] newCommands = new TemplateCommand[commands.length-1];
        System.arraycopy(commands, 0, newCommands, 0, pos);
        System.arraycopy(commands, pos+1, newCommands, pos, this.commands.length - pos - 1);
        commands = newCommands;
    }
 
    /**
     * Retrieves the command with the given task ID.
     * @param taskID as per the template schema, not the database ID.
     * @return The matching template command or null if it does not exist.
     */
    public TemplateCommand getCommand(int taskID){
    	// A linear scan that returns the first command with the task ID if several share it.
    	for (int i = 0; i < commands.length; i++) {
			TemplateCommand command = commands[i];
			if (command.getTaskID() == taskID)
				return command;
		}
    	return null;
    }
    
    /**
     * Sets the array of commands associated with this schedule.
     *
     * @param commands an array of command to be associated with this schedule.
     */
    public void setCommands(TemplateCommand [] commands) {
        // The caller's array is stored as given, so later changes to it show up in this schedule.
        this.commands = commands;
    }
    
    
    /**
     * @return The status of this schedule, 
     * could be {@link #NEW NEW}, {@link #SAVED SAVED}, {@link #SCHEDULED SCHEDULED},
     * {@link #ACTIVE ACTIVE}, {@link #OBSOLETE OBSOLETE} or {@link #INVALID INVALID}
     */
    public String getStatus() {
        return status;
    }
    
    /**
     * Sets the status for this schedule. A <code>null</code> or empty status
     * is replaced by {@link #NEW NEW}. Valid values are {@link #NEW NEW},
     * {@link #SAVED SAVED}, 
     * {@link #SCHEDULED SCHEDULED}, {@link #ACTIVE ACTIVE}, {@link #OBSOLETE OBSOLETE}
     * or {@link #INVALID INVALID}
     */
    public void setStatus(String status) {
        // Any other string, including values outside the listed constants, is stored unchecked.
        if (status == null || status.equals(""))
            status = NEW;
        this.status = status;
    }
    
    /**
     * Convenience method to determine if this schedule is active
     * @return <code>true</code> if this schedule is active, else false.
     */
    public boolean isActive() {
        return status.equals( ACTIVE );
    }
    
    /**
     * Convenience method to detemine if this schedule is marked for deletion. Has
     * to be exactly equal to <code>DELETING</code>.
     * @return <code>true</code> if this schedule is marked for deletion.
     */
    public boolean isDeleting() {
    	return status.equals( DELETING );
    }
    
    
    /**
     * Method overriden from <code>Object</code> to print some runtime information
     * about this instance.
     *
     * @return a string representing the runtime information about this instance.
     */
    public String toString() {
        // The format uses the default locale. TimeZone.getTimeZone falls back to GMT for an
        // unrecognised zone ID.
        DateFormat format = DateFormat.getDateTimeInstance();
        if( timeZone != null ) format.setTimeZone( TimeZone.getTimeZone( timeZone ) );
        
        StringBuffer res = new StringBuffer( 100 );
        res.append( "Schedule [id: " );
        if( ID != null ) res.append( ID.intValue() );
        else res.append( "no id" );
        res.append( ", name: " );
        res.append( name );
        res.append( ", time: " );
        res.append( executionTime != null ? format.format( executionTime ) : "no time" );
        res.append( ", timezone: " );
        res.append( timeZone );
        res.append( ", template: " );
        res.append( templateName );
        res.append( ", enabled: " );
        res.append( enabled );
        res.append( ", commands: " );
        res.append( ( commands != null ) ? commands.length : 0 );
        res.append( ", status: " );
        res.append( status );
        res.append( "]" );
        
        return res.toString(); 
    }

    /**
     * @return the unique set of ccy pairs of the enabled commands of this schedule,
     * or an empty array if the schedule does not affect any currency pairs directly.
     */
    public String[] calcAffectedCcyPairs() {
        return calcAffectedXCcyPairs( false );
    }
    
    /**
     * @return the unique set of interest API ccy pairs of the enabled commands of this
     * schedule, or an empty array if the schedule does not affect any currency pairs directly.
     */
    public String[] calcAffectedIApiCcyPairs() {
        return calcAffectedXCcyPairs( true );
    }
    
    /**
     * Only enabled commands count, and "*" wildcard entries are skipped. The HashSet removes
     * duplicates, so {"A","*"} and {"A","B"} give two pairs in unspecified order. A null element
     * in a pair array throws NullPointerException.
     */
    private String[] calcAffectedXCcyPairs( boolean iApi ) {
        Set ccyPairsSet = new HashSet();
        for( int i = 0; i < commands.length; i++ ) {
            TemplateCommand templateCommand = commands[ i ];
            Command command = templateCommand.getCommand();
            if( command instanceof OwnershipRequired ) {
                OwnershipRequired ownershipRequired = ( OwnershipRequired )command;
                String[] ccyPairs = ( iApi ? ownershipRequired.getInterestApiCcyPairs() : ownershipRequired.getCcyPairs() );
                if( ccyPairs != null ) {
                    for( int j = 0; j < ccyPairs.length; j++ ) {
                        String ccyPair = ccyPairs[ j ];
                        if( !ccyPair.equals( "*" ) && templateCommand.isEnabled() )
                            ccyPairsSet.add( ccyPair );
                    }
                }
            }
        }
        return ( String[] )ccyPairsSet.toArray( new String[ 0 ] );
    }
}
