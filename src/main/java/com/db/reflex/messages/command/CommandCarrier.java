/*
 * Headed message whose payload is an array of commands, stored and returned as the same array
 * reference.
 */
package com.db.reflex.messages.command;

import com.db.reflex.messages.HeadedMessage;

/**
 * Carries commands on the command channel.
 */
public class CommandCarrier extends HeadedMessage {
	private Command[] commands;

	public Command[] getCommands() {
		return commands;
	}

	public void setCommands(Command[] commands) {
		this.commands = commands;
	}
}
