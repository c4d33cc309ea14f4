package com.db.reflex.messages.jms;

import com.db.reflex.messages.rates.BasicSpotPrice;

/**
 * 
 * Listener for prices passed over JMS.
 *  
 */

public interface PriceListener extends JmsListener {
	/**
	 * Called with each price received.
	 * @param basicSpotPrice the received price
	 */
	void priceReceived(BasicSpotPrice basicSpotPrice);
	
}
