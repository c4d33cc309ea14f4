/*
 * Checks the command and schedule messages: which constructor puts pairs on the spot list and
 * which on the interest API list, which pair arrays are refused, value equality that holds across
 * clones, and how Schedule and Template keep their commands. A Schedule or Template sorts its
 * commands by time offset, finds a command by task ID, removes one by position and gives a deep
 * copy on clone. The helper wraps each command in an enabled or disabled TemplateCommand with a
 * task ID and an offset in milliseconds.
 */
package com.db.reflex.messages.scheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.db.reflex.messages.command.CategoryTradeableCommand;
import com.db.reflex.messages.command.CcyPairManualTradeableCommand;
import com.db.reflex.messages.command.ChangeOwnershipCommand;
import com.db.reflex.messages.command.LadderUntradeableCommand;
import com.db.reflex.messages.command.ReloadDefaultsCommand;
import com.db.reflex.messages.command.SpreadAdjustCommand;
import com.db.reflex.messages.command.TemplateCommand;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

public class SchedulesAndCommandsTest {
    /**
     * A fixed execution time shared by the schedule tests, so a copy moved 1000 ms later has a
     * known order against the original.
     */
    private static final Date CLOSE = new Date(1797264000000L);

    /**
     * Takes the command as OwnershipRequired and casts it to Command, so any argument must be
     * both; every call here passes one of the command classes.
     */
    private static TemplateCommand command(int taskID, long timeOffset, OwnershipRequired command, boolean enabled) {
        return new TemplateCommand(taskID, timeOffset, (com.db.reflex.messages.command.Command) command, enabled);
    }

