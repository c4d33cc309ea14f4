package com.db.reflex.messages.command;

import com.db.reflex.messages.jms.JmsListener;

public interface CommandListener extends JmsListener {

    /**
     * <code>commandsReceived</code> is the method through which clients implementing the interface
     * will receive <code>Command</code> updates.
     *
     * @param commands    - the command objects received
     */
    void commandsReceived(Command[] commands);
}
