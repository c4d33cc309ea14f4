/*
 * Message carrying a batch of rule updates: the ids of removed rules and the full Rule objects of
 * changed ones, either of which stays null when unset.
 */
package com.db.reflex.messages.rule;

import com.db.reflex.messages.HeadedMessage;

public class RuleCarrier extends HeadedMessage {
    private Integer[] removedRules;
    private Rule[] rules;

    public Integer[] getRemovedRules() throws ParseException {
        return removedRules;
    }

    public void setRulesRemoved(Integer[] removedRules) {
        this.removedRules = removedRules;
    }

    public Rule[] getChangedRules() throws ParseException {
        return rules;
    }

    public void setRulesChanged(Rule[] rulesChanged) {
        this.rules = rulesChanged;
    }


}
