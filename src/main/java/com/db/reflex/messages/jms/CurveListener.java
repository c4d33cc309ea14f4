/*
 * Callback for each Curve a CurveSubscriber parses.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.fwdmessages.Curve;

public interface CurveListener extends JmsListener
{
    public void curveReceived(Curve c);
}
