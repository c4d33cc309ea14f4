/*
 * Carries an owner name, a set of currency pairs and two change flags. Owner and pairs can only be
 * supplied through the constructor; the two flags also have setters. Two commands are equal when
 * the owner matches under Utils.equals, the pairs match element by element and both flags agree.
 */
package com.db.reflex.messages.command;

import com.db.reflex.reflexIIutils.Utils;

import java.util.Arrays;

public class ChangeOwnershipCommand extends Command implements Cloneable {
    String owner;
    String[] ccyPairs;
    boolean ccyConfigChange;
    boolean interesAPIChange;

    public ChangeOwnershipCommand() {
    }

    public ChangeOwnershipCommand(String owner, String[] ccyPairs, boolean ccyConfigChange, boolean interestAPIChange) {
        this.ccyPairs = ccyPairs;
        this.owner = owner;
        this.ccyConfigChange = ccyConfigChange;
        this.interesAPIChange = interestAPIChange;
    }

    public boolean equals(Object o) {
        // instanceof also rejects null, and it lets subclass instances compare equal.
        if (!(o instanceof ChangeOwnershipCommand)) return false;
        ChangeOwnershipCommand c = (ChangeOwnershipCommand) o;
        return Utils.equals(owner, c.owner) &&
                Arrays.equals(ccyPairs, c.ccyPairs) &&
                ccyConfigChange == c.ccyConfigChange &&
                interesAPIChange == c.interesAPIChange;
    }

    public Object clone() {
        // The clone reuses the same ccyPairs array reference.
        return new ChangeOwnershipCommand(owner, ccyPairs,ccyConfigChange, interesAPIChange);
    }


    public String getOwner() {
        return owner;
    }

    public String[] getCcyPairs() {
        return ccyPairs;
    }

    public boolean isCcyConfigChange() {
        return ccyConfigChange;
    }

    public void setCcyConfigChange(boolean ccyConfigChange) {
        this.ccyConfigChange = ccyConfigChange;
    }

    public boolean isInteresAPIChange() {
        return interesAPIChange;
    }

    public void setInteresAPIChange(boolean interesAPChange) {
        this.interesAPIChange = interesAPChange;
    }
}
