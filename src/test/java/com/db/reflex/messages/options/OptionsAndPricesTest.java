/*
 * Checks that the option enums resolve by name, short name and numeric value, that option
 * descriptions and vol surface cell entries compare by value, that the price classes treat tiny
 * rate differences as equal, and that an odd-pip price prints its rates, tradeability and
 * placement. Each test builds its own objects, so no state is shared between them.
 */
package com.db.reflex.messages.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.db.reflex.messages.Fixtures;
import com.db.reflex.messages.Header;
import com.db.reflex.messages.rates.BasicSpotPrice;
import com.db.reflex.messages.rates.OddPipAwarePriceImpl;
import com.db.reflex.messages.rates.ReflexSpotPrice;
import com.db.reflex.messages.rates.SimplePriceImpl;

import java.util.Arrays;

import org.junit.Test;

public class OptionsAndPricesTest {

    /**
     * Fixes every field except call/put and delta, so the equality checks below differ only in
     * those two arguments.
     */
    private static OptionDescription option(CallPut callPut, Delta delta) {
        return new OptionDescription("EURUSD", "USD", "EUR", ZoneCut.NY, callPut, Strategy.VANILLA_CALL, delta, "1M");
    }

    @Test
    public void optionTypesAreLookedUp() {
        assertSame(CallPut.PUT, CallPut.CALL.invert());
        assertSame(CallPut.CALL, CallPut.PUT.invert());
        assertSame(CallPut.PUT, CallPut.valueOf("PUT"));
        assertSame(Strategy.RISK_REVERSAL, Strategy.forShortName("r/r"));
        assertSame(Strategy.BUTTERFLY, Strategy.forShortName("FLY"));
        // The fail call throws an AssertionError, which this catch does not swallow, so an unknown
        // short name must raise IllegalStateException rather than return null.
        try {
            Strategy.forShortName("XX");
            fail("found a strategy for XX");
        } catch (IllegalStateException expected) {
        }
        assertSame(ZoneCut.TK, ZoneCut.valueOf("TK"));
        assertEquals("Tokyo", ZoneCut.TK.getFullName());
        assertSame(Delta.PERCENT_25, Delta.valueOf(25));
        Delta five = Delta.valueOf(5);
        assertEquals(5, five.getValue(), 0);
        // A delta that is not one of the named constants still comes back as the same instance on
        // a second lookup.
        assertSame(five, Delta.valueOf(5));
    }

    @Test
    public void optionsAndVolatilityEntriesAreEqualByValue() {
        assertEquals(option(CallPut.CALL, Delta.PERCENT_25), option(CallPut.CALL, Delta.PERCENT_25));
        assertEquals(option(CallPut.CALL, Delta.PERCENT_25).hashCode(), option(CallPut.CALL, Delta.PERCENT_25)
                .hashCode());
        assertNotEquals(option(CallPut.CALL, Delta.PERCENT_25), option(CallPut.PUT, Delta.PERCENT_25));
        // A null delta must differ from a set one, while two options with both fields null must
        // still be equal, so equals has to cope with nulls on either side.
        assertNotEquals(option(CallPut.CALL, Delta.PERCENT_25), option(CallPut.CALL, null));
        assertEquals(option(null, null), option(null, null));
        // List.contains compares PUT against a different enum and a null element, and must find no
        // match.
        assertFalse(Arrays.asList(new Object[] { ZoneCut.NY, null }).contains(CallPut.PUT));

        VolSurfaceCellEntryTO entry = new VolSurfaceCellEntryTO(10.1234561, 5, MarketDataAction.BID, 1);
        // The first values differ by 2e-7 here and by 9e-7 in the next but one line, so the entry
        // tolerates the smaller gap but not the larger.
        assertEquals(entry, new VolSurfaceCellEntryTO(10.1234559, 5, MarketDataAction.BID, 1));
        assertEquals(entry, new VolSurfaceCellEntryTO(entry));
        assertNotEquals(entry, new VolSurfaceCellEntryTO(10.123457, 5, MarketDataAction.BID, 1));
        assertNotEquals(entry, new VolSurfaceCellEntryTO(10.1234561, 5, MarketDataAction.ASK, 1));
    }

    @Test
    public void pricesAreEqualWithinRateTolerance() {
        // A 1e-11 shift in the bid is within tolerance, while 1e-9 in the next check is not.
        assertEquals(new SimplePriceImpl(1.08251, 1.08263, true), new SimplePriceImpl(1.08251 + 1e-11, 1.08263, true));
        assertNotEquals(new SimplePriceImpl(1.08251, 1.08263, true), new SimplePriceImpl(1.08251 + 1e-9, 1.08263,
                true));
        assertNotEquals(new SimplePriceImpl(1.08251, 1.08263, true), new SimplePriceImpl(1.08251, 1.08263, false));

        BasicSpotPrice basic = new BasicSpotPrice("EURUSD", 1.08251, 1.08263, "EBS");
        basic.setHeader(new Header("feed"));
        BasicSpotPrice same = new BasicSpotPrice("EURUSD", 1.08251 + 1e-11, 1.08263, "EBS");
        // Both prices share one header, so the rate is the only difference.
        same.setHeader(basic.getHeader());
        assertEquals(basic, same);
        // Bid size is part of equality even though the rates still match.
        same.setBidSize(1000000);
        assertNotEquals(basic, same);

        ReflexSpotPrice price = Fixtures.spotPrice();
        ReflexSpotPrice other = (ReflexSpotPrice) price.clone();
        other.setAsk(price.getAsk() + 1e-11);
        // The test expects alerts "move" and "SPREAD" on ladder 1 to leave the clone equal to the
        // original, while "Move" and "Owner" make it differ.
        other.getLadder(1).setAlerts(new String[] { "move", "SPREAD" });
        assertEquals(price, other);
        other.getLadder(1).setAlerts(new String[] { "Move", "Owner" });
        assertNotEquals(price, other);
        // A fresh clone isolates the tradeable flag on ladder 1 from the earlier changes.
        other = (ReflexSpotPrice) price.clone();
        other.getLadder(1).setTradeable(true);
        assertNotEquals(price, other);
    }

    @Test
    public void oddPipPricePrintsItsRatesAndPlacement() {
        // The bid prints as 1.082515, so the trailing 0.000000000000004 does not appear in
        // toString.
        OddPipAwarePriceImpl price = new OddPipAwarePriceImpl(1.082515000000004, 1.08263, true);
        // A placement of -1 prints Bid, 1 prints Ask and 0 prints Neutral.
        price.setOddPipPlacement(-1);
        assertEquals("1.082515/1.08263/Tradeable/Bid", price.toString());
        price.setOddPipPlacement(1);
        price.setTradeable(false);
        assertEquals("1.082515/1.08263/Untradeable/Ask", price.toString());
        price.setOddPipPlacement(0);
        assertEquals("1.082515/1.08263/Untradeable/Neutral", price.toString());
    }
}
