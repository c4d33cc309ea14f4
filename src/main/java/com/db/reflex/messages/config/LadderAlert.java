/*
 * Base for ladder alerts that decide, per spot price and sub ladder, whether they fire; getAlert
 * builds a MoveAlert or SpreadAlert from a class name and a numeric parameter.
 */
package com.db.reflex.messages.config;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.rates.BasicSpotPrice;
import com.db.reflex.reflexIIutils.Utils;

import org.apache.log4j.Logger;

public abstract class LadderAlert extends ReflexMessage {
    private static Logger log = Utils.getLogger(LadderAlert.class);

    /**
     * Not assigned here; getType returns null unless a subclass sets it.
     */
    protected String alertType;
    boolean enabled;

    public LadderAlert() {

    }

    public LadderAlert(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract boolean isActive(BasicSpotPrice basicSpotPrice, SubLadder subLadder);

    public abstract String toString(BasicSpotPrice basicSpotPrice, SubLadder subLadder);

    public abstract String getParam();

    public abstract String getClassName();

    public abstract Object clone();

    public String getType() {
        return alertType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * type must be a fully qualified class name; an unknown name logs a warning and returns null,
     * as does any class other than the two handled. alertParam is parsed with Double.parseDouble,
     * so non-numeric text throws NumberFormatException.
     */
    public static LadderAlert getAlert(String type, String alertParam, boolean enabled) {
        Class alertClass = null;
        try {
            alertClass = Class.forName(type);
        } catch (ClassNotFoundException ex) {
            log.warn("ClassNotFoundException in LadderAlert.getAlert", ex);
            return null;
        }

        if (alertClass.equals(MoveAlert.class)) {
            return new MoveAlert(Double.parseDouble(alertParam), enabled);
        } else if (alertClass.equals(SpreadAlert.class)) {
            return new SpreadAlert(Double.parseDouble(alertParam), enabled);
        }
        return null;
    }
}
