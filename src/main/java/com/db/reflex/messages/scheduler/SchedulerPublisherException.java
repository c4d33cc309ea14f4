/*
 * Unchecked exception for scheduler publishing failures. It keeps the causing exception in its own
 * field, which is read back through getNestedException.
 */
package com.db.reflex.messages.scheduler;

import com.db.reflex.common.exception.UncheckedReflexException;

public class SchedulerPublisherException extends UncheckedReflexException {
	private final Exception nestedException;

	public SchedulerPublisherException(String reason, Exception nestedException) {
		super(reason);
		this.nestedException  = nestedException;
	}
	public Exception getNestedException() {
		return nestedException;
	}

}
