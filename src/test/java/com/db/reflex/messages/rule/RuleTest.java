/*
 * Checks rule conditions parsed from text: their results against a set of news figures, that
 * printed text parses back to the same condition, that a missing figure raises
 * NotEnoughDataException and malformed text a ParseException, and that a rule sent on the rule
 * channel arrives with the same fields and evaluates the same. The matches helper runs each
 * condition twice, once from the original text and once from its printed form. The last test
 * starts an embedded broker, wires a recording listener to a subscriber, and publishes through a
 * carrier.
 */
package com.db.reflex.messages.rule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.db.reflex.messages.EmbeddedBroker;
import com.db.reflex.messages.Recorder;
import com.db.reflex.messages.command.ManualShadeCommand;
import com.db.reflex.messages.jms.JmsPublisher;
import com.db.reflex.messages.news.NewsItem;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RuleTest {

    /**
     * Reads the array as alternating name and value pairs; an odd length throws
     * ArrayIndexOutOfBoundsException on the missing value. For example, eight entries give four
     * news items.
     */
    private static Set news(Object[] keysAndValues) {
        Set news = new HashSet();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            news.add(new NewsItem((String) keysAndValues[i], keysAndValues[i + 1]));
        }
        return news;
    }

    /**
     * NFP is 175, UR 4.5, CPI 2.1 and CCY EUR; the worked results below use these values, and no
     * test changes this set.
     */
    private static final Set NEWS = news(new Object[] { "NFP", new Long(175), "UR", new Double(4.5), "CPI",
            new Double(2.1), "CCY", "EUR" });

    /**
     * Parses the condition, checks that its text parses back to a condition that prints the same, and
     * evaluates both.
     */
    private static boolean matches(String text, Set news) throws Exception {
        Condition condition = RuleParser.parseCondition(text);
        Condition again = RuleParser.parseCondition(condition.toString());
        assertEquals(condition.toString(), again.toString());
        boolean matches = condition.matches(news);
        // The condition text doubles as the assertion message, so a mismatch names the failing
        // condition.
        assertEquals(text, matches, again.matches(news));
        return matches;
    }

    private static void assertNotEnoughData(String text, Set news) throws Exception {
        try {
            RuleParser.parseCondition(text).matches(news);
            // The AssertionError from fail is not caught, so evaluation must throw
            // NotEnoughDataException to pass.
            fail("no NotEnoughDataException for " + text);
        } catch (NotEnoughDataException expected) {
        }
    }

    @Test
    public void conditionsEvaluateAgainstNewsAndPrintTextThatParsesBack() throws Exception {
        assertTrue(matches("NFP>100 and UR<5 or CCY='USD'", NEWS));
        // 175 - 100 = 75 > 50, UR >= 5 is false and CPI * 2 = 4.2 <= 4 is false, so the negation
        // is true; with 4.5 on the next line, 4.2 <= 4.5 turns the result false.
        assertTrue(matches("NFP - 100 > 50 and not (UR >= 5 or CPI * 2 <= 4)", NEWS));
        assertFalse(matches("NFP - 100 > 50 and not (UR >= 5 or CPI * 2 <= 4.5)", NEWS));
        // "and" binds tighter than "or": UR < 4 fails, but CPI > 2 alone makes the line true,
        // while the parenthesised form on the next line requires UR < 4 and is false.
        assertTrue(matches("UR < 4 and NFP > 100 or CPI > 2", NEWS));
        assertFalse(matches("UR < 4 and (NFP > 100 or CPI > 2)", NEWS));
        assertEquals("UR < 4 and (NFP > 100 or CPI > 2)", RuleParser.parseCondition("UR<4 and (NFP>100 or CPI>2)")
                .toString());
        // -(175 + 25) = -200, (4.5 + 0.5) * 2 = 10 and -4.5 < -4, so all three hold.
        assertTrue(matches("-(NFP + 25) = -200 and (UR + 0.5) * 2 = 10 and -UR < -4", NEWS));
        // Upper-case AND and IN are accepted; NFP in (150, 175) and CCY in ('GBP', 'EUR') carry
        // the result.
        assertTrue(matches("NFP > 1000 or NFP in (150, 175) AND CCY IN ('GBP', 'EUR')", NEWS));
        assertFalse(matches("NFP not in (150, 175)", NEWS));
        assertTrue(matches("UR between 4 and 5 and not CPI between 1 and 2", NEWS));
        // "_" matches one character and "%" any run, so 'E_R%' matches EUR, while 'EU' without a
        // wildcard does not.
        assertTrue(matches("CCY like 'E_R%' and not CCY like 'EU'", NEWS));
        // GDP is absent from the news, yet every comparison form on a GDP(+) figure is expected to
        // hold, even the contradictory ones.
        assertTrue(matches("GDP(+) > 2 and GDP(+) between 1 and 2 and GDP(+) in (1) and 2 < GDP(+)", NEWS));
        // The missing GDP does not raise here, where NFP > 100 is true, but does in the next test,
        // where the other side is false.
        assertTrue(matches("GDP > 2 or NFP > 100", NEWS));
        // Empty text parses and matches nothing.
        assertFalse(matches("", NEWS));
    }

    @Test
    public void aMissingFigureIsNotEnoughData() throws Exception {
        assertNotEnoughData("GDP > 2", NEWS);
        assertNotEnoughData("GDP > 2 or NFP < 100", NEWS);
        assertNotEnoughData("NFP * GDP > 1", NEWS);
        assertNotEnoughData("NFP - GDP > 1", NEWS);
        assertNotEnoughData("GDP between 1 and 2", NEWS);
        assertNotEnoughData("GDP in (1, 2)", NEWS);
    }

    @Test
    public void textThatDoesNotParseIsAParseException() {
        // Covers a dangling operator, a dangling connective, an unclosed parenthesis, "in" without
        // parentheses, an unknown operator and two comparisons with no connective.
        String[] bad = { "NFP >", "NFP > 1 and", "(NFP > 1", "NFP in 1, 2", "NFP # 1", "NFP > 1 UR < 2" };
        for (int i = 0; i < bad.length; i++) {
            try {
                RuleParser.parseCondition(bad[i]);
                fail("parsed " + bad[i]);
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void aRuleTravelsOnTheRuleChannelAndEvaluatesTheSame() throws Exception {
        EmbeddedBroker.start();
        EmbeddedBroker.alias("Rule", "Rule");
        Recorder recorder = new Recorder();
        RuleSubscriberImpl subscriber = new RuleSubscriberImpl("Rule");
        // The test later reads what the listener received through recorder.first, keyed by the
        // callback name.
        subscriber.addRuleListener((RuleListener) recorder.listener(RuleListener.class));
        JmsPublisher publisher = new JmsPublisher("Rule");

        Condition condition = RuleParser.parseCondition(
                "UR < 4 and (NFP > 100 or CPI > 2) or CCY like 'E%' and NFP(+) between 170 and 180");
        Rule rule = new Rule(new Integer(3), new Integer(11), "Payrolls", new Date(1797206400000L), condition,
                new ManualShadeCommand("EURUSD", 0.0002), 1, true, Rule.SCHEDULED);
        Rule clone = (Rule) rule.clone();
        assertEquals(condition.toString(), clone.getCondition().toString());
        // The first disjunct fails on UR < 4, but CCY like 'E%' and 175 between 170 and 180 make
        // the rule match.
        assertTrue(clone.matches(NEWS));

        RuleCarrier carrier = new RuleCarrier();
        carrier.setRulesChanged(new Rule[] { rule });
        carrier.setRulesRemoved(new Integer[] { new Integer(4) });
        // Both arrays are set before a single send, so one message carries both the changed and
        // the removed rules.
        carrier.send(publisher);

        Rule received = ((Rule[]) recorder.first("rulesChanged"))[0];
        assertEquals("Payrolls", received.getTitle());
        assertEquals(new Integer(11), received.getId());
        assertEquals(rule.getExpectedDate(), received.getExpectedDate());
        assertEquals(0.0002, ((ManualShadeCommand) received.getCommand()).getShade(), 0);
        assertEquals(condition.toString(), received.getCondition().toString());
        assertEquals(rule.getUsedFigures(), received.getUsedFigures());
        // With NFP 175 the condition matches through its second disjunct; with NFP 150 on the
        // second set it matches nothing, so both outcomes are compared.
        Set news = news(new Object[] { "NFP", new Long(175), "UR", new Double(4.5), "CPI", new Double(1.5), "CCY",
                "EUR" });
        assertEquals(condition.matches(news), received.matches(news));
        news = news(new Object[] { "NFP", new Long(150), "UR", new Double(4.5), "CPI", new Double(1.5), "CCY",
                "EUR" });
        assertEquals(condition.matches(news), received.matches(news));
        assertArrayEquals(new Integer[] { new Integer(4) }, (Integer[]) recorder.first("rulesRemoved"));
        // Both the publisher and the subscriber disconnect at the end.
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }
}
