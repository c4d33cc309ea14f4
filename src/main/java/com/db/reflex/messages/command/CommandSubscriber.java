package com.db.reflex.messages.command;

public interface CommandSubscriber {
	/**
	 * <code>addCommandListener</code> adds a listener to receive command updates from this subscriber.
	 * 
	 * @param p the listener to add
	 */
	void addCommandListener(CommandListener p) ;
	
	/**
	 * <code>removePriceListener</code> removes the specified command listener from this subscriber.
	 * 
	 * @param p the listener to remove
	 */
	void removePriceListener(CommandListener p);
}
