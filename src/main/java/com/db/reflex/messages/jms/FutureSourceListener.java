package com.db.reflex.messages.jms;

import com.db.reflex.messages.config.FutureSource;

/**
 * Allows objects to listen for FutureSource's coming back from the Config Service
 */
public interface FutureSourceListener extends com.db.reflex.messages.jms.ConfigListener {
  /**
   * A single FutureSource was received from the Config Service
   * @param src the received <code>FutureSource</code>
   */
  public void futureSourceReceived(FutureSource src);
}
