/*
 * Transfer object with a header that carries one option's market data snapshot: the option's
 * descriptive fields, an expiry, a first flag, two timestamps and an array of vol surface cell
 * entries. The constructors flatten an OptionDescription into separate fields instead of keeping
 * it, and every field then has its own getter and setter. The no-argument constructor leaves all
 * fields at their defaults for population through setters.
 */
package com.db.reflex.messages.options;

import com.db.reflex.messages.HeadedMessage;

public class OptionMDSnapshotTO extends HeadedMessage
{
    private String ccyPair;
    private String premiumCcy;
    private String tradedCcy;
    private ZoneCut zoneCut;
    private CallPut callPut;
    private Strategy strategy;
    private Delta delta;
    private String tenor;
    /**
     * Neither constructor that takes an OptionDescription sets this; it stays null until
     * setExpiryDate is called.
     */
    private String expiryDate;
    private boolean isFirst;
    /**
     * Plain longs with no unit enforced here; both are zero when the two-argument constructor is
     * used.
     */
    private long marketSendingTimestamp;
    private long adapterReceivingTimestamp;
  
    /**
     * Kept by reference in the constructor and the setter, and may be null.
     */
    private VolSurfaceCellEntryTO[] entries;
  
    public OptionMDSnapshotTO()
    {
    
    }
  
    /**
     * option must be non-null, since each of its eight getters is called; the entries array is
     * stored as given, so later changes to its elements by the caller show in this snapshot.
     */
    public OptionMDSnapshotTO(boolean isFirst,
                              long marketSendingTimestamp,
                              long adapterReceivingTimestamp,
                              OptionDescription option,
                              VolSurfaceCellEntryTO[] entries)
    {
        this.isFirst = isFirst;
        this.marketSendingTimestamp = marketSendingTimestamp;
        this.adapterReceivingTimestamp = adapterReceivingTimestamp;
      
        this.ccyPair = option.getCcyPair();
        this.premiumCcy = option.getPremiumCcy();
        this.tradedCcy = option.getTradedCcy();
        this.zoneCut = option.getZoneCut();
        this.callPut = option.getCallPut();
        this.strategy = option.getStrategy();
        this.delta = option.getDelta();
        this.tenor = option.getTenor();
        this.entries = entries;
    }
  
    /**
     * Marks the snapshot as first and sets both timestamps to zero.
     */
    public OptionMDSnapshotTO(OptionDescription option, VolSurfaceCellEntryTO[] entries)
    {
        this(true, 0, 0, option, entries);
    }
  
    public String getCcyPair()
    {
        return ccyPair;
    }

    public void setCcyPair(String ccyPair)
    {
        this.ccyPair = ccyPair;
    }

    public String getPremiumCcy()
    {
        return premiumCcy;
    }

    public void setPremiumCcy(String premiumCcy)
    {
        this.premiumCcy = premiumCcy;
    }

    public String getTradedCcy()
    {
        return tradedCcy;
    }

    public void setTradedCcy(String tradedCcy)
    {
        this.tradedCcy = tradedCcy;
    }

    public ZoneCut getZoneCut()
    {
        return zoneCut;
    }

    public void setZoneCut(ZoneCut zoneCut)
    {
        this.zoneCut = zoneCut;
    }
  
    public CallPut getCallPut()
    {
        return callPut;
    }

    public void setCallPut(CallPut callPut)
    {
        this.callPut = callPut;
    }

    public Delta getDelta()
    {
        return delta;
    }

    public void setDelta(Delta delta)
    {
        this.delta = delta;
    }  

    /**
     * Returns the stored array itself, so a caller that modifies it changes this snapshot.
     */
    public VolSurfaceCellEntryTO[] getEntries()
    {
        return entries;
    }

    public void setEntries(VolSurfaceCellEntryTO[] entries)
    {
        this.entries = entries;
    }
  
    public Strategy getStrategy()
    {
        return strategy;
    }

    public void setStrategy(Strategy strategy)
    {
        this.strategy = strategy;
    }

    public String getTenor()
    {
        return tenor;
    }

    public void setTenor(String tenor)
    {
        this.tenor = tenor;
    }
  
    public String getExpiryDate()
    {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate)
    {
        this.expiryDate = expiryDate;
    }
  
    public boolean isFirst()
    {
        return isFirst;
    }

    /**
     * Named as the bean property "first", matching isFirst().
     */
    public void setFirst(boolean isFirst)
    {
        this.isFirst = isFirst;
    }

    public long getMarketSendingTimestamp()
    {
        return marketSendingTimestamp;
    }

    public void setMarketSendingTimestamp(long marketSendingTimestamp)
    {
        this.marketSendingTimestamp = marketSendingTimestamp;
    }

    public long getAdapterReceivingTimestamp()
    {
        return adapterReceivingTimestamp;
    }

    public void setAdapterReceivingTimestamp(long adapterReceivingTimestamp)
    {
        this.adapterReceivingTimestamp = adapterReceivingTimestamp;
    }
}
