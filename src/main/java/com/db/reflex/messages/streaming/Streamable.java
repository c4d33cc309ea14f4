/*
 * Objects that write themselves to and read themselves from these streams, sharing a context that
 * holds encoding state.
 */
package com.db.reflex.messages.streaming;

import java.io.IOException;

public interface Streamable {
    public void writeStream(ByteArrayDataOutputStream out, StreamingContext context) throws IOException;
    public void readStream(ByteArrayDataInputStream in, StreamingContext context) throws IOException;
}
