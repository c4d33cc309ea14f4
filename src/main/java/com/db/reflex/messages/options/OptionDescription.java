/*
 * Describes an option quote by currency pair, premium and traded currencies, zone cut, call/put,
 * strategy, delta and tenor, all fixed at construction since no setter exists. Equality compares
 * every field with null-tolerant matching, and hashCode sums the hashes of non-null fields, so
 * equal descriptions hash alike as long as each field type's hashCode agrees with its equals.
 */
package com.db.reflex.messages.options;

public class OptionDescription
{
    private String ccyPair;
    private String premiumCcy;
    private String tradedCcy;
    private ZoneCut zoneCut;
    private CallPut callPut;
    private Strategy strategy;
    private Delta delta;
    private String tenor;
  
    public OptionDescription(String ccyPair, String premiumCcy, String tradedCcy,
    ZoneCut zoneCut, CallPut callPut, Strategy strategy, Delta delta, String tenor)
    {
        this.ccyPair = ccyPair;
        this.premiumCcy = premiumCcy;
        this.tradedCcy = tradedCcy;
        this.zoneCut = zoneCut;
        this.callPut = callPut;
        this.strategy = strategy;
        this.delta = delta;
        this.tenor = tenor;
    }
  
    public CallPut getCallPut()
    {
        return callPut;
    }

    public String getCcyPair()
    {
        return ccyPair;
    }

    public Delta getDelta()
    {
        return delta;
    }

    public String getPremiumCcy()
    {
        return premiumCcy;
    }

    public Strategy getStrategy()
    {
        return strategy;
    }

    public String getTenor()
    {
        return tenor;
    }

    public String getTradedCcy()
    {
        return tradedCcy;
    }

    public ZoneCut getZoneCut()
    {
        return zoneCut;
    }

    public boolean equals(Object obj)
    {
        if(obj instanceof OptionDescription)
            return equals((OptionDescription)obj);
        else
            return false;
    }
  
    /**
     * Checks fields in declaration order and stops at the first mismatch; od must not be null, as
     * its fields are read directly.
     */
    public boolean equals(OptionDescription od)
    {
        if(!looseCompare(ccyPair, od.ccyPair))
            return false;
            
        if(!looseCompare(premiumCcy, od.premiumCcy))
            return false;
                
        if(!looseCompare(tradedCcy, od.tradedCcy))
            return false;
        
        if(!looseCompare(zoneCut, od.zoneCut))
            return false;
        
        if(!looseCompare(callPut, od.callPut))
            return false;
        
        if(!looseCompare(strategy, od.strategy))
            return false;
        
        if(!looseCompare(delta, od.delta))
            return false;
        
        if(!looseCompare(tenor, od.tenor))
            return false;
      
        return true;
    }
  
    /**
     * Two nulls match, a null against a non-null does not, otherwise the first object's equals
     * decides; e.g. tenor null against "1M" makes the descriptions unequal.
     */
    private static boolean looseCompare(Object o1, Object o2)
    {
        if(o1 == null)
            return(o2 == null);
    
        if(o2 == null)
            return false;
    
        return o1.equals(o2);
    }
  
    /**
     * Null fields add nothing, and overflow simply wraps; the sum ignores which field a hash came
     * from, so e.g. swapping the premiumCcy and tradedCcy values gives the same hash but unequal
     * objects.
     */
    public int hashCode()
    {
        int accumulator = 0;
    
        if(ccyPair != null)
            accumulator += ccyPair.hashCode();
        
        if(premiumCcy != null)
            accumulator += premiumCcy.hashCode();
        
        if(tradedCcy != null)
            accumulator += tradedCcy.hashCode();
    
        if(zoneCut != null)
            accumulator += zoneCut.hashCode();
    
        if(callPut != null)
            accumulator += callPut.hashCode();
    
        if(strategy != null)
            accumulator += strategy.hashCode();
    
        if(delta != null)
            accumulator += delta.hashCode();
    
        if(tenor != null)
            accumulator += tenor.hashCode();
      
        return accumulator;
    }
}
