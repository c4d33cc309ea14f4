/*
 * Callbacks for rule updates: one changed rule, removed rule ids, or a batch of changed rules.
 */
package com.db.reflex.messages.rule;

import com.db.reflex.messages.jms.JmsListener;

public interface RuleListener extends JmsListener {
	void ruleChanged(Rule r);
    void rulesRemoved(Integer[] removedRules);
    void rulesChanged(Rule[] rules);
}
