package com.db.reflex.messages.jms;

import com.db.reflex.messages.fwdmessages.CurveConfig;
import com.db.reflex.messages.fwdmessages.ForwardConfig;

/**
 * The ForwardConfigListener interface allows classes to respond to receipt of 
 * forwards configuration messages.
 * 
 */
public interface ForwardConfigListener extends JmsListener
{   
    /**
     * Alerts the ForwardConfigListener of receipt of a CurveConfig message.
     * @param configCarrier
     */
	public void curveConfigReceived(CurveConfig configCarrier);
	
    /**
     * Alerts the ForwardConfigListener of receipt of a ForwardConfig message.
     * @param configCarrier
     */
	public void forwardConfigReceived(ForwardConfig configCarrier);

}
