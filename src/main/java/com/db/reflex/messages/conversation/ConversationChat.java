package com.db.reflex.messages.conversation;

import com.db.reflex.messages.HeadedMessage;

/**
 * A chat message on the conversation channel.
 */
public class ConversationChat extends HeadedMessage {
}
