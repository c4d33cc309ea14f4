/*
 * Subtype of Factor that adds no members; StringConstant implements it.
 */
package com.db.reflex.messages.rule;

public interface Var extends Factor {
}
