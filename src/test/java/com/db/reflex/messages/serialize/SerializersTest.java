/*
 * Runs each text serializer over a spot price and a currency config and requires the same text on
 * a second pass, then probes each one's edge cases: empty values, empty array elements, boxed
 * numbers, and class tags naming an unrelated class. It checks that the property read when
 * NVPairSerialize is loaded picks its serializer, by loading that class again in a fresh class
 * loader. The binary paths are covered too: a config written to a stream and read from a bytes
 * message, records that skip unknown trailing fields, the spot price serializer with and without a
 * config, and the ABFX forms of prices and crosses.
 */
package com.db.reflex.messages.serialize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.db.reflex.messages.Fixtures;
import com.db.reflex.messages.Header;
import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.config.CcyConfig;
import com.db.reflex.messages.config.CrossConfig;
import com.db.reflex.messages.config.LadderGroup;
import com.db.reflex.messages.config.SubLadder;
import com.db.reflex.messages.fwdmessages.ForwardConfig;
import com.db.reflex.messages.fwdmessages.ForwardOverride;
import com.db.reflex.messages.fwdmessages.Tenor;
import com.db.reflex.messages.news.NewsItem;
import com.db.reflex.messages.news.NewsItemCarrier;
import com.db.reflex.messages.options.CallPut;
import com.db.reflex.messages.options.Delta;
import com.db.reflex.messages.options.MarketDataAction;
import com.db.reflex.messages.options.OptionDescription;
import com.db.reflex.messages.options.OptionMDSnapshotTO;
import com.db.reflex.messages.options.Strategy;
import com.db.reflex.messages.options.VolSurfaceCellEntryTO;
import com.db.reflex.messages.options.ZoneCut;
import com.db.reflex.messages.rates.ForwardRate;
import com.db.reflex.messages.rates.ForwardTenor;
import com.db.reflex.messages.rates.LadderPrice;
import com.db.reflex.messages.rates.ReflexSpotPrice;
import com.db.reflex.messages.serialize.defaultimpl.NirvanaSpotPriceSerializer;
import com.db.reflex.messages.serialize.defaultimpl.SerializerImpl;
import com.db.reflex.messages.serialize.fastimpl.SerializerFastImpl;
import com.db.reflex.messages.serialize.fastimpl2.SerializerDebugImpl;
import com.db.reflex.messages.serialize.rangeimpl.RangeSerialize;
import com.db.reflex.messages.streaming.ByteArrayDataInputStream;
import com.db.reflex.messages.streaming.ByteArrayDataOutputStream;
import com.db.reflex.messages.streaming.ShortCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.activemq.command.ActiveMQBytesMessage;

import org.junit.Test;

/**
 * The five text serializers on the library's messages, one case each, and the binary forms.
 */
public class SerializersTest {

    /**
     * Deserializing must give an equal object, header included, and serializing that object again
     * must give identical text, so the output depends only on the values.
     */
    private static void roundTrip(Serializer serializer) throws Exception {
        ReflexSpotPrice price = Fixtures.spotPrice();
        String text = serializer.serialize(price, ReflexSpotPrice.class);
        ReflexSpotPrice priceBack = (ReflexSpotPrice) serializer.deserialize(text, ReflexSpotPrice.class);
        assertEquals(price, priceBack);
        assertEquals(price.getHeader(), priceBack.getHeader());
        assertEquals(text, serializer.serialize(priceBack, ReflexSpotPrice.class));

        CcyConfig config = Fixtures.ccyConfig();
        text = serializer.serialize(config, CcyConfig.class);
        CcyConfig configBack = (CcyConfig) serializer.deserialize(text, CcyConfig.class);
        assertEquals(config, configBack);
        assertEquals(text, serializer.serialize(configBack, CcyConfig.class));
    }

    /**
     * Fields of arrays of arrays and of maps, for the fast serializer.
     */
    public static class Grid {
        /**
         * Package-private with no accessors, so the fast serializer has to fill the fields
         * directly; the rows have lengths 1, 2 and 1.
         */
        int[][] rows;
        /**
         * An array of raw maps, checked element by element with Map equality after the round trip.
         */
        Map[] maps;
    }

