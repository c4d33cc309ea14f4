/*
 * Carries the adjustment settings of one price source for a currency pair, value date and tenor,
 * with the message header handled by HeadedMessage. Every field is plain state set through
 * setters, except that the two adjustment dates are truncated to multiples of 1000 on the way in.
 * getKey joins pair, price source and tenor into a lookup string, clone copies all fields under a
 * new enteredBy, and equals and hashCode both cover all twelve instance fields.
 */
package com.db.reflex.messages.config;

import com.db.reflex.messages.HeadedMessage;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Locale;

/**
 * The future source, holding the adjustments of a price source for a currency pair and tenor.
 */
public class FutureSource extends HeadedMessage {
    
    /**
     * Public settings for date text: a day, abbreviated month and four-digit year pattern, read in
     * the London time zone with English month names; valueDate itself is kept as an unparsed
     * String.
     */
    public static final String DATE_FORMAT_PATTERN = "dd-MMM-yyyy";
    public static final String DATE_TIMEZONE_NAME = "Europe/London";
    public static final Locale DATE_LOCALE = Locale.ENGLISH;


    private String ccyPair;
    private String valueDate;
    private String tenor;
    private double exchangeAdjustment;
    private double multiplier;
    private boolean active;
    private String priceSource;
    private long adjustmentEnteredDate;
    private double adjustmentEnteredValue;
    private long adjustmentRecalculatedDate;
    private double fixedAdjustment;
    private boolean initialized;

    /**
     * Passes enteredBy to the HeadedMessage constructor; the no-argument form below calls the
     * superclass no-argument constructor implicitly.
     */
    public FutureSource(String enteredBy) {
        super(enteredBy);
    }

    public FutureSource() {
    }

    public double getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getPriceSource() {
        return priceSource;
    }

    public void setPriceSource(String activePriceSource) {
        this.priceSource = activePriceSource;
    }

    public long getAdjustmentEnteredDate() {
        return adjustmentEnteredDate;
    }

