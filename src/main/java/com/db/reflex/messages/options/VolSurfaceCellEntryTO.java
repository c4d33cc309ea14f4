package com.db.reflex.messages.options;

import java.io.Serializable;

/**
 * An object of this class can have price,volume and action information
 * about volatility surface cell entry,to be sent over the wire.
 */
public class VolSurfaceCellEntryTO implements Serializable
{
    /**
     * The version of the serialized form.
     */
    private static final long serialVersionUID = 1;
        public static final long CONTROL_PRECISION = 100000;
    /**
     * The price.
     */
    private double price;
    /**
     * The volume.
     */
    private long volume;
    /**
     * The action.
     */
    private MarketDataAction action;
    /**
     * The number of subquotes.
     */
    private int subquotesNo;
  
    /**
     * Constructs an object with a price, volume, action and number of subquotes.
     *
     * @param price the price.
     * @param volume the volume.
     * @param action the action.
     * @param subquotesNo the number of subquotes.
     */
    public VolSurfaceCellEntryTO(double price,
                           long volume,
                           MarketDataAction action,
                           int subquotesNo)
    {
        this.price = price;
        this.volume = volume;
        this.action = action;
        this.subquotesNo = subquotesNo;
    }

    /**
     * Constructs a copy of the given entry.
     *
     * @param source the entry to copy.
     */
    public VolSurfaceCellEntryTO(VolSurfaceCellEntryTO source)
    {
        // The action reference is shared with the source, not copied.
        this.price = source.price;
        this.volume = source.volume;
        this.action = source.action;
        this.subquotesNo = source.subquotesNo;
    }
  
    public VolSurfaceCellEntryTO()
    {
    
    }
    /**
     * Returns the price.
     *
     * @return the price.
     */
    public double getPrice()
    {
        return price;
    }
    /**
     * Returns the volume.
     *
     * @return the volume.
     */
    public long getVolume()
    {
        return volume;
    }
    /**
     * Returns the action.
     *
     * @return the action.
     */
    public MarketDataAction getAction()
    {
        return action;
    }
    /**
     * Sets the action.
     *
     * @param action the action.
     */
    public void setAction(MarketDataAction action)
    {
        this.action = action;
    }
    /**
     * Sets the price.
     *
     * @param price the price.
     */
    public void setPrice(double price)
    {
        this.price = price;
    }
    /**
     * Sets the volume.
     *
     * @param volume the volume.
     */
    public void setVolume(long volume)
    {
        this.volume = volume;
    }
    /**
     * The standard equality checker.
     *
     * @return true if the given object match, false otherwise.
     * @param obj the object.
     */
    public boolean equals(Object obj)
    {
        if(obj instanceof VolSurfaceCellEntryTO)
            return equals((VolSurfaceCellEntryTO)obj);
        else
            return false;
    }
  
    /**
     * The non-standard equality checker.
     *
     * @return true if the given object match, false otherwise.
     * @param ce the price cell entry.
     */
    public boolean equals(VolSurfaceCellEntryTO ce)
    {
        // Prices are compared at six decimals through priceKey, e.g. 1.2345674 and 1.2345671 both
        // give 1234567 and count as equal. A null action or a null ce throws NullPointerException.
        return
              (priceKey(price) == priceKey(ce.price)) &&
              (volume == ce.volume) &&
              (action.equals(ce.action)) &&
              (subquotesNo == ce.subquotesNo);
    }
  
    public int hashCode()
    {
        // Sum of the action ordinal, the price rounded to a whole number, the volume and the
        // subquote count, cut to int. For example, BID (1), price 1.3, volume 1000000 and 2
        // subquotes give 1000004.
        return (int)(action.getOrdinal() + Math.round(price) + volume + subquotesNo);
    }
  
    public static long priceKey (double price)
    {
        // Scales to millionths and rounds, e.g. 1.25 gives 1250000.
        return Math.round (price * 1000000);
    }

    public void setSubquotesNo(int subquotesNo)
    {
        this.subquotesNo = subquotesNo;
    }

    public int getSubquotesNo()
    {
        return subquotesNo;
    }
}
