/*
 * Unit tests for the forward and curve value types, run with no messaging at all. Every date is a
 * whole number of days after one fixed spot date, and the helpers build tenors, tradeable forward
 * points and EURUSD rates from a name and a day count. The tests cover the tenor list of
 * ForwardRate, interpolation and change sets on NewForwardRate, merged overrides in ForwardConfig,
 * interpolation and text round trips of Curve, and limit, tradeability and reference checks in
 * CurveConfig.
 */
package com.db.reflex.messages.fwdmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.db.reflex.messages.rates.ForwardRate;
import com.db.reflex.messages.rates.ForwardTenor;
import com.db.reflex.messages.rates.SimplePrice;

import java.util.Date;

import org.junit.Test;

public class ForwardsAndCurvesTest {
    private static final long DAY = 86400000L;
    private static final Date SPOT = new Date(1797206400000L); // 14-Dec-2026 GMT

    private static Date day(int days) {
        // days is an int and DAY a long, so the product is computed in long: day(30) is SPOT plus
        // 2,592,000,000 ms, and a negative count gives a date before spot.
        return new Date(SPOT.getTime() + days * DAY);
    }

    private static Tenor tenor(String name, int days) {
        return new Tenor(day(days), days, name);
    }

    private static ForwardPoint point(String name, int days, double bid, double ask) {
        return new ForwardPoint(tenor(name, days), bid, ask, true);
    }

    private static NewForwardRate rate(ForwardPoint[] points) {
        return new NewForwardRate("EURUSD", "trader", points);
    }

    private static ForwardTenor forwardTenor(String name, int days) {
        ForwardTenor tenor = new ForwardTenor();
        tenor.setTenorName(name);
        tenor.setValueDate(day(days));
        return tenor;
    }

    @Test
    public void forwardRateKeepsItsTenors() {
        ForwardRate rate = new ForwardRate();
        rate.addTenor(forwardTenor("1M", 30));
        rate.addTenor(forwardTenor("1W", 7));
        rate.addTenor(forwardTenor("2M", 60));
        // Tenors stay in the order they were added, not in value-date order, so index 0 is 1M and
        // index 2 is 2M.
        assertEquals("1M", rate.getTenor(0).getTenorName());
        assertEquals("2M", rate.getTenor(2).getTenorName());
        assertEquals("1W", rate.getTenor(day(7)).getTenorName());
        rate.removeTenor(0);
        assertEquals("1W", rate.getTenor(0).getTenorName());
        rate.removeTenor(rate.getTenor("2M"));
        // A negative index is expected to remove nothing, so 1W is left as the only tenor.
        rate.removeTenor(-1);
        assertEquals(1, rate.getNoTenors());
        rate.removeTenor("1W");
        assertEquals(0, rate.getNoTenors());

        rate.addFakeSpot(SPOT);
        // A second fake spot on the same date adds no second tenor, and the one spot tenor has a
        // zero bid.
        rate.addFakeSpot(SPOT);
        assertEquals(1, rate.getNoTenors());
        assertEquals(SPOT, rate.getTenor(0).getValueDate());
        assertEquals(0, rate.getTenor(0).getBid(), 0);
        // the spot has no name, nor area, book or trader
        assertNull(rate.getTenor("1W"));
        rate.removeTenor("1W");
        ForwardTenor spot = new ForwardTenor();
        spot.setValueDate(SPOT);
        // A fresh ForwardTenor that carries only the spot's value date is enough to remove the
        // spot tenor.
        rate.removeTenor(spot);
        assertEquals(0, rate.getNoTenors());
    }

    @Test
    public void newForwardRateInterpolatesBetweenItsPoints() {
        NewForwardRate rate = rate(new ForwardPoint[] { point("SP", 0, 0, 0), point("1W", 7, 0.0003, 0.0004),
                point("1M", 30, 0.0026, 0.0027) });
        SimplePrice oneWeek = rate.getRate(day(7));
        assertEquals(0.0003, oneWeek.getBid(), 0);
        assertEquals(0.0004, oneWeek.getAsk(), 0);
        SimplePrice twoWeeks = rate.getRate(day(14));
        // The two-week value is linear between 1W at day 7 and 1M at day 30: 0.0003 + (14 − 7) /
        // 23 × (0.0026 − 0.0003) = 0.0010 bid, and in the same way 0.0011 ask.
        assertEquals(0.0010, twoWeeks.getBid(), 1e-12);
        assertEquals(0.0011, twoWeeks.getAsk(), 1e-12);
        assertTrue(twoWeeks.isTradeable());
        // Dates before the first point or after the last give null, not an extrapolated price.
        assertNull(rate.getRate(day(-1)));
        assertNull(rate.getRate(day(31)));

        rate.setRate(day(7), 0.0005, 0.0006);
        assertEquals(0.0005, rate.getRate(day(7)).getBid(), 0);
        // Setting a date that has no point leaves the 1W point's bid as it was.
        rate.setRate(day(8), 1, 1);
        assertEquals(0.0005, rate.getRate(day(7)).getBid(), 0);
    }