    @Test
    public void fastImpl() throws Exception {
        SerializerFastImpl serializer = new SerializerFastImpl();
        roundTrip(serializer);

        Grid grid = new Grid();
        grid.rows = new int[][] { { 1 }, { 2, 3 }, { 4 } };
        Map entries = new HashMap();
        entries.put("a", "1");
        entries.put("b", "2");
        grid.maps = new Map[] { entries };
        Grid gridBack = (Grid) serializer.deserialize(serializer.serialize(grid, Grid.class), Grid.class);
        assertArrayEquals(grid.rows, gridBack.rows);
        assertArrayEquals(grid.maps, gridBack.maps);

        // an empty value leaves the field or element null
        Tenor tenor = (Tenor) serializer.deserialize("(date=|dayCount=7|name=|)", Tenor.class);
        assertNull(tenor.getDate());
        assertNull(tenor.getName());
        // The one non-empty value is still parsed when its neighbours are empty.
        assertEquals(7, tenor.getDayCount());
        // With this serializer the empty slot between two commas stays as a null element, giving
        // three elements; the default serializer drops it instead.
        LadderPrice ladder = (LadderPrice) serializer.deserialize(
                "(ladderName=\"Ladder1\"|alerts={\"Spread\",,\"Move\"}|)", LadderPrice.class);
        assertArrayEquals(new String[] { "Spread", null, "Move" }, ladder.getAlerts());
    }

    @Test
    public void defaultImpl() throws Exception {
        SerializerImpl serializer = new SerializerImpl();
        roundTrip(serializer);

        // a sign left open inside a string is plain text, and no element is made between two commas
        assertArrayEquals(new String[] { "a(b", "c" },
                (String[]) serializer.deserialize("{\"a(b\",\"c\"}", String[].class));
        // Three slots with the middle one empty give two ints, not three.
        assertArrayEquals(new int[] { 1, 2 }, (int[]) serializer.deserialize("{1,,2}", int[].class));
        // A null element in a Date array survives the round trip in its position.
        Date[] dates = { new Date(1797206400000L), null };
        assertArrayEquals(dates,
                (Date[]) serializer.deserialize(serializer.serialize(dates, Date[].class), Date[].class));
    }

    @Test
    public void fastImpl2() throws Exception {
        // Named in full because the imported SerializerImpl is the default one from another
        // package.
        Serializer serializer = new com.db.reflex.messages.serialize.fastimpl2.SerializerImpl();
        roundTrip(serializer);

        NewsItemCarrier carrier = new NewsItemCarrier();
        // The value is boxed as a Double, and must come back as a Double equal to 150.5 rather
        // than another number type.
        carrier.setNews(new NewsItem[] { new NewsItem("NFP", new Double(150.5)) });
        NewsItemCarrier carrierBack = (NewsItemCarrier) serializer.deserialize(
                serializer.serialize(carrier, NewsItemCarrier.class), NewsItemCarrier.class);
        assertEquals(new Double(150.5), carrierBack.getNews()[0].getValue());
    }

    @Test
    public void debugImpl() throws Exception {
        roundTrip(new SerializerDebugImpl());

        // Captures what the debug serializer's main prints; the second line parses to an EURJPY
        // price with 17 ladders, and re-printing the price parsed from the first line gives
        // exactly the second line.
        String[] lines = Fixtures.printedBy(() -> SerializerDebugImpl.main(new String[0])).split("\n");
        ReflexSpotPrice sample = (ReflexSpotPrice) ReflexMessage.parse(lines[1], ReflexSpotPrice.class);
        assertEquals("EURJPY", sample.getCcyPair());
        assertEquals(17, sample.getLaddersSize());
        assertEquals(((ReflexSpotPrice) ReflexMessage.parse(lines[0], ReflexSpotPrice.class)).toString(), lines[1]);
    }

    @Test
    public void rangeImpl() throws Exception {
        roundTrip(new RangeSerialize());

        // The date is written as day, month name, year and time in quotes and read into a Date.
        Tenor noon = (Tenor) new RangeSerialize().deserialize("(date=\"14-Dec-2026 12:00:00\"|name=\"SP\"|)",
                Tenor.class);
        assertEquals(new Date(1797249600000L), noon.getDate());
    }

    /**
     * A class named in a message is made only where the declared class, or a subclass of it, is wanted.
     */
    @Test
    public void aClassTagNamesTheDeclaredClassOrASubclass() throws Exception {
        // The debug serializer is not in this list; each listed serializer is asked for a spot
        // price from text naming Header, and must throw ParseException instead of building the
        // Header.
        Serializer[] serializers = { new SerializerFastImpl(), new SerializerImpl(),
                new com.db.reflex.messages.serialize.fastimpl2.SerializerImpl(), new RangeSerialize() };
        for (int i = 0; i < serializers.length; i++) {
            try {
                Object parsed = serializers[i].deserialize("(class=" + Header.class.getName() + "|sentBy=\"feed\"|)",
                        ReflexSpotPrice.class);
                fail(serializers[i].getClass().getName() + " made a " + parsed.getClass().getName());
            } catch (ParseException expected) {
            }
        }
    }

