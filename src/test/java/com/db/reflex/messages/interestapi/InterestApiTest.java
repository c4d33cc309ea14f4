/*
 * Checks the validation rules of the interest API config types and the key and kind rules of
 * TimeSlot and InterestTradeability. For each case a valid fixture is built fresh and spoiled in
 * one field. It must then be refused with a runtime exception.
 */
package com.db.reflex.messages.interestapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class InterestApiTest {

    private static TimeSlot slot(String ccyPair) {
        // Passing null as the pair leaves the slot without a ccy pair, which the limits and
        // neither-case checks rely on.
        TimeSlot slot = new TimeSlot();
        slot.setCcyPair(ccyPair);
        slot.setCategory("Retail");
        slot.setTimeSlotName("London");
        slot.setEndDays("Fri");
        slot.setEndTime("17:00");
        slot.setEndTimeZone("Europe/London");
        return slot;
    }

    private static InterestCcyPairConfig pairConfig() {
        InterestCcyPairConfig config = new InterestCcyPairConfig();
        config.setTimeSlot(slot("EURUSD"));
        config.setBookName("IAPI");
        config.setProtectionAmount(1000000);
        config.setBidRungAmountOverrides(new double[] { 1000000, 5000000 });
        config.setAskRungAmountOverrides(new double[] { 1000000, 5000000 });
        return config;
    }

    private static void assertRefused(String what, Runnable validation) {
        // fail throws AssertionError, which is not a RuntimeException, so an accepted input
        // escapes the catch and fails the test.
        try {
            validation.run();
            fail("accepted " + what);
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void ccyPairConfigValidation() {
        InterestCcyPairConfig config = pairConfig();
        // validate returns true on success and throws on failure, so both outcomes are checked
        // here.
        assertTrue(config.validate());
        config.setPhi(Double.NaN);
        assertRefused("a NaN phi", () -> config.validate());
        InterestCcyPairConfig noBook = pairConfig();
        // A book name made only of a space is refused just like a missing one.
        noBook.setBookName(" ");
        assertRefused("no book", () -> noBook.validate());
        InterestCcyPairConfig noProtection = pairConfig();
        noProtection.setProtectionAmount(0);
        assertRefused("no protection amount", () -> noProtection.validate());
        InterestCcyPairConfig uneven = pairConfig();
        // Bid and ask rung overrides must have the same length, so two entries against one are
        // refused.
        uneven.setAskRungAmountOverrides(new double[] { 1000000 });
        assertRefused("uneven overrides", () -> uneven.validate());
        InterestCcyPairConfig nanOverride = pairConfig();
        nanOverride.setBidRungAmountOverrides(new double[] { 1000000, Double.NaN });
        assertRefused("a NaN override", () -> nanOverride.validate());
        config.setBasisCcy("USD");
        // With USD as the basis currency, the basis is not the left currency of EURUSD.
        assertFalse(config.isBasisLeft());
    }

    @Test
    public void commonAndLimitsConfigValidation() {
        InterestCcyPairCommonConfig common = new InterestCcyPairCommonConfig();
        common.setRoundingAmount(0.1);
        common.validate();
        common.setRoundingAmount(0.05);
        // 0.1 is accepted and 0.05 is refused, so the allowed minimum lies above 0.05 and no
        // higher than 0.1.
        assertRefused("a rounding amount under 0.1", () -> common.validate());

        InterestCcyLimitsConfig limits = new InterestCcyLimitsConfig();
        TimeSlot slot = slot(null);
        slot.setCcy("EUR");
        limits.setTimeSlot(slot);
        assertTrue(limits.validate());
        // A limits config takes its currency from its time slot.
        assertEquals("EUR", limits.getCcy());
        limits.setUpperBackstop(Double.NaN);
        assertRefused("a NaN backstop", () -> limits.validate());
        InterestCcyLimitsConfig noSlot = new InterestCcyLimitsConfig();
        assertRefused("no time slot", () -> noSlot.validate());
    }

    @Test
    public void timeSlotsAndTradeabilityKnowTheirKind() {
        TimeSlot slot = slot("EURUSD");
        slot.validate();
        // The primary key is the ccy pair, category and slot name joined with nothing between
        // them, and the static getPK gives the same key.
        assertEquals("EURUSDRetailLondon", slot.getPK());
        assertEquals(TimeSlot.getPK("EURUSD", "Retail", "London"), slot.getPK());
        assertEquals(slot, slot("EURUSD"));
        // Asking a ccy-pair slot for a single currency throws rather than returning a value.
        assertRefused("a ccy of a ccy pair slot", () -> slot.getCcy());
        slot.setEndTimeZone(null);
        assertRefused("no end time zone", () -> slot.validate());
        TimeSlot neither = slot(null);
        assertRefused("neither ccy nor pair", () -> neither.validate());

        InterestTradeability tradeability = new InterestTradeability();
        tradeability.setCcy("EUR");
        assertFalse(tradeability.isCcyPairTradeability());
        assertEquals("EUR", tradeability.getCcy());
        // A currency tradeability likewise throws when it is asked for a pair.
        assertRefused("a pair of a ccy tradeability", () -> tradeability.getCcyPair());
    }
}