    @Test
    public void forwardChangesCarryOneRateToAnother() {
        NewForwardRate old = rate(new ForwardPoint[] { point("SP", 0, 0, 0), point("1W", 7, 0.0003, 0.0004),
                point("2W", 14, 0.0007, 0.0008), point("1M", 30, 0.0026, 0.0027) });
        NewForwardRate next = rate(new ForwardPoint[] { point("SP", 0, 0, 0), point("1W", 7, 0.00031, 0.00041),
                point("10D", 10, 0.0005, 0.0006), point("2W", 14, 0.0009, 0.0010) });

        // With a 0.0001 threshold the 1W move of 0.00001 is too small to count. The 2W move of
        // 0.0002 is a change, 10D is added and 1M is removed, which makes three changes in all.
        ForwardChanges changes = old.calcChanges(next, 0.0001);
        assertEquals(3, changes.getChangeCount());
        assertEquals(1, changes.changed.length);
        assertEquals("2W", changes.changed[0].getTenor().getName());
        assertEquals("10D", changes.added[0].getTenor().getName());
        assertEquals("1M", changes.removed[0].getTenor().getName());

        // With the finer threshold every difference is carried, so applying the changes makes old
        // equal to next.
        old.update(old.calcChanges(next, 0.00001));
        assertEquals(next, old);
    }

    @Test
    public void forwardConfigMergesOverridesIntoTheirTenors() {
        ForwardConfig config = new ForwardConfig();
        config.addLimitOverride(tenor("1M", 30), new Double(5000000));
        config.addSpreadOverride(tenor("1W", 7), new Double(0.0002));
        config.addTradeableOverride(tenor("1M", 30), Boolean.FALSE);
        config.addLimitOverride(tenor("2M", 60), new Double(1000000));
        config.addSpreadOverride(tenor("2W", 14), new Double(0.0003));
        // The 1M limit and tradeable overrides merge into one override, so five calls give four
        // overrides, ordered by date as 1W, 2W, 1M, 2M.
        ForwardOverride[] overrides = config.getOverrides();
        assertEquals(4, overrides.length);
        assertEquals("1W", overrides[0].getTenor().getName());
        assertEquals("2W", overrides[1].getTenor().getName());
        assertEquals("2M", overrides[3].getTenor().getName());
        ForwardOverride oneMonth = config.getOverride(day(30));
        assertSame(overrides[2], oneMonth);
        assertEquals(new Double(5000000), oneMonth.getLimit());
        assertEquals(Boolean.FALSE, oneMonth.getTradeable());
        // Fields never set on an override stay null, and a date with no override at all gives
        // null.
        assertNull(oneMonth.getSpread());
        assertNull(config.getOverride(day(20)));

        // Removing index 1 drops the 2W override and leaves the very same 1M override object in
        // place.
        config.removeOverride(1);
        assertEquals(3, config.getOverrides().length);
        assertNull(config.getOverride(day(14)));
        assertSame(oneMonth, config.getOverride(day(30)));
    }

    @Test
    public void curvesInterpolateAndTravelAsText() throws Exception {
        // Two points share the 1M date and the 20D rate is NaN; the creation time passed here is
        // later checked to survive parsing.
        Curve curve = new Curve("EUR", "trader", "Depo", 1797206400123L, new CurvePoint[] {
                new CurvePoint(day(0), 0, "SP", 2.0), new CurvePoint(day(10), 10, "10D", 2.5),
                new CurvePoint(day(20), 20, "20D", Double.NaN), new CurvePoint(day(30), 30, "1M", 3.0),
                new CurvePoint(day(30), 30, "1M", 3.2) });
        assertEquals(2.5, curve.getRate(day(10)), 0);
        assertEquals(2.25, curve.getRate(day(5)), 1e-12);
        // The two 1M rates, 3.0 and 3.2, give their mean 3.1 at that date, and day 5 lies halfway
        // between 2.0 and 2.5.
        assertEquals(3.1, curve.getRate(day(30)), 1e-12);
        assertTrue(Double.isNaN(curve.getRate(day(-1))));
        assertTrue(Double.isNaN(curve.getRate(day(31))));
        assertTrue(Double.isNaN(curve.getRate(day(20))));
        // getRateNonNan skips the NaN 20D point. The expected values fit a line from 2.5 at day 10
        // to 3.0 at day 30; for example, day 25 gives 2.5 + 15 / 20 × 0.5 = 2.875.
        assertEquals(2.75, curve.getRateNonNan(day(20)), 1e-12);
        assertEquals(2.875, curve.getRateNonNan(day(25)), 1e-12);
        assertEquals(2.25, curve.getRateNonNan(day(5)), 1e-12);

        Curve parsed = Curve.parse(curve.toString());
        assertEquals(curve.toString(), parsed.toString());
        assertEquals(curve.getCreationTime(), parsed.getCreationTime());
        // The parsed source joins the second and third constructor arguments with a hyphen.
        assertEquals("trader-Depo", parsed.getSource());
    }

