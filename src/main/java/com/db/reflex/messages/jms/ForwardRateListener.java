package com.db.reflex.messages.jms;

import com.db.reflex.messages.fwdmessages.ForwardChanges;
import com.db.reflex.messages.fwdmessages.NewForwardRate;
import com.db.reflex.messages.rates.ForwardRate;

/** Listener for forward rates
 */
public interface ForwardRateListener extends JmsListener {
  /** Fired when a forward rate comes in
   *  @param rate the rate
   */
  public void forwardRateReceived(ForwardRate rate);
  /** Fired when a new forward rate comes in
   *  @param rate the rate
   */
  public void forwardRateReceived(NewForwardRate rate);
  /** Fired when a forward rate update comes in
   *  @param fwdUpdate the new rates
   */
  public void forwardUpdateReceived(ForwardChanges fwdUpdate);
}
