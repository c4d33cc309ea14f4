/*
 * Builds sample messages for tests: a EURUSD config with two ladder groups, rungs, alerts and a
 * cross setup, and a EURJPY spot price with two ladders. Each call builds new objects, so tests
 * may change them freely; printedBy() captures what code writes to System.out.
 */
package com.db.reflex.messages;

import com.db.reflex.messages.config.CcyConfig;
import com.db.reflex.messages.config.CrossConfig;
import com.db.reflex.messages.config.LadderAlert;
import com.db.reflex.messages.config.LadderGroup;
import com.db.reflex.messages.config.LadderRung;
import com.db.reflex.messages.config.MoveAlert;
import com.db.reflex.messages.config.SpreadAlert;
import com.db.reflex.messages.config.SubLadder;
import com.db.reflex.messages.rates.LadderPrice;
import com.db.reflex.messages.rates.ReflexSpotPrice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Messages as the pricing services make them, for tests.
 */
public class Fixtures {

    /**
     * EURUSD with two ladder groups: Ladder1 with an active day sub-ladder (move and spread alerts, a core rung)
     * and a night one, Ladder12 with one sub-ladder; and a cross config.
     */
    public static CcyConfig ccyConfig() {
        // Listed with the largest limit first; tests expect them sorted back as 1000000 then
        // 5000000, with the second one here (last flag true) found as the core rung.
        LadderRung[] dayRungs = { new LadderRung(5000000, 0.0002, 0.0006, "ARMSPT", true, false),
                new LadderRung(1000000, 0.0001, 0.0003, "ARMSPT", true, true) };
        // Tests expect this as Ladder1's active sub-ladder: max spread 0.0006, zeta 0.0002,
        // damping on.
        SubLadder day = new SubLadder("Ladder1", "Day", true, false, "Fri", "17:00", "America/New_York", 0.5,
                new LadderAlert[] { new MoveAlert(0.0005, true), new SpreadAlert(0.0002, true) }, dayRungs);
        // Tests expect damping off and an infinite zeta here.
        SubLadder night = new SubLadder("Ladder1", "Night", false, true, "Sat,Sun", "22:00", "Europe/London", 0,
                null, new LadderRung[] { new LadderRung(2000000, 0.0003, 0.0008, "INDEX", true, false) });
        SubLadder sales = new SubLadder("Ladder12", "Default", true, false, "Fri", "17:00", "GMT", 0, null,
                new LadderRung[] { new LadderRung(10000000, 0.0004, 0.001, "SALES", false, false) });
        // Tests expect Ladder1 as the core ladder and only one of these groups counted as damped.
        LadderGroup[] ladders = { new LadderGroup("Ladder1", 0, true, 0.0001, new SubLadder[] { day, night }),
                new LadderGroup("Ladder12", 0, false, 0, new SubLadder[] { sales }) };
        CrossConfig cross = new CrossConfig("EURUSD", "BARX", "EURGBP", "EBS", "GBPUSD", false, 100, 0.00002);
        return new CcyConfig(17, "EURUSD", "admin", "14-Dec-2026", "BARX", "jsmith", true, 0.0001, 0.00001,
                0.00001, 5, -0.1, 0.2, true, ladders, cross);
    }

    /**
     * @return what the program printed to System.out
     */
    public static String printedBy(Runnable program) {
        // Restored in the finally block, so a throwing program still leaves System.out as it was.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        // Decoded with the platform default charset.
        return printed.toString();
    }

    /**
     * EURJPY with a tradeable core ladder and a ladder with two alerts.
     */
    public static ReflexSpotPrice spotPrice() {
        ReflexSpotPrice price = new ReflexSpotPrice("EURJPY", 162.48, 162.5, "Blend");
        price.setHeader(new Header("PrimarySpotServer"));
        // Tests compare the header in the state preSend() leaves it in.
        price.getHeader().preSend();
        price.setBidSize(1000000);
        price.setReceivedByFeedTime(1190791540042L);
        // Ladder10 is core and tradeable; Ladder2 gets Spread then Move, the order getAlerts() is
        // expected to keep.
        LadderPrice core = new LadderPrice("Ladder10", true);
        core.setTradeable(true);
        LadderPrice other = new LadderPrice("Ladder2", false);
        other.setAddAlert("Spread");
        other.setAddAlert("Move");
        price.setLadders(new LadderPrice[] { core, other });
        return price;
    }
}
