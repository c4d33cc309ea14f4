package com.db.reflex.messages.jms;

import com.db.reflex.messages.command.Command;

/**
 * Publishes commands to command service
 */
public interface JMSCommandPublisher {
	    /**
	     *
	     * publish
	     *
	     * @param commands Command[]
	     */
	    public void publish(Command[] commands);
	}
