package com.db.reflex.messages.conversation;

/**
 * The type of a conversation (SPOT, FWD, NDF), with an optional sub type.
 */
public class ConversationType {
    protected String type;
    protected String subType;

    /**
     * Leaves type and subType null.
     */
    public ConversationType() {
    }

    public ConversationType(String type, String subType) {
        this.type = type;
        this.subType = subType;
    }
}
