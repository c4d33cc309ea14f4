/*
 * Carries a tradeable flag together with category names and currency pairs. Callers using
 * OwnershipRequired see the pairs only through the interest API accessors. getCcyPairs always
 * hands back an empty array, while getInterestApiCcyPairs returns the stored array, and both pair
 * setters write that same field. Equality covers all three fields; the hash covers only the two
 * arrays.
 */
package com.db.reflex.messages.command;

import com.db.reflex.messages.scheduler.OwnershipRequired;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Arrays;

public class CategoryTradeableCommand extends Command implements Cloneable, OwnershipRequired {
    boolean tradeable;
    String[] categories;
    String[] ccyPairs;

    /**
     * The no-argument form starts both arrays empty rather than null, so getters and Arrays.equals
     * see zero-length arrays.
     */
    public CategoryTradeableCommand() {
        this.categories = new String[0];
        this.ccyPairs = new String[0];
    }

    public CategoryTradeableCommand(String[] ccyPairs,
                                    String[] categories,
                                    boolean tradeable) {
        this.tradeable = tradeable;
        this.categories = categories;
        this.ccyPairs = ccyPairs;
    }

    public Object clone() {
        // The copy shares the original's arrays, so a change to an element through one shows in
        // the other.
        return new CategoryTradeableCommand(ccyPairs, categories, tradeable);
    }

    public String[] getInterestApiCcyPairs() {
        return ccyPairs;
    }

    public String[] getCcyPairs() {
        // Returns a fresh zero-length array on every call, whatever ccyPairs holds.
        return new String[0];
    }

    public String[] getCategories() {
        return categories;
    }

    public boolean getTradeable() {
        return tradeable;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // tradeable is not mixed in, so two commands that differ only in that flag get the same
        // hash.
        return Utils.arrayHash(categories) ^ Utils.arrayHash(ccyPairs);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (getClass() != obj.getClass()) return false;
        final CategoryTradeableCommand other = (CategoryTradeableCommand) obj;
        if (!Arrays.equals(this.ccyPairs, other.ccyPairs)) return false;
        if (!Arrays.equals(this.categories, other.categories)) return false;
        if (this.tradeable != other.tradeable) return false;
        return true;
    }

    public void setCcyPairs(String[] ccyPairs) {
        this.ccyPairs = ccyPairs;
    }

    public void setInterestApiCcyPairs(String[] ccyPairs) {
        setCcyPairs(ccyPairs);
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public void setTradeable(boolean tradeable) {
        this.tradeable = tradeable;
    }
}
