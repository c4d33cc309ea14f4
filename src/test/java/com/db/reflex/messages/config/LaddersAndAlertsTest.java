/*
 * Exercises the config and rate types behind ladders. It covers when spread and move alerts
 * trigger, how sub-ladders order rungs and pick a limit rung, and how a currency config finds its
 * core and damped ladders. It also covers how alerts are built from class names and how ladder
 * prices keep their alerts. Most cases start from the Fixtures EURUSD config.
 */
package com.db.reflex.messages.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.db.reflex.messages.Fixtures;
import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.rates.BasicSpotPrice;
import com.db.reflex.messages.rates.LadderPrice;
import com.db.reflex.messages.rates.ReflexSpotPrice;
import com.db.reflex.messages.rates.SimplePriceImpl;

import java.util.Arrays;

import org.junit.Test;

public class LaddersAndAlertsTest {

    /**
     * Price 0.0001 either side of the mid, so mid(1.1000) is 1.0999/1.1001 with a 0.0002 spread.
     */
    private static SimplePriceImpl mid(double mid) {
        return new SimplePriceImpl(mid - 0.0001, mid + 0.0001, true);
    }

    @Test
    public void spreadAlertGoesActiveWhenTheSpreadExceedsMaxSpreadPlusZeta() {
        // Max spread 0.0006 plus zeta 0.0002 gives 0.0008: a spread of exactly 0.0008 stays
        // inactive and 0.00081 goes active.
        assertFalse(SpreadAlert.checkTradeability(0.0008, 0.0006, 0.0002));
        assertTrue(SpreadAlert.checkTradeability(0.00081, 0.0006, 0.0002));
        // the spread of a price carries rounding error
        assertFalse(SpreadAlert.checkTradeability(1.1008 - 1.1000, 0.0006, 0.0002));

        SubLadder day = Fixtures.ccyConfig().getLadder("Ladder1").getActiveSubLadder();
        SpreadAlert alert = day.getSpreadAlert();
        assertEquals(0.0006, day.getMaxSpread(), 0);
        // With the day sub-ladder's 0.0006 and 0.0002, a 0.0008 spread stays clear and a 0.0009
        // spread triggers.
        assertFalse(alert.isActive(new BasicSpotPrice("EURUSD", 1.1000, 1.1008, "BARX"), day));
        assertTrue(alert.isActive(new BasicSpotPrice("EURUSD", 1.1000, 1.1009, "BARX"), day));
    }

    @Test
    public void moveAlertGoesActiveOnAMoveAndClearsOnceThreeMidsSettle() throws Exception {
        // Max move 0.0010: a mid step of 0.0009 stays clear and a step of 0.0020 triggers.
        MoveAlert alert = new MoveAlert(0.0010, true);
        assertFalse(alert.checkPrice(mid(1.1000), mid(1.1009), 0));
        // A previous price made with the false flag and zero rates raises nothing, even on a jump
        // to 1.2000.
        assertFalse(alert.checkPrice(new SimplePriceImpl(0, 0, false), mid(1.2000), 0));
        assertTrue(alert.checkPrice(mid(1.1000), mid(1.1020), 0));
        // the ring of three fills with the mids that follow
        assertTrue(alert.checkPrice(mid(1.1020), mid(1.1021), 0));
        assertTrue(alert.checkPrice(mid(1.1021), mid(1.1019), 0));
        // a mid away from the history keeps it active
        assertTrue(alert.checkPrice(mid(1.1019), mid(1.1035), 0));
        // A 0.0009 step back to 1.1026 is expected to clear the alert.
        assertFalse(alert.checkPrice(mid(1.1035), mid(1.1026), 0));
        // the shade comes off the last mid
        assertFalse(alert.checkPrice(mid(1.1000), mid(1.1018), -0.0010));
        assertTrue(alert.checkPrice(mid(1.1000), mid(1.1018), 0.0010));
        // After a manual reset, a 0.0001 step leaves it clear.
        alert.setActive(false);
        assertFalse(alert.isActive());
        assertFalse(alert.checkPrice(mid(1.1018), mid(1.1019), 0));

        // a config read back does not carry that an alert was active, nor its full history with it
        CcyConfig config = Fixtures.ccyConfig();
        MoveAlert sent = config.getLadder("Ladder1").getActiveSubLadder().getMoveAlert();
        // Three 0.0020 jumps against the fixture's 0.0005 limit each report active on the sent
        // copy.
        for (int i = 0; i < 3; i++) {
            assertTrue(sent.checkPrice(mid(1.1000), mid(1.1020), 0));
        }
        MoveAlert back = ((CcyConfig) ReflexMessage.parse(config.toString(), CcyConfig.class)).getLadder("Ladder1")
                .getActiveSubLadder().getMoveAlert();
        // The parsed copy still triggers on its first jump.
        assertTrue(back.checkPrice(mid(1.1000), mid(1.1020), 0));
    }