    @Test
    public void ownershipCommandsSplitSpotAndInterestApiPairs() {
        String[] pairs = { "EURUSD", "USDJPY" };
        assertArrayEquals(pairs, new CcyPairManualTradeableCommand(pairs, true).getCcyPairs());
        // Without the interest API flag the interest list is empty, not null, so callers can take
        // its length directly.
        assertEquals(0, new CcyPairManualTradeableCommand(pairs, true).getInterestApiCcyPairs().length);
        assertArrayEquals(pairs, new CcyPairManualTradeableCommand(pairs, true, true).getInterestApiCcyPairs());
        assertEquals(0, new CcyPairManualTradeableCommand(pairs, true, true).getCcyPairs().length);
        assertArrayEquals(pairs, new ReloadDefaultsCommand(pairs, true).getInterestApiCcyPairs());
        assertArrayEquals(pairs, new ReloadDefaultsCommand(pairs).getCcyPairs());
        // The test expects this constructor to put the pairs on the interest API side and leave
        // the spot list empty, as the next line checks.
        assertArrayEquals(pairs, new CategoryTradeableCommand(pairs, new String[] { "Retail" }, false)
                .getInterestApiCcyPairs());
        assertEquals(0, new CategoryTradeableCommand(pairs, new String[0], false).getCcyPairs().length);
        assertEquals(0, new SpreadAdjustCommand(0.0001, new String[0], pairs).getInterestApiCcyPairs().length);

        // Both null and an empty array must be refused, at construction and through the setter.
        String[][] refused = { null, new String[0] };
        for (int i = 0; i < refused.length; i++) {
            try {
                new ReloadDefaultsCommand(refused[i]);
                fail("accepted " + Arrays.toString(refused[i]));
            } catch (IllegalArgumentException expected) {
            }
            try {
                new CcyPairManualTradeableCommand(pairs, true).setCcyPairs(refused[i]);
                fail("accepted " + Arrays.toString(refused[i]));
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // A ladder command does not carry interest API pairs at all, so the setter throws
            // instead of storing them.
            new LadderUntradeableCommand().setInterestApiCcyPairs(pairs);
            fail("interest API pairs on a ladder command");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void commandsAreEqualByValue() {
        String[] pairs = { "EURUSD" };
        // Separate arrays with the same contents compare equal, so equality compares array
        // contents rather than references.
        assertEquals(new ChangeOwnershipCommand("jsmith", pairs, true, false),
                new ChangeOwnershipCommand("jsmith", new String[] { "EURUSD" }, true, false));
        assertFalse(new ChangeOwnershipCommand("jsmith", pairs, true, false)
                .equals(new ChangeOwnershipCommand("jsmith", pairs, true, true)));
        assertEquals(new SpreadAdjustCommand(0.0001, new String[] { "Ladder1" }, pairs),
                new SpreadAdjustCommand(0.0001, new String[] { "Ladder1" }, pairs).clone());
        assertFalse(new LadderUntradeableCommand(false, new String[] { "Ladder1" }, pairs)
                .equals(new LadderUntradeableCommand(true, new String[] { "Ladder1" }, pairs)));
        // TemplateCommand equality takes in the enabled flag and the wrapped command's pairs, as
        // the next two checks show.
        TemplateCommand template = command(1, 60000, new ReloadDefaultsCommand(pairs), true);
        assertEquals(template, template.clone());
        assertFalse(template.equals(command(1, 60000, new ReloadDefaultsCommand(pairs), false)));
        assertFalse(template.equals(command(1, 60000, new ReloadDefaultsCommand(new String[] { "GBPUSD" }), true)));
    }

    @Test
    public void schedulesKeepCommandsInTimeOrderAndFindTheirPairs() {
        Schedule schedule = new Schedule(7);
        schedule.setExecutionTime(CLOSE);
        // Offsets 120000, 0, 60000 and 30000 are added out of order; they come back as tasks 2, 4,
        // 3, 1, and disabled task 4 keeps its place.
        schedule.addCommand(command(1, 120000, new ReloadDefaultsCommand(new String[] { "EURUSD", "*" }), true));
        schedule.addCommand(command(2, 0, new CcyPairManualTradeableCommand(new String[] { "USDJPY" }, false, true),
                true));
        schedule.addCommand(command(3, 60000, new SpreadAdjustCommand(0.0001, new String[0],
                new String[] { "GBPUSD", "EURUSD" }), true));
        schedule.addCommand(command(4, 30000, new ReloadDefaultsCommand(new String[] { "AUDUSD" }), false));
        assertEquals(2, schedule.getCommands()[0].getTaskID());
        assertEquals(4, schedule.getCommands()[1].getTaskID());
        assertEquals(3, schedule.getCommands()[2].getTaskID());
        assertEquals(1, schedule.getCommands()[3].getTaskID());
        // The expected set leaves out the "*" entry and AUDUSD from disabled task 4; comparing as
        // sets ignores order and repeated EURUSD.
        assertEquals(new HashSet(Arrays.asList(new String[] { "EURUSD", "GBPUSD" })),
                new HashSet(Arrays.asList(schedule.calcAffectedCcyPairs())));
        // Only the pair from the command built with the interest API flag is reported here.
        assertArrayEquals(new String[] { "USDJPY" }, schedule.calcAffectedIApiCcyPairs());

        // getCommand takes a task ID and gives null for an ID that no command has.
        assertEquals(60000, schedule.getCommand(3).getTimeOffset());
        assertNull(schedule.getCommand(9));
        // deleteCommand takes a position: position 1 holds task 4, so task 4 is the one gone.
        schedule.deleteCommand(1);
        assertNull(schedule.getCommand(4));
        assertEquals(3, schedule.getCommands().length);

        schedule.setStatus(Schedule.ACTIVE);
        assertTrue(schedule.isActive());
        // An empty status falls back to NEW rather than being stored.
        schedule.setStatus("");
        assertEquals(Schedule.NEW, schedule.getStatus());
        Schedule copy = (Schedule) schedule.clone();
        assertEquals(schedule, copy);
        // The clone holds its own command objects, so changing one copy's commands leaves the
        // other alone.
        assertNotSame(schedule.getCommands()[0], copy.getCommands()[0]);
        copy.setExecutionTime(new Date(CLOSE.getTime() + 1000));
        // Schedules order by execution time, and a schedule with no time sorts before one that has
        // a time.
        assertTrue(schedule.compareTo(copy) < 0);
        assertTrue(copy.compareTo(schedule) > 0);
        assertTrue(new Schedule(8).compareTo(schedule) < 0);
        // Moving the copy's time breaks equality, so equals takes in the execution time.
        assertFalse(schedule.equals(copy));
        // With no time set, toString prints "no time", and null for name and timezone.
        assertTrue(new Schedule(8).toString().startsWith("Schedule [id: 8, name: null, time: no time, timezone: null"));
    }

    @Test
    public void templatesKeepCommandsInTimeOrder() {
        Template template = new Template("close", new TemplateCommand[0]);
        template.addCommand(command(1, 60000, new ReloadDefaultsCommand(new String[] { "EURUSD" }), true));
        template.addCommand(command(2, 0, new ReloadDefaultsCommand(new String[] { "USDJPY" }), true));
        assertEquals(2, template.getCommands()[0].getTaskID());
        assertEquals(1, template.getCommand(1).getTaskID());
        Template copy = (Template) template.clone();
        assertEquals(template.getCommand(2), copy.getCommand(2));
        // Position 0 holds task 2 after sorting; the clone still has both commands afterwards, so
        // it does not share the list.
        template.deleteCommand(0);
        assertNull(template.getCommand(2));
        assertEquals(2, copy.getCommands().length);
        assertTrue(template.compareTo(new Template("open")) < 0);
    }
}