    /**
     * NVPairSerialize takes its serializer from the property when it is loaded, else the default one.
     */
    @Test
    public void thePropertyChoosesTheSerializer() throws Exception {
        // The copy of NVPairSerialize already loaded here reports the fast serializer; an unknown
        // class name in the property yields SerializerImpl instead, as the last check shows.
        assertTrue(NVPairSerialize.getSerializer() instanceof SerializerFastImpl);
        assertEquals(RangeSerialize.class.getName(), serializerLoadedWith(RangeSerialize.class.getName()));
        assertEquals(SerializerImpl.class.getName(), serializerLoadedWith("com.example.NoSuchSerializer"));
    }

    /**
     * Loads NVPairSerialize again in a new class loader so its static setup runs with the property
     * set, and gives back only the class name, because classes from two loaders are distinct and
     * an instanceof check against this test's classes would fail.
     */
    private static String serializerLoadedWith(String className) throws Exception {
        String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[path.length];
        for (int i = 0; i < path.length; i++) {
            urls[i] = new File(path[i]).toURI().toURL();
        }
        // A null parent means only the bootstrap classes are shared, so NVPairSerialize and its
        // serializers are loaded afresh from the class path entries.
        ClassLoader loader = new URLClassLoader(urls, null);
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        // Lookups through the thread's context loader then resolve against the fresh loader as
        // well.
        Thread.currentThread().setContextClassLoader(loader);
        System.setProperty(NVPairSerialize.SERIALIZER_CLASSNAME_PROPERTY, className);
        try {
            // Passing true runs the static initializer now, while the property still holds the
            // name.
            Class c = Class.forName(NVPairSerialize.class.getName(), true, loader);
            return c.getMethod("getSerializer").invoke(null).getClass().getName();
        } finally {
            // The property and context loader are put back even when loading fails, so later tests
            // see the JVM as before.
            System.clearProperty(NVPairSerialize.SERIALIZER_CLASSNAME_PROPERTY);
            Thread.currentThread().setContextClassLoader(context);
        }
    }

    @Test
    public void defaultSerializerCarriesEnumsBoxedValuesDatesAndMaps() throws Exception {
        // Enum fields must come back as the same constants, hence assertSame rather than equals.
        OptionMDSnapshotTO snapshot = new OptionMDSnapshotTO(new OptionDescription("EURUSD", "USD", "EUR",
                ZoneCut.NY, CallPut.PUT, Strategy.RISK_REVERSAL, Delta.PERCENT_25, "1M"),
                new VolSurfaceCellEntryTO[] { new VolSurfaceCellEntryTO(1.25, 10, MarketDataAction.BID, 2) });
        OptionMDSnapshotTO snapshotBack = (OptionMDSnapshotTO) ReflexMessage.parse(snapshot.toString(),
                OptionMDSnapshotTO.class);
        assertSame(CallPut.PUT, snapshotBack.getCallPut());
        assertSame(ZoneCut.NY, snapshotBack.getZoneCut());
        assertSame(Strategy.RISK_REVERSAL, snapshotBack.getStrategy());
        assertSame(Delta.PERCENT_25, snapshotBack.getDelta());
        assertEquals(snapshot.getEntries()[0], snapshotBack.getEntries()[0]);

        Tenor oneWeek = new Tenor(new Date(1797811200000L), 7, "1W");
        ForwardConfig config = new ForwardConfig("EURUSD", null, 0.0001, 0.0001, 4, 1, 1, true, "FWD", true,
                new ForwardOverride[] { new ForwardOverride(oneWeek, new Double(1000000), null, Boolean.FALSE) });
        ForwardOverride override = ((ForwardConfig) ReflexMessage.parse(config.toString(), ForwardConfig.class))
                .getOverrides()[0];
        assertEquals(new Double(1000000), override.getLimit());
        assertEquals(null, override.getSpread());
        assertEquals(Boolean.FALSE, override.getTradeable());
        assertEquals(oneWeek, override.getTenor());

        ForwardRate rate = new ForwardRate();
        ForwardTenor tenor = new ForwardTenor();
        // This value date is not a whole second, so the text form has to keep the milliseconds for
        // the dates to match.
        tenor.setValueDate(new Date(1797811234567L));
        tenor.setTenorName("1W");
        rate.addTenor(tenor);
        ForwardRate rateBack = (ForwardRate) ReflexMessage.parse(rate.toString(), ForwardRate.class);
        assertEquals(tenor.getValueDate(), rateBack.getTenor("1W").getValueDate());

        // A Long value has to come back as a Long, and the attribute map with both entries.
        NewsItem item = new NewsItem("NFP", new Long(175));
        Map attributes = new HashMap();
        attributes.put("country", "US");
        attributes.put("period", "Nov");
        item.setAttributes(attributes);
        NewsItemCarrier carrier = new NewsItemCarrier();
        carrier.setNews(new NewsItem[] { item });
        NewsItem itemBack = ((NewsItemCarrier) ReflexMessage.parse(carrier.toString(), NewsItemCarrier.class))
                .getNews()[0];
        assertEquals(attributes, itemBack.getAttributes());
        assertEquals(new Long(175), itemBack.getValue());
    }

