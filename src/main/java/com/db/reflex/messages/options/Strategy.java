/*
 * Serializable enum of option strategies, each with an ordinal, a display name and a short name.
 * Seven constants with ordinals 0 to 6 are defined. Lookups go by name, ordinal or short name, and
 * deserialization resolves to the instance found by ordinal.
 */
package com.db.reflex.messages.options;

import java.util.Vector;

public class Strategy extends com.db.reflex.messages.serialize.Enum
{
    private static final long serialVersionUID = 2;

    private String shortName;
    
    private static Vector values = new Vector();
    public static final Strategy VANILLA_CALL = new Strategy(0, "CALL", "C");
    public static final Strategy VANILLA_PUT = new Strategy(1, "PUT", "P");
    public static final Strategy STRADDLE =
    new Strategy(2, "STRADDLE", "STRADDLE");
    public static final Strategy RISK_REVERSAL =
    new Strategy(3, "RISK REVERSAL", "R/R");
    public static final Strategy STRANGLE = new Strategy(4, "STRANGLE", "STGL");
    public static final Strategy ATM = new Strategy(5, "ATM", "ATM");
    public static final Strategy BUTTERFLY = new Strategy(6, "BUTTERFLY", "FLY");

    private Strategy(int ordinal, String name, String shortName)
    {
        super(values, name, ordinal);
        this.shortName = shortName;
    }

    public String getShortName()
    {
        return shortName;
    }

    /**
     * Returns the display name, e.g. "RISK REVERSAL" rather than "R/R".
     */
    public String format()
    {      
        return this.getName();
    }

    private Object readResolve()
    {
        return get(values, this.getOrdinal());
    }

    public static Vector getValues()
    {
        return values;
    }

    public static Strategy valueOf(String name)
    {
        return(Strategy) get(values, name);
    }

    public static Strategy valueOf(int ordinal)
    {
        return(Strategy) get(values, ordinal);
    }
  
    /**
     * Scans the values vector in order and returns the first entry whose short name matches
     * ignoring case, e.g. "fly" gives BUTTERFLY; no match throws IllegalStateException instead of
     * returning null.
     */
    public static Strategy forShortName(String shortName)
    {
        for(int lcv = 0; lcv < values.size(); lcv++)
        {
            Strategy s = (Strategy) values.elementAt(lcv);
            if(s.shortName.equalsIgnoreCase(shortName))
                return s;
        }
    
        throw new IllegalStateException("No strategy for short name " + shortName);
    }
}
