/*
 * Extends a spot price with an array of ExtendedPrice entries, each read by position or by its
 * price type name. Index lookups check bounds themselves and turn a bad index into
 * PriceTypeException. Name lookups search the array in order, take the first entry whose type
 * matches, and throw the same exception when none does. The inherited bid, ask and sizes are
 * separate from these entries and are still read through the no-argument getters.
 */
package com.db.reflex.messages.rates;

public class MultiSpotPrice extends BasicSpotPrice {

    // array of all prices for this platform
    protected ExtendedPrice[] extendedPrices;

    public MultiSpotPrice() {}

    /**
     * Both setter pairs write the same field, so either spelling can be used to store or read the
     * array.
     */
    public void setExtenededPrice( ExtendedPrice[] extendedPrice ) throws PriceTypeException {
        this.extendedPrices = extendedPrice;
    }

    public ExtendedPrice[] getExtenededPrice() throws PriceTypeException {
        return this.extendedPrices;
    }

    // by index
    public ExtendedPrice getExtenededPrice( int index ) throws PriceTypeException {
        // The array must be set before any lookup; while it is null, every accessor here throws
        // NullPointerException instead of PriceTypeException.
        if (index < 0 || index >= this.extendedPrices.length) {
            throw new PriceTypeException("No such extended price "+index);
        }
        return extendedPrices[index];
    }

    // by index
    public String getPriceType( int extendedPrice ) throws PriceTypeException {

        if (extendedPrice < 0 || extendedPrice >= (this.extendedPrices.length)) {
            throw new PriceTypeException("No such extended price "+extendedPrice);
        }
        return (extendedPrices[extendedPrice]).getPriceType();
    }

    // by index
    public double getBid( int extendedPrice ) throws PriceTypeException {
        if (extendedPrice < 0 || extendedPrice >= (this.extendedPrices.length)) {
            throw new PriceTypeException("No such extended price "+extendedPrice);
        }
        return this.extendedPrices[extendedPrice].getBid();
    }

    // by name
    public double getBid( String priceType ) throws PriceTypeException {
        // If the entry at index 1 has the requested type, this returns extendedPrices[1].getBid();
        // an unknown name throws before the array is indexed.
        return this.extendedPrices[ getExtendedPriceTypeIndex(priceType) ].getBid();
    }


    // by index
    public double getBidSize( int extendedPrice ) throws PriceTypeException {
        if (extendedPrice < 0 || extendedPrice >= (this.extendedPrices.length)) {
            throw new PriceTypeException("No such extended price "+extendedPrice);
        }
        return this.extendedPrices[extendedPrice].getBidSize();
    }

    // by name
    public double getBidSize( String priceType ) throws PriceTypeException {
        return this.extendedPrices[ getExtendedPriceTypeIndex(priceType) ].getBidSize();
    }


    // by index
    public double getAsk( int extendedPrice ) throws PriceTypeException {
        if (extendedPrice < 0 || extendedPrice >= (this.extendedPrices.length)) {
            throw new PriceTypeException("No such extended price "+extendedPrice);
        }
        return this.extendedPrices[extendedPrice].getAsk();
    }

    // by name
    public double getAsk( String priceType ) throws PriceTypeException {
        return this.extendedPrices[ getExtendedPriceTypeIndex(priceType) ].getAsk();
    }

    // by index
    public double getAskSize( int extendedPrice ) throws PriceTypeException {
        if (extendedPrice < 0 || extendedPrice >= (this.extendedPrices.length)) {
            throw new PriceTypeException("No such extended price "+extendedPrice);
        }
        return this.extendedPrices[extendedPrice].getAskSize();
    }

    // by name
    public double getAskSize( String priceType ) throws PriceTypeException {
        return this.extendedPrices[ getExtendedPriceTypeIndex(priceType) ].getAskSize();
    }


    // Get the array index of an extended price from its price type name
    private int getExtendedPriceTypeIndex( String priceType ) throws PriceTypeException {
        // Linear scan. Every entry must have a non-null price type, and an earlier entry with a
        // duplicate type hides later ones.
        for (int findPrice = 0; findPrice < this.extendedPrices.length; findPrice++) {
            if ((this.extendedPrices[findPrice]).getPriceType().equals(priceType)) {
                return findPrice;
            }
        }
        throw new PriceTypeException("No such extended price "+priceType);
    }

    public ExtendedPrice[] getExtendedPrices() {
        return this.extendedPrices;
    }

    public void setExtendedPrices( ExtendedPrice[] extendedPrices ) {
        this.extendedPrices = extendedPrices;
    }

}
