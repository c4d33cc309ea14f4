/*
 * Runtime exception carrying only a message, so callers need not declare it.
 */
package com.db.reflex.common.exception;

public class UncheckedReflexException extends RuntimeException {

    public UncheckedReflexException(String message) {
        super(message);
    }
}
