/*
 * Tests the editable admin wrappers of a currency config. They add, rename and remove ladder
 * groups, sub-ladders and rungs, each kept unique by name or limit, and check which sub-ladder
 * stays active and how a move limit is set. Each test edits an admin copy built from a fixture
 * config.
 */
package com.db.reflex.messages.config.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.db.reflex.messages.Fixtures;
import com.db.reflex.messages.config.CcyConfig;
import com.db.reflex.messages.config.LadderAlert;
import com.db.reflex.messages.config.LadderGroup;
import com.db.reflex.messages.config.LadderRung;
import com.db.reflex.messages.config.SpreadAlert;
import com.db.reflex.messages.config.SubLadder;

import org.junit.Test;

public class AdminConfigTest {

    /**
     * An inactive sub-ladder with one 1000000 rung, named as given.
     */
    private static AdminSubLadder subLadder(String group, String name) {
        return new AdminSubLadder(group, name, false, false, "Fri", "17:00", "GMT", 0, null,
                new LadderRung[] { new AdminLadderRung(1000000, 0.0001, 0.0003, "INDEX", true, false) });
    }

    @Test
    public void ladderGroupsAreAddedRenamedAndRemovedByUniqueName() {
        AdminCcyConfig config = new AdminCcyConfig(Fixtures.ccyConfig());
        // An admin copy must equal the plain config it wraps, compared from the plain side.
        assertTrue(Fixtures.ccyConfig().equals(config));
        // A group named like an existing one (Ladder1) is refused; a new name is added, making
        // three.
        assertFalse(config.addLadderGroup(new AdminLadderGroup("Ladder1", 0, true, 0,
                new SubLadder[] { subLadder("Ladder1", "Default") })));
        AdminLadderGroup group = new AdminLadderGroup("Ladder20", 0, true, 0,
                new SubLadder[] { subLadder("Ladder20", "Default") });
        assertTrue(config.addLadderGroup(group));
        assertEquals(3, config.getLadders().length);

        // Renaming to a taken name fails; a free name succeeds and reaches the group's sub-ladders
        // too.
        assertFalse(config.setLadderGroupName(group, "Ladder12"));
        assertTrue(config.setLadderGroupName(group, "Ladder21"));
        assertNotNull(config.getLadder("Ladder21"));
        assertEquals("Ladder21", group.getSubLadder(0).getGroupName());

        // Removing two groups leaves only Ladder1.
        config.removeLadderGroup(group);
        config.removeLadderGroup(config.getLadder("Ladder12"));
        assertEquals(1, config.getLadders().length);
        // the last ladder of a priced pair stays
        config.removeLadderGroup(config.getLadder("Ladder1"));
        assertEquals("Ladder1", config.getLadders()[0].getName());
    }

    @Test
    public void aConfigWhoseSubLadderHasOnlyASpreadAlertStillClonesAfterEditing() {
        // A sub-ladder with a spread alert and no move alert must survive admin copying and
        // cloning.
        SubLadder spreadOnly = new SubLadder("Ladder1", "Default", true, false, "Fri", "17:00", "GMT", 0,
                new LadderAlert[] { new SpreadAlert(0.0002, true) }, subLadder("Ladder1", "Default").getRungs());
        CcyConfig config = new CcyConfig(1, "EURGBP", "admin", "14-Dec-2026", "BARX", "jsmith", true, 0, 0.00001,
                0.00001, 5, 0, 0, false,
                new LadderGroup[] { new LadderGroup("Ladder1", 0, true, 0, new SubLadder[] { spreadOnly }) }, null);
        assertTrue(config.equals(new AdminCcyConfig(config)));
        assertEquals(config, config.clone());
    }

    @Test
    public void subLaddersAreAddedRenamedAndRemovedAndTheActiveOneMoves() {
        AdminLadderGroup group = (AdminLadderGroup) new AdminCcyConfig(Fixtures.ccyConfig()).getLadder("Ladder1");
        // A duplicate sub name is refused, and an added sub-ladder is expected to lose its active
        // flag.
        assertFalse(group.addSubLadder(subLadder("Ladder1", "Night")));
        AdminSubLadder weekend = subLadder("Ladder1", "Weekend");
        weekend.setActive(true);
        assertTrue(group.addSubLadder(weekend));
        assertFalse(weekend.isActive());
        // Renaming onto Day fails; Holiday is free.
        assertFalse(group.setSubLadderName(weekend, "Day"));
        assertTrue(group.setSubLadderName(weekend, "Holiday"));
        assertEquals(3, group.getSubLadderCount());

        // Removing the active Day passes the active role to Night, and later removing Night passes
        // it to Holiday.
        group.removeSubLadder(group.getSubLadder("Day"));
        assertEquals("Night", group.getActiveSubLadder().getSubName());
        assertTrue(group.getActiveSubLadder().isActive());
        group.setActive((AdminSubLadder) group.getSubLadder("Holiday"));
        // Choosing a new active sub-ladder marks the group dirty.
        assertTrue(group.isDirty());
        group.removeSubLadder(group.getSubLadder("Night"));
        assertEquals("Holiday", group.getActiveSubLadder().getSubName());
        // the last sub-ladder stays
        group.removeSubLadder(group.getSubLadder("Holiday"));
        assertEquals(1, group.getSubLadderCount());
    }

    @Test
    public void rungsAreKeptSortedByUniqueLimit() {
        AdminSubLadder night = (AdminSubLadder) new AdminCcyConfig(Fixtures.ccyConfig()).getLadder("Ladder1")
                .getSubLadder("Night");
        // A rung with a limit already present (2000000) is refused; the others are inserted in
        // limit order.
        assertFalse(night.addRung(new AdminLadderRung(2000000, 0.0001, 0.0002, "INDEX", true, false)));
        assertTrue(night.addRung(new AdminLadderRung(9000000, 0.0004, 0.0009, "INDEX", true, false)));
        assertTrue(night.addRung(new AdminLadderRung(500000, 0.0001, 0.0002, "INDEX", true, true)));
        assertEquals(500000, night.getRung(0).getMaxTradingLimit(), 0);
        assertEquals(2000000, night.getRung(1).getMaxTradingLimit(), 0);
        assertEquals(9000000, night.getRung(2).getMaxTradingLimit(), 0);
        // Removing the middle rung leaves two, and its limit no longer matches.
        night.removeLadderRung(night.getRung(1));
        assertEquals(2, night.getRungCount());
        assertNull(night.getRung(2000000.0));
        // Rungs given out of order are stored sorted; null clears them all.
        night.setRungs(new AdminLadderRung[] { new AdminLadderRung(3000000, 0, 0, "INDEX", true, false),
                new AdminLadderRung(1000000, 0, 0, "INDEX", true, false) });
        assertEquals(1000000, night.getRung(0).getMaxTradingLimit(), 0);
        night.setRungs(null);
        assertEquals(0, night.getRungCount());

        // Night had no alerts, so setting a move limit adds a move alert at index 0; a second call
        // changes its limit.
        night.setMoveLimit(0.0007);
        assertEquals(0.0007, night.getMoveAlert().getMaxMove(), 0);
        assertEquals(night.getMoveAlert(), night.getAlerts()[0]);
        night.setMoveLimit(0.0008);
        assertEquals(0.0008, night.getMoveAlert().getMaxMove(), 0);
    }
}
