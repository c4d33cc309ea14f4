/*
 * Checked exception with a message, so callers must catch or declare it.
 */
package com.db.reflex.reflexIIutils;

public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }
}
