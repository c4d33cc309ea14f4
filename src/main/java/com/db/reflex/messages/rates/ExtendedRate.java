/*
 * Adds a type string and an integer flag to the spot price; both are plain fields that the
 * inherited equals does not compare.
 */
package com.db.reflex.messages.rates;

public class ExtendedRate
    extends BasicSpotPrice {

    // type Of rate
    protected String type0;

    // extended flag
    protected int ext;


    public String getType0() {
        return type0;
    }

    public void setType0(String type0) {
        this.type0 = type0;
    }


    public int getExt() {
        return ext;
    }

    public void setExt(int ext) {
        this.ext = ext;
    }


    public ExtendedRate() {}

}
