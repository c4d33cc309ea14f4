/*
 * Empty marker type for listeners kept in a JmsSubscriber's list.
 */
package com.db.reflex.messages.jms;

public interface JmsListener { }