    @Test
    public void binaryConfigIsReadBackFromABytesMessage() throws Exception {
        CcyConfig config = Fixtures.ccyConfig();
        // preSend is called before writing, as before a real send, and the header ID written is
        // read back unchanged.
        config.getHeader().preSend();
        ByteArrayDataOutputStream out = new ByteArrayDataOutputStream();
        config.writeStream(out, null);
        ActiveMQBytesMessage message = new ActiveMQBytesMessage();
        message.writeBytes(out.getBytes());
        // reset switches the JMS bytes message from writing to reading and goes back to its start;
        // parse cannot read the body without it.
        message.reset();

        CcyConfig back = (CcyConfig) ReflexMessage.parse(message, CcyConfig.class);
        assertEquals(config, back);
        assertEquals(config.getHeader(), back.getHeader());
        assertEquals(config.getHeader().getID(), back.getHeader().getID());
        assertEquals(config.getCrossConfig(), back.getCrossConfig());
        // These values come from the fixture; nested sub-ladders and rungs must be rebuilt from
        // the bytes, not only the top-level fields.
        assertEquals(17, back.getConfigChangeID());
        assertEquals(-0.1, back.getMinForwardPoints(), 1e-10);
        SubLadder night = back.getLadder("Ladder1").getSubLadder("Night");
        assertEquals("Sat,Sun", night.getEndDays());
        assertEquals("Europe/London", night.getEndTimeZone());
        assertEquals("INDEX", night.getRung(0).getBook());
        assertEquals("SALES", back.getLadder("Ladder12").getActiveSubLadder().getRung(0).getBook());
        assertEquals(0.5, back.getLadder("Ladder1").getActiveSubLadder().getPhi(), 0);

        // a reader skips what a newer writer added to a record
        out = new ByteArrayDataOutputStream();
        // The int inside the record stands for a field that this reader does not know about.
        out.startRecord();
        out.writeString("known");
        out.writeInt(42);
        out.endRecord();
        out.writeString(null);
        ShortCodec.LADDER_NAME_CODEC.encodeString(null, out);
        ByteArrayDataInputStream in = new ByteArrayDataInputStream(out.getBytes());
        in.startRecord();
        assertEquals("known", in.readString());
        // endRecord skips the unread int; reading the two nulls after it proves the stream is left
        // just past the record.
        in.endRecord();
        assertEquals(null, in.readString());
        assertEquals(null, ShortCodec.LADDER_NAME_CODEC.decodeString(in));
    }

