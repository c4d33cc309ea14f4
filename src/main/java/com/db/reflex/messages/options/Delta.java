/*
 * Serializable enum of delta values, where each instance's name is its value written as a whole
 * number and its ordinal is the value itself. Constants 0 and 10 to 45 in steps of five exist from
 * class load; valueOf builds a new instance for any value the lookup does not find.
 */
package com.db.reflex.messages.options;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Vector;

public class Delta extends com.db.reflex.messages.serialize.Enum
{
    private static final long serialVersionUID = 3;
    private static Vector values = new Vector();
  
    public static final Delta NEUTRAL = new Delta(0);
    public static final Delta PERCENT_10 = new Delta(10);
    public static final Delta PERCENT_15 = new Delta(15);
    public static final Delta PERCENT_20 = new Delta(20);
    public static final Delta PERCENT_25 = new Delta(25);
    public static final Delta PERCENT_30 = new Delta(30);
    public static final Delta PERCENT_35 = new Delta(35);
    public static final Delta PERCENT_40 = new Delta(40);
    public static final Delta PERCENT_45 = new Delta(45);
  
    private int value;

    /**
     * Constructor private for preventing direct instantiation
     */
    private Delta(int value)
    {
        // formatDelta turns e.g. 25 into "25", so name and ordinal carry the same number.
        super(values, formatDelta(value), value);
        this.value = value;
    }

    public double getValue()
    {
        return(double) value;
    }

    public String format()
    {
        return formatDelta(value);
    }

    private Object readResolve()
    {
        return get(values, this.getName());
    }

    /**
     * UK symbols and pattern "0" give digits only, with no grouping or locale-specific characters.
     */
    private static String formatDelta(int value)
    {
        DecimalFormat df =
        new DecimalFormat("0", new DecimalFormatSymbols(Locale.UK));
        return df.format(value);
    }

    public String toString()
    {
        return String.valueOf(value);
    }
  
    /**
     * Synchronized on the class, so lookups and constructions through this method run one at a
     * time.
     */
    public static synchronized Delta valueOf(int delta)
    {
        Delta d;
        try {
            d = (Delta) get(values, delta);
        } catch (IllegalArgumentException unknown) {
            d = null;
        }
        if(d == null){
            d = new Delta(delta);
            
        }
        return d;
    }
}
