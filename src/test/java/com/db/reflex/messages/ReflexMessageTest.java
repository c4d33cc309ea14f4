/*
 * Checks that a fixture spot price survives a round trip through its toString() text and
 * ReflexMessage.parse: the header, the whole message, each field, the ladder flags and the alert
 * order.
 */
package com.db.reflex.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.db.reflex.messages.rates.ReflexSpotPrice;

import org.junit.Test;

public class ReflexMessageTest {

    @Test
    public void spotPriceRoundTripsThroughTheDefaultSerializer() throws Exception {
        ReflexSpotPrice price = Fixtures.spotPrice();

        // The text form is parsed back into a new ReflexSpotPrice instance.
        ReflexSpotPrice back = (ReflexSpotPrice) ReflexMessage.parse(price.toString(), ReflexSpotPrice.class);

        assertEquals(price.getHeader().getID(), back.getHeader().getID());
        // The header ID is checked alone first, so a mismatch there is reported before full header
        // equality.
        assertEquals(price.getHeader(), back.getHeader());
        assertEquals(price, back);
        assertEquals("EURJPY", back.getCcyPair());
        assertEquals("Blend", back.getSource());
        assertEquals(1000000, back.getBidSize(), 0);
        assertEquals(1190791540042L, back.getReceivedByFeedTime());
        assertEquals(2, back.getLaddersSize());
        assertEquals("Ladder10", back.getLadder(0).getLadderName());
        assertEquals(true, back.getLadder(0).getCore());
        assertEquals(true, back.getLadder(0).isTradeable());
        assertEquals(false, back.getLadder(1).getCore());
        assertArrayEquals(new String[] { "Spread", "Move" }, back.getLadder(1).getAlerts());
        // Equal text confirms the form is stable across a second serialization.
        assertEquals(price.toString(), back.toString());
    }
}