    @Test
    public void uncompoundedCurveGivesThePeriodRates() {
        Curve flat = new Curve("EUR", "trader", "Depo", new CurvePoint[] { new CurvePoint(day(7), 7, "1W", 2.5),
                new CurvePoint(day(30), 30, "1M", 2.5), new CurvePoint(day(91), 91, "3M", 2.5) });
        CurvePoint[] points = flat.getUncompoundedCurve(360, SPOT).getPoints();
        for (int i = 0; i < points.length; i++) {
            assertEquals(2.5, points[i].getMid(), 1e-9);
        }
        Curve rising = new Curve("EUR", "trader", "Depo", new CurvePoint[] { new CurvePoint(day(7), 7, "1W", 2.0),
                new CurvePoint(day(30), 30, "1M", 3.0) });
        points = rising.getUncompoundedCurve(360, SPOT).getPoints();
        assertEquals(2.0, points[0].getMid(), 1e-9);
        // the 1W to 1M forward rate
        assertEquals(3.3043, points[1].getMid(), 1e-3);
        assertEquals("1M", points[1].getTenor().getName());
    }

    @Test
    public void curveConfigGivesLimitsTradeabilityAndReferenceChecks() {
        // The 1M tenor appears twice with different limits, and 3M is the only point that is not
        // tradeable.
        CurveConfig config = new CurveConfig("EUR", 360, "trader", 1, 2, 0.5, new ConfigPoint[] {
                new ConfigPoint(tenor("1W", 7), true, 0.01, 50000000), new ConfigPoint(tenor("1M", 30), true, 0.02,
                        20000000), new ConfigPoint(tenor("1M", 30), true, 0.02, 16000000),
                new ConfigPoint(tenor("3M", 91), false, 0.03, 10000000) }, new CurvePoint[] {
                new CurvePoint(day(7), 7, "1W", 2.5), new CurvePoint(day(30), 30, "1M", 2.7) });
        assertEquals(25000000, config.getLimit(day(7)), 0);
        // Each expected limit at a point is half of a configured limit: 50,000,000 at 1W gives
        // 25,000,000, and the second 1M entry's 16,000,000 gives 8,000,000.
        assertEquals(8000000, config.getLimit(day(30)), 0);
        assertEquals(10000000, config.getLimit(day(20)), 0);
        assertTrue(Double.isNaN(config.getLimit(day(1))));
        // Dates before 1W or after 3M have no limit and give NaN.
        assertTrue(Double.isNaN(config.getLimit(day(92))));

        assertTrue(config.isTradeable(day(7)));
        assertTrue(config.isTradeable(day(20)));
        // Day 60 lies between the tradeable 1M point and the non-tradeable 3M point and is
        // expected not to be tradeable; day 1, before every point, is not tradeable either.
        assertFalse(config.isTradeable(day(60)));
        assertFalse(config.isTradeable(day(1)));

        assertTrue(config.isInRef(day(7), 2.8));
        assertFalse(config.isInRef(day(7), 3.1));
        assertTrue(config.isInRef(day(20), 3.0));
        assertFalse(config.isInRef(day(20), 3.2));
        // Day 60 lies after the last reference curve point at 1M, and there even 9.0 passes.
        assertTrue(config.isInRef(day(60), 9.0));

        config.insertConfigPoint(new ConfigPoint(tenor("2W", 14), false, 0.01, 30000000));
        // The inserted 2W point lands at index 1, between 1W and 1M, and from then on governs day
        // 10: not tradeable, with a limit of 15,000,000, which is half of its 30,000,000.
        assertEquals("2W", config.getPoints()[1].getTenor().getName());
        assertFalse(config.isTradeable(day(10)));
        assertEquals(15000000, config.getLimit(day(10)), 0);
    }
}
