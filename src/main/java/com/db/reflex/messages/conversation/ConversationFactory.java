/*
 * Builds Conversation objects for spot, forward, forward-forward and NDF deals from one or two
 * bid/ask quotes. Each method copies the bid and ask out of the given SimplePrice into new price
 * legs and wraps them in an array. It labels the array with a ConversationType string and passes
 * everything to the Conversation constructor, which assigns the ID and the OFF status. The factory
 * holds no state of its own, so a single shared instance serves all callers.
 */
package com.db.reflex.messages.conversation;

import com.db.reflex.messages.rates.SimplePrice;

import java.util.Date;

public class ConversationFactory {

	private static ConversationFactory core = null;
	
	/**
	 * Creates the shared instance on first use; the method is synchronized so that concurrent
	 * first calls cannot each create one.
	 */
	public static synchronized ConversationFactory getInstance() {
		if (core == null) core = new ConversationFactory();
		return core;
	}
	
	public Conversation createNewSpot(final SimplePrice bsp, final String salesPerson, final String customerName, final String source, final Date t, final String ccyPair, double amount, String amountCcy) {
		// One spot leg; bid and ask are read from bsp at this moment, so later quote changes do
		// not reach the conversation, and t becomes the leg's value date.
		ConversationPrice[] cs = new ConversationPrice[]{new ConversationSpot(ccyPair, amount, amountCcy, bsp.getBid(), bsp.getAsk(), t)};
		ConversationType ct = new ConversationType("SPOT", null);
		return new Conversation(ccyPair, salesPerson, customerName, source, cs, ct);
	}
	
	public Conversation createNewForward(final SimplePrice bsp, final String salesPerson, final String customerName, final String source, final Date nearDate, final Date farDate, final boolean isNearSpot, final String ccyPair, double amount, String amountCcy, int displayDecs, double fwdTickSize) {
		// One forward leg running from nearDate to farDate, with the caller deciding whether the
		// near date counts as spot.
		ConversationPrice[] cs = new ConversationPrice[] {new ConversationForward(ccyPair, amount, amountCcy, bsp.getBid(), bsp.getAsk(), nearDate, farDate, isNearSpot, displayDecs, fwdTickSize)};
		ConversationType ct = new ConversationType("FWD", null);
		return new Conversation(ccyPair, salesPerson, customerName, source, cs, ct);
	}
	
	public Conversation createNewForwardForward(final SimplePrice near, final SimplePrice far, final String salesPerson, final String customerName, final String source, 
												final Date spotDate, final Date nearDate, final Date farDate, 
												final String ccyPair, final double nearAmount, final double farAmount, final String amountCcy, 
												final int displayDecs, final double fwdTickSize) {
		// Two legs. The first runs from spotDate to nearDate with isNearSpot true, using the near
		// quote and nearAmount. The second runs from nearDate to farDate with isNearSpot false,
		// using the far quote and farAmount. Both share the pair, decimals and tick size. The type
		// string is the same FWD as an outright, so only the number of legs tells the two apart.
		ConversationPrice[] cs = new ConversationPrice[]{new ConversationForward(ccyPair, nearAmount, amountCcy, near.getBid(), near.getAsk(), spotDate, nearDate, true, displayDecs, fwdTickSize),
														new ConversationForward(ccyPair, farAmount, amountCcy, far.getBid(), far.getAsk(), nearDate, farDate, false, displayDecs, fwdTickSize)};
		ConversationType ct = new ConversationType("FWD", null);
		return new Conversation(ccyPair, salesPerson, customerName, source, cs, ct);
	}
	
	public Conversation createNewNDF(final SimplePrice bsp, final String salesPerson, final String customerName, final String source, final Date spotDate, final Date farDate, final String ccyPair, double farAmount, String amountCcy, int displayDecs, double fwdTickSize) {
		// An NDF is a single forward leg from spotDate to farDate with isNearSpot true, set apart
		// from an outright only by its NDF type string.
		ConversationPrice[] cs = new ConversationPrice[] {new ConversationForward(ccyPair, farAmount, amountCcy, bsp.getBid(), bsp.getAsk(), spotDate, farDate, true, displayDecs, fwdTickSize)};
		ConversationType ct = new ConversationType("NDF", null);
		return new Conversation(ccyPair, salesPerson, customerName, source, cs, ct);
	}
}
