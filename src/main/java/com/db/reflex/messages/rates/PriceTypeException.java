package com.db.reflex.messages.rates;

/** Generic Exception for PriceType errors */

public class PriceTypeException extends Exception {

    /**
     * This is a checked exception, so every MultiSpotPrice accessor declaring it makes callers
     * handle a bad index or price type name.
     */
    public PriceTypeException( String message ){
        super( message );
    }
}