    public void setAdjustmentEnteredDate(long adjustmentEnteredDate) {
        // Integer division drops the last three digits, so the stored value is a multiple of 1000:
        // 1234567 becomes 1234000, and -1500 becomes -1000 because Java division truncates toward
        // zero.
        this.adjustmentEnteredDate = (adjustmentEnteredDate / 1000L) * 1000L;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public double getAdjustmentEnteredValue() {
        return adjustmentEnteredValue;
    }

    public void setAdjustmentEnteredValue(double adjustmentEnteredValue) {
        this.adjustmentEnteredValue = adjustmentEnteredValue;
    }

    public long getAdjustmentRecalculatedDate() {
        return adjustmentRecalculatedDate;
    }

    public void setAdjustmentRecalculatedDate(long adjustmentRecalculatedDate) {
        // Same truncation to a multiple of 1000 as setAdjustmentEnteredDate, so 999 is stored as
        // 0.
        this.adjustmentRecalculatedDate = (adjustmentRecalculatedDate / 1000L) * 1000L;
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public void setCcyPair(String ccyPair) {
        this.ccyPair = ccyPair;
    }

    public String getValueDate() {
        return valueDate;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = valueDate;
    }

    public String getTenor() {
        return tenor;
    }

    public void setTenor(String priceSource) {
        this.tenor = priceSource;
    }

    public double getExchangeAdjustment() { return exchangeAdjustment; }

    public void setExchangeAdjustment(double exchangeAdjustment){ this.exchangeAdjustment = exchangeAdjustment; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Header fields compared by HeadedMessage must match too before any field here is checked.
        if (!super.equals(o)) return false;

        FutureSource that = (FutureSource) o;

        if (active != that.active) return false;
        if (adjustmentEnteredDate != that.adjustmentEnteredDate) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.adjustmentEnteredValue, adjustmentEnteredValue) != 0) return false;
        if (adjustmentRecalculatedDate != that.adjustmentRecalculatedDate) return false;
        if (Double.compare(that.exchangeAdjustment, exchangeAdjustment) != 0) return false;
        if (Double.compare(that.fixedAdjustment, fixedAdjustment) != 0) return false;
        if (initialized != that.initialized) return false;
        if (Double.compare(that.multiplier, multiplier) != 0) return false;
        // Null-safe string checks: two nulls are equal, a null against a non-null is not.
        if (ccyPair != null ? !ccyPair.equals(that.ccyPair) : that.ccyPair != null) return false;
        if (priceSource != null ? !priceSource.equals(that.priceSource) : that.priceSource != null) return false;
        if (tenor != null ? !tenor.equals(that.tenor) : that.tenor != null) return false;
        if (valueDate != null ? !valueDate.equals(that.valueDate) : that.valueDate != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = ccyPair != null ? ccyPair.hashCode() : 0;
        result = 29 * result + (valueDate != null ? valueDate.hashCode() : 0);
        result = 29 * result + (tenor != null ? tenor.hashCode() : 0);
        // A double that Utils.compareRates reports as equal to 0.0 contributes 0; any other value
        // contributes its raw bit pattern with the high and low 32 bits XORed together.
        temp = Utils.compareRates(exchangeAdjustment, 0.0) != 0 ? Double.doubleToLongBits(exchangeAdjustment) : 0;
        result = 29 * result + (int) (temp ^ (temp >>> 32));
        temp = Utils.compareRates(multiplier, 0.0) != 0 ? Double.doubleToLongBits(multiplier) : 0;
        result = 29 * result + (int) (temp ^ (temp >>> 32));
        result = 29 * result + (active ? 1 : 0);
        result = 29 * result + (priceSource != null ? priceSource.hashCode() : 0);
        // Long dates are folded to int by XORing the upper 32 bits into the lower.
        result = 29 * result + (int) (adjustmentEnteredDate ^ (adjustmentEnteredDate >>> 32));
        temp = Utils.compareRates(adjustmentEnteredValue, 0.0) != 0 ? Double.doubleToLongBits(adjustmentEnteredValue) : 0;
        result = 29 * result + (int) (temp ^ (temp >>> 32));
        result = 29 * result + (int) (adjustmentRecalculatedDate ^ (adjustmentRecalculatedDate >>> 32));
        temp = Utils.compareRates(fixedAdjustment, 0.0) != 0 ? Double.doubleToLongBits(fixedAdjustment) : 0;
        result = 29 * result + (int) (temp ^ (temp >>> 32));
        result = 29 * result + (initialized ? 1 : 0);
        return result;
    }

    /**
     * Joins the three parts with no separator, so ("EURUSD", "SRC", "1M") gives "EURUSDSRC1M"; a
     * null part is appended as the text "null".
     */
    public static String generateKey(String ccyPair, String priceSource, String tenor) {
        return new StringBuffer()
                .append(ccyPair)
                .append(priceSource)
                .append(tenor)
                .toString();
    }

    public String getKey() {
        return generateKey(ccyPair, priceSource, tenor);
    }

    /**
     * Returns a new instance whose header is built from the given enteredBy rather than copied,
     * with all twelve fields copied across; strings are shared references.
     */
    public FutureSource clone(String enteredBy) {
        FutureSource result = new FutureSource(enteredBy);
        result.setActive(active);
        result.setInitialized(initialized);
        result.setPriceSource(priceSource);
        // The setter truncates again, which leaves an already truncated value unchanged.
        result.setAdjustmentEnteredDate(adjustmentEnteredDate);
        result.setAdjustmentEnteredValue(adjustmentEnteredValue);
        result.setAdjustmentRecalculatedDate(adjustmentRecalculatedDate);
        result.setCcyPair(ccyPair);
        result.setExchangeAdjustment(exchangeAdjustment);
        result.setMultiplier(multiplier);
        result.setTenor(tenor);
        result.setValueDate(valueDate);
        result.setFixedAdjustment(fixedAdjustment);
        return result;
    }

    public void setFixedAdjustment(double fixedAdjustment) {
        this.fixedAdjustment = fixedAdjustment;
    }

    public double getFixedAdjustment() {
        return fixedAdjustment;
    }
}
