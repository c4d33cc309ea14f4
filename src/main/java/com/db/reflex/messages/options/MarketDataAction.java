/*
 * Serializable enum of market data event kinds, with ordinals 1 to 5 for bid, ask, trade,
 * withdrawn bid and withdrawn ask, and names equal to the constant names.
 */
package com.db.reflex.messages.options;

import java.util.Vector;

public class MarketDataAction extends com.db.reflex.messages.serialize.Enum
{
    private static final long serialVersionUID = 1;
    private static final Vector values = new Vector();
    public static final MarketDataAction BID = new MarketDataAction("BID", 1);
    public static final MarketDataAction ASK = new MarketDataAction("ASK", 2);
    public static final MarketDataAction TRADE =
    new MarketDataAction("TRADE", 3);
    public static final MarketDataAction WITHDRAWN_BID =
    new MarketDataAction("WITHDRAWN_BID", 4);
    public static final MarketDataAction WITHDRAWN_ASK =
    new MarketDataAction("WITHDRAWN_ASK", 5);

    /**
     * Private, so new instances can only be created inside this class.
     */
    private MarketDataAction(String name, int ordinal)
    {
        super(values, name, ordinal);
    }
}
