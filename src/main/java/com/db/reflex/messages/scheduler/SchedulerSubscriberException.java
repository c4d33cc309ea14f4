/*
 * Unchecked exception for schedule subscriber failures. The causing exception is optional and is
 * kept in its own field.
 */
package com.db.reflex.messages.scheduler;

import com.db.reflex.common.exception.UncheckedReflexException;

public class SchedulerSubscriberException extends UncheckedReflexException {
	private final Exception nestedException;

	/**
	 * Reason-only form, so getNestedException returns null.
	 */
	public SchedulerSubscriberException (String reason) {
		super(reason);
		this.nestedException  = null;
	}

	
	public SchedulerSubscriberException (String reason, Exception nestedException) {
		super(reason);
		this.nestedException  = nestedException;
	}
	
	public Exception getNestedException() {
		return nestedException;
	}

}
