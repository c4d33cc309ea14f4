/*
 * Registers and unregisters RuleListener callbacks for rule updates.
 */
package com.db.reflex.messages.rule;

public interface RuleSubscriber {
	void addRuleListener(RuleListener listener);
	void removeRuleListener(RuleListener listener);
}
