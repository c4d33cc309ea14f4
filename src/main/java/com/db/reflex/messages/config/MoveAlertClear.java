package com.db.reflex.messages.config;

import com.db.reflex.messages.HeadedMessage;
import com.db.reflex.messages.Header;

/**
 * A message to clear a move alert for a currency pair and ladder.
 */
public class MoveAlertClear extends HeadedMessage {

    String ccyPair;
    String ladderName;

    public MoveAlertClear() {
        super();
        // Both constructors end up here, since the two-argument one chains this(), so header is
        // never left null by construction.
        header = new Header();
    }

    /**
     * Constructor with params to clear the orphaned alert
     */
    public MoveAlertClear(String ccyPair, String ladderName) {
        this();
        this.ccyPair = ccyPair;
        this.ladderName = ladderName;
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public String getLadderName() {
        return ladderName;
    }
}