    @Test
    public void subLaddersKeepRungsSortedAndFindTheirLimits() {
        SubLadder day = Fixtures.ccyConfig().getLadder("Ladder1").getActiveSubLadder();
        // Fixture rungs come back sorted ascending.
        assertEquals(1000000, day.getRung(0).getMaxTradingLimit(), 0);
        assertEquals(5000000, day.getRung(1).getMaxTradingLimit(), 0);
        // Expected limit rung is the smallest limit at or above the amount: 500000 gives 1000000,
        // 1000001 gives 5000000, and 6000000, above every rung, gives null.
        assertSame(day.getRung(0), day.getLimitRung(500000));
        assertSame(day.getRung(1), day.getLimitRung(1000001));
        assertNull(day.getLimitRung(6000000));
        // getRung(double) needs an exact limit, so 2000000 matches nothing.
        assertSame(day.getRung(1), day.getRung(5000000.0));
        assertNull(day.getRung(2000000.0));
        assertTrue(day.isDampingActive());
        assertEquals(0.0002, day.getZeta(), 0);
        SubLadder night = Fixtures.ccyConfig().getLadder("Ladder1").getSubLadder("Night");
        assertFalse(night.isDampingActive());
        assertEquals(Double.POSITIVE_INFINITY, night.getZeta(), 0);

        // Its 1000000 rung has its first flag false and is expected to be passed over, so 500000
        // lands on the 3000000 rung.
        SubLadder disabled = new SubLadder("Ladder9", "Default", true, false, "Fri", "17:00", "GMT", 0, null,
                new LadderRung[] { new LadderRung(1000000, 0.0001, 0.0002, "INDEX", false, false),
                        new LadderRung(3000000, 0.0002, 0.0004, "INDEX", true, false) });
        assertEquals(3000000, disabled.getLimitRung(500000).getMaxTradingLimit(), 0);
    }

    @Test
    public void ccyConfigFindsItsCoreLadderAndDampedLadders() {
        CcyConfig config = Fixtures.ccyConfig();
        // The core rung is the 1000000 one; there is no Ladder2, so that lookup gives null.
        assertEquals(1000000, config.getCoreRung().getMaxTradingLimit(), 0);
        assertSame(config.getLadder("Ladder1"), config.getCoreLadder());
        assertNull(config.getLadder("Ladder2"));
        assertEquals(1, config.countDampedLadders());
        assertTrue(config.isDampingActive());
        assertFalse(config.isCalculated());
        // The eleven-argument config with source Cross is expected to report itself calculated.
        assertTrue(new CcyConfig(1, "EURJPY", "admin", "14-Dec-2026", "Cross", "jsmith", true, 0, 0.001, 0.001, 3)
                .isCalculated());
        assertEquals(config, config.clone());

        // Built from Ladder12 alone, it has no core rung, no core ladder and no damped ladder.
        CcyConfig noCore = new CcyConfig(1, "EURGBP", "admin", "14-Dec-2026", "BARX", "jsmith", true, 0, 0.00001,
                0.00001, 5, 0, 0, false, new LadderGroup[] { config.getLadder("Ladder12") }, null);
        assertNull(noCore.getCoreRung());
        assertNull(noCore.getCoreLadder());
        assertEquals(0, noCore.countDampedLadders());
    }

    @Test
    public void ladderAlertsAreMadeFromTheirClassNames() {
        // Alerts are made from a class name and a text value; Shade's name and an unknown class
        // both yield null.
        LadderAlert move = LadderAlert.getAlert(MoveAlert.class.getName(), "0.0005", true);
        assertEquals(new MoveAlert(0.0005, true), move);
        assertEquals("Move", move.getType());
        LadderAlert spread = LadderAlert.getAlert("com.db.reflex.messages.config.SpreadAlert", "0.0002", false);
        assertEquals(new SpreadAlert(0.0002, false), spread);
        assertFalse(spread.isEnabled());
        assertNull(LadderAlert.getAlert(Shade.class.getName(), "1", true));
        assertNull(LadderAlert.getAlert("com.example.NoSuchAlert", "1", true));
    }

    @Test
    public void ladderPricesKeepOneOfEachAlert() {
        LadderPrice ladder = new LadderPrice("Ladder1", true);
        // Adding Move twice keeps a single Move, in first-added order; removing an absent Owner
        // changes nothing.
        ladder.setAddAlert("Move");
        ladder.setAddAlert("Spread");
        ladder.setAddAlert("Move");
        assertArrayEquals(new String[] { "Move", "Spread" }, ladder.getAlerts());
        ladder.removeAlert("Owner");
        ladder.removeAlert("Move");
        assertArrayEquals(new String[] { "Spread" }, ladder.getAlerts());
        ladder.clearAlerts();
        assertFalse(Arrays.asList(ladder.getAlerts()).contains("Spread"));
        // Clearing a ladder that never had alerts must not fail.
        new LadderPrice("Ladder2", false).clearAlerts();
        ReflexSpotPrice price = Fixtures.spotPrice();
        // A price whose ladder was cleared still equals its clone.
        price.getLadder(1).clearAlerts();
        assertEquals(price, price.clone());

        // main() is expected to print only Owner; trim() drops the line ending.
        assertEquals("Owner", Fixtures.printedBy(() -> LadderPrice.main(new String[0])).trim());
    }
}