    @Test
    public void nirvanaSpotPriceSerializerGivesBackPricesAndLadders() throws Exception {
        NirvanaSpotPriceSerializer serializer = new NirvanaSpotPriceSerializer();
        // The three timestamps are distinct and close to now, and must come back exactly.
        long now = System.currentTimeMillis();
        ReflexSpotPrice price = Fixtures.spotPrice();
        price.setReceivedByFeedTime(now - 2000);
        price.setProcessingStartTime(now - 1500);
        price.setProcessingEndTime(now - 1000);
        price.getLadder(1).setLadderName("Sales desk");
        String id = price.getHeader().getID();

        // With no config given, the ladder names and their tradeable and core flags are rebuilt
        // from the serialized text alone.
        ReflexSpotPrice back = serializer.deserializeBaseSpotRate(serializer.serializeBaseSpotRate(price, 3), "EURJPY",
                null);
        assertEquals(162.48, back.getBid(), 0);
        assertEquals(162.5, back.getAsk(), 0);
        assertEquals("EURJPY", back.getCcyPair());
        assertEquals("Blend", back.getSource());
        // The ID read back is the part of the sent ID after its first colon.
        assertEquals(id.substring(id.indexOf(':') + 1), back.getHeader().getID());
        assertEquals(now - 2000, back.getReceivedByFeedTime());
        assertEquals(now - 1500, back.getProcessingStartTime());
        assertEquals(now - 1000, back.getProcessingEndTime());
        assertEquals("Ladder10", back.getLadder(0).getLadderName());
        assertTrue(back.getLadder(0).isTradeable());
        assertTrue(back.getLadder(0).getCore());
        assertEquals("Sales desk", back.getLadder(1).getLadderName());
        assertFalse(back.getLadder(1).isTradeable());
        assertFalse(back.getLadder(1).getCore());

        // all ladders tradeable: the ladders come from the config
        price.getLadder(1).setTradeable(true);
        // With every ladder tradeable and a config given, the ladder list comes from the config:
        // two ladders, the first Ladder1 marked core.
        back = serializer.deserializeBaseSpotRate(serializer.serializeBaseSpotRate(price, 3), "EURJPY",
                Fixtures.ccyConfig());
        assertEquals(2, back.getLaddersSize());
        assertEquals("Ladder1", back.getLadder(0).getLadderName());
        assertTrue(back.getLadder(0).getCore());
        assertTrue(back.getLadder(1).isTradeable());
        assertFalse(back.getLadder(1).getCore());

        // all untradeable but the always tradeable Ladder3
        price.setLadders(new LadderPrice[] { new LadderPrice("Ladder1", true), new LadderPrice("Ladder3", false) });
        price.getLadder(1).setTradeable(true);
        CcyConfig config = Fixtures.ccyConfig();
        // The second config ladder is replaced by Ladder3, built with true as its third argument;
        // Ladder1 must then come back untradeable and Ladder3 tradeable.
        config.getLadders()[1] = new LadderGroup("Ladder3", 0, true, 0, new SubLadder[0]);
        back = serializer.deserializeBaseSpotRate(serializer.serializeBaseSpotRate(price, 3), "EURJPY", config);
        assertFalse(back.getLadder(0).isTradeable());
        assertTrue(back.getLadder(1).isTradeable());
    }

    @Test
    public void abfxFormsGiveBackPricesAndCrosses() throws Exception {
        ReflexSpotPrice price = Fixtures.spotPrice();
        ReflexSpotPrice back = ReflexSpotPrice.deserializeABFX(new ByteArrayInputStream(price.serializeABFX()));
        assertEquals("EURJPY", back.getCcyPair());
        assertEquals(162.48, back.getBid(), 0);
        assertEquals(162.5, back.getAsk(), 0);
        assertEquals("Ladder10", back.getLadder(0).getLadderName());
        assertTrue(back.getLadder(0).getCore());
        assertTrue(back.getLadder(0).isTradeable());
        assertFalse(back.getLadder(1).isTradeable());
        assertArrayEquals(new String[] { "Untradeable" }, back.getLadder(1).getAlerts());
        // Ten zero bytes are not a price, and the reader gives null for them rather than throwing.
        assertEquals(null, ReflexSpotPrice.deserializeABFX(new ByteArrayInputStream(new byte[10])));

        CrossConfig cross = Fixtures.ccyConfig().getCrossConfig();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        cross.serializeABFX(new DataOutputStream(bytes));
        // a socket may hand over a few bytes at a time
        CrossConfig crossBack = CrossConfig.deserialiseABFX(new FilterInputStream(
                new ByteArrayInputStream(bytes.toByteArray())) {
            // Each read returns at most one byte, so the reader must keep reading until it has
            // every byte it needs instead of relying on a single read.
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        }, "EURUSD");
        // The pair is taken from the argument passed in; both legs, the division flag, percentage
        // and adjustment come from the bytes.
        assertEquals("EURUSD", crossBack.getCcyPair());
        assertEquals("EURGBP", crossBack.getCcyPair1());
        assertEquals("GBPUSD", crossBack.getCcyPair2());
        assertFalse(crossBack.isDivision());
        assertEquals(100, crossBack.getPercentage(), 0);
        assertEquals(0.00002, crossBack.getAdjustment(), 0);
        // A hash set holding the cross must find its clone, so the clone is equal and has the same
        // hash code.
        assertTrue(new HashSet(Arrays.asList(new Object[] { cross })).contains(cross.clone()));
    }
}
