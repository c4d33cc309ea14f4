/*
 * End-to-end tests of each channel's publisher and subscriber types over the embedded broker,
 * together with the channel configuration read from alias system properties. startBroker runs once
 * before the tests: it starts the broker, registers the shared aliases and sets per-alias options,
 * so these system properties form state that every test sees. Most tests hand a Recorder's
 * listener proxy to a subscriber, send through a JmsPublisher, read back the recorded calls, and
 * disconnect both ends at the end. Some tests set further properties, and a few of those clear
 * them again in finally blocks.
 */
package com.db.reflex.messages.jms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.db.reflex.messages.EBSPaidGivenData;
import com.db.reflex.messages.EmbeddedBroker;
import com.db.reflex.messages.Fixtures;
import com.db.reflex.messages.Header;
import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.command.ChangeOwnershipCommand;
import com.db.reflex.messages.command.Command;
import com.db.reflex.messages.command.CommandListener;
import com.db.reflex.messages.command.CommandSubscriberImpl;
import com.db.reflex.messages.command.ManualShadeCommand;
import com.db.reflex.messages.command.TemplateCommand;
import com.db.reflex.messages.config.ArmPosition;
import com.db.reflex.messages.config.ArmShade;
import com.db.reflex.messages.config.BlendConfig;
import com.db.reflex.messages.config.BlendSource;
import com.db.reflex.messages.config.CcyConfig;
import com.db.reflex.messages.config.FutureSource;
import com.db.reflex.messages.config.MoveAlertClear;
import com.db.reflex.messages.conversation.Conversation;
import com.db.reflex.messages.conversation.ConversationChat;
import com.db.reflex.messages.conversation.ConversationFactory;
import com.db.reflex.messages.conversation.ConversationHeartbeat;
import com.db.reflex.messages.conversation.ConversationSpot;
import com.db.reflex.messages.conversation.PriceRequest;
import com.db.reflex.messages.fwdmessages.ConfigPoint;
import com.db.reflex.messages.fwdmessages.Curve;
import com.db.reflex.messages.fwdmessages.CurveConfig;
import com.db.reflex.messages.fwdmessages.CurvePoint;
import com.db.reflex.messages.fwdmessages.ForwardChanges;
import com.db.reflex.messages.fwdmessages.ForwardConfig;
import com.db.reflex.messages.fwdmessages.ForwardOverride;
import com.db.reflex.messages.fwdmessages.ForwardPoint;
import com.db.reflex.messages.fwdmessages.NewForwardRate;
import com.db.reflex.messages.fwdmessages.Tenor;
import com.db.reflex.messages.heartbeat.HeartbeatChecker;
import com.db.reflex.messages.heartbeat.HeartbeatListener;
import com.db.reflex.messages.heartbeat.scheduler.SchedulerHeartbeat;
import com.db.reflex.messages.interestapi.InterestAPIConfigCarrier;
import com.db.reflex.messages.interestapi.InterestConfigCarrierListener;
import com.db.reflex.messages.interestapi.InterestTradeability;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.JMSChannelConfigurationException;
import com.db.reflex.messages.jms.configuration.JMSChannelConfigurationFactoryImpl;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.messages.news.NewsItem;
import com.db.reflex.messages.news.NewsItemCarrier;
import com.db.reflex.messages.news.NewsListener;
import com.db.reflex.messages.news.NewsSubscriberImpl;
import com.db.reflex.messages.rates.BasicSpotPrice;
import com.db.reflex.messages.rates.ForwardRate;
import com.db.reflex.messages.rates.ReflexSpotPrice;
import com.db.reflex.messages.rates.SimplePriceImpl;
import com.db.reflex.messages.remotecontrol.RemoteControlCommand;
import com.db.reflex.messages.remotecontrol.RemoteControlListener;
import com.db.reflex.messages.remotecontrol.RemoteControlResponse;
import com.db.reflex.messages.remotecontrol.RemoteControlSubscriber;
import com.db.reflex.messages.scheduler.Schedule;
import com.db.reflex.messages.scheduler.ScheduleCarrier;
import com.db.reflex.messages.scheduler.ScheduleListener;
import com.db.reflex.messages.scheduler.ScheduleStatus;
import com.db.reflex.messages.scheduler.ScheduleSubscriberImpl;
import com.db.reflex.messages.scheduler.Template;
import com.db.reflex.messages.scheduler.TemplateCarrier;
import com.db.reflex.messages.Recorder;
import com.db.reflex.reflexIIutils.Utils;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each channel's publisher and subscriber, end to end on the embedded broker.
 */
public class ChannelsTest {
    private static final Date SPOT = new Date(1797206400000L); // 14-Dec-2026 GMT
    private static final long DAY = 86400000L;

    @BeforeClass
    public static void startBroker() throws Exception {
        EmbeddedBroker.start();
        // Each alias here names a channel of the same name; tests that need other aliases register
        // them themselves.
        String[] aliases = { "Prices", "Generic", "Compressed", "Async", "Selected", "SpotConfig", "ARMShade",
                "Conversation", "Curves", "ForwardConfig", "ForwardRate", "Command", "News", "Schedule",
                "RemoteControl", "Heartbeat" };
        for (int i = 0; i < aliases.length; i++) {
            EmbeddedBroker.alias(aliases[i], aliases[i]);
        }
        // GenericOut is a second alias for the Generic channel, so a GenericOut publisher reaches
        // Generic subscribers and is expected to share their connection.
        EmbeddedBroker.alias("GenericOut", "Generic");
        // These options are kept for the whole class. Compressed sends bytes, Async hands messages
        // to a handler thread, and Selected passes only messages whose Ccy property is EUR.
        System.setProperty("Compressed.compress", "true");
        System.setProperty("Async.asyncMode", "true");
        System.setProperty("Selected.messageSelector", "Ccy = 'EUR'");
    }

    private static EBSPaidGivenData paidGiven(String ccyPair) {
        // The sender name "feed" becomes the header's sentBy, which the generic channel test
        // checks.
        EBSPaidGivenData data = new EBSPaidGivenData("feed");
        data.setCcyPair(ccyPair);
        data.setPaidPrice("1.08251");
        return data;
    }

    private static String ccyPairOf(Object message) throws Exception {
        // Parsing is expected to work the same on text messages and on compressed bytes messages;
        // the compressed channel test relies on this.
        return ((EBSPaidGivenData) ReflexMessage.parse((Message) message, EBSPaidGivenData.class)).getCcyPair();
    }

    /**
     * @return the JMS connection that the user's JmsConnection holds now
     */
    private static Connection connectionOf(JmsBase user) throws JMSException, NamingException {
        try {
            // Reads the private connection field of the user's JmsConnection by reflection, so
            // tests can close or inspect the underlying JMS connection directly.
            Field connection = JmsConnection.class.getDeclaredField("connection");
            connection.setAccessible(true);
            return (Connection) connection.get(JmsConnection.getConnection(user, false));
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access becomes an AssertionError, which fails the test
            // instead of having to be declared.
            throw new AssertionError(e);
        }
    }

    private static JmsSubscriber subscriber(String alias, Recorder recorder) throws Exception {
        JmsSubscriber subscriber = new JmsSubscriber(alias);
        subscriber.setMessageListener((MessageListener) recorder.listener(MessageListener.class));
        subscriber.start();
        return subscriber;
    }

    @Test
    public void channelConfigurationComesFromTheAliasProperties() {
        // Cfg maps to CfgChannel, so alias and channel differ and the two getters can be told
        // apart.
        EmbeddedBroker.alias("Cfg", "CfgChannel");
        System.setProperty("Cfg.compress", "true");
        System.setProperty("Cfg.ttl", "1000");
        System.setProperty("Cfg.deliveryMode", "persistent");
        System.setProperty("Cfg.messageSelector", "Ccy = 'EUR'");
        PropertyJMSChannelConfigurationFactoryImpl factory = new PropertyJMSChannelConfigurationFactoryImpl();

        JMSChannelConfiguration config = factory.getConfiguration("Cfg");
        assertEquals("Cfg", config.getAlias());
        assertEquals("CfgChannel", config.getChannel());
        // The connection factory name is the channel name with ":tcf" added. No Cfg property sets
        // the server or the channel uid, so both are expected to be the values the alias
        // registration gave.
        assertEquals("CfgChannel:tcf", config.getFullConnectionFactory());
        assertEquals("vm://reflex?create=false", config.getServerName());
        assertEquals("reflex", config.getChannelUID());
        assertTrue(config.isCompressed());
        assertEquals(1000, config.getTtl());
        assertEquals("persistent", config.getDeliveryMode());
        assertEquals("Ccy = 'EUR'", config.getMessageSelector());
        // The options not set above take their defaults: a shared connection, no transactions,
        // synchronous delivery, "default" acknowledgement and no durable subscriber id.
        assertTrue(config.isShareConnection());
        assertFalse(config.isTransacted());
        assertFalse(config.isAsyncMode());
        assertEquals("default", config.getAcknowledgeMode());
        assertEquals(null, config.getDurableSubscriberID());
        // Generic sets no ttl or delivery mode, so its 7,200,000 ms ttl (two hours) and its
        // "default" delivery mode are the defaults.
        assertEquals(7200000, factory.getConfiguration("Generic").getTtl());
        assertEquals("default", factory.getConfiguration("Generic").getDeliveryMode());

        System.setProperty("Redirected.redirect", "Cfg");
        // An alias that has only a redirect property is expected to take the channel of the alias
        // it names.
        assertEquals("CfgChannel", factory.getConfiguration("Redirected").getChannel());

        // The tier property changes how later configurations resolve, so it is cleared in finally
        // to keep it from reaching other tests.
        System.setProperty(JMSChannelConfigurationFactoryImpl.JMS_TIER_PROPERTY, "1");
        try {
            assertEquals("Command.S1201", factory.getConfiguration("Command").getAlias());
            // the tier is kept within the channel's range
            assertEquals("InputForwardRate.S2301", factory.getConfiguration("InputForwardRate").getAlias());
            // a channel without a server is not redirected, nor is a user redirect applied
            assertEquals("Redirected", factory.getConfiguration("Redirected").getAlias());
        } finally {
            System.clearProperty(JMSChannelConfigurationFactoryImpl.JMS_TIER_PROPERTY);
        }
        // A tier passed directly, here 5, gives the S3201 alias without any system property.
        assertEquals("Command.S3201", factory.getConfiguration(null, null, "Command", 5).getAlias());
    }

    @Test
    public void aMissingRequiredKeyFailsTheConstructor() throws Exception {
        EmbeddedBroker.alias("Incomplete", "Generic");
        // Clearing channeluid removes a required key. The JmsSubscriber constructor is expected to
        // reject this with an exception that carries the failed configuration.
        System.clearProperty("Incomplete.channeluid");
        try {
            new JmsSubscriber("Incomplete");
            fail("no configuration exception");
        } catch (JMSChannelConfigurationException e) {
            assertEquals("Incomplete", e.getConfig().getAlias());
        }
    }

    @Test
    public void genericChannelCarriesTextOnASharedConnection() throws Exception {
        Recorder recorder = new Recorder();
        JmsSubscriber subscriber = subscriber("Generic", recorder);
        JmsPublisher publisher = new JmsPublisher("GenericOut");
        // GenericOut and Generic resolve to one channel, and since sharing is on by default, both
        // users are expected to get the very same JmsConnection.
        assertSame(JmsConnection.getConnection(subscriber, false), JmsConnection.getConnection(publisher, false));

        paidGiven("EURUSD").send(publisher);
        Message message = (Message) recorder.first("onMessage");
        assertTrue(message instanceof TextMessage);
        // The JMS type is expected to be the full class name of the message that was sent.
        assertEquals(EBSPaidGivenData.class.getName(), message.getJMSType());
        EBSPaidGivenData received = (EBSPaidGivenData) ReflexMessage.parse(message, EBSPaidGivenData.class);
        assertEquals("EURUSD", received.getCcyPair());
        assertEquals("1.08251", received.getPaidPrice());
        assertEquals("feed", received.getHeader().getSentBy());

        // the subscriber keeps the shared connection when the publisher leaves it
        publisher.jmsDisconnect();
        // A new publisher on the same alias still reaches the subscriber, which kept the shared
        // connection open.
        publisher = new JmsPublisher("GenericOut");
        paidGiven("GBPUSD").send(publisher);
        assertEquals("GBPUSD", ccyPairOf(recorder.first("onMessage")));

        // Once the subscriber has left, a message still sent on the channel reaches no recorded
        // listener.
        subscriber.jmsDisconnect();
        paidGiven("USDJPY").send(publisher);
        recorder.assertNoMoreCalls();
        publisher.jmsDisconnect();
        // Sending on a disconnected publisher is expected to throw JMSException; the
        // AssertionError from fail is not caught, so an accepted send fails the test.
        try {
            paidGiven("USDJPY").send(publisher);
            fail("sent on a disconnected publisher");
        } catch (JMSException expected) {
        }
    }

    @Test
    public void aDeadSharedConnectionIsReplacedOnConnect() throws Exception {
        Recorder recorder = new Recorder();
        JmsSubscriber first = subscriber("Generic", recorder);
        JmsSubscriber second = subscriber("GenericOut", new Recorder());
        JmsConnection dead = JmsConnection.getConnection(first, false);
        connectionOf(first).close();

        // Building a new publisher over the dead connection is expected to drop both subscribers'
        // sessions and install a new JmsConnection. After that, a fresh subscriber is needed to
        // receive again.
        JmsPublisher publisher = new JmsPublisher("GenericOut");
        assertNull(first.getSession());
        assertNull(second.getSession());
        assertNotSame(dead, JmsConnection.getConnection(publisher, false));
        JmsSubscriber subscriber = subscriber("Generic", recorder);
        paidGiven("EURUSD").send(publisher);
        assertEquals("EURUSD", ccyPairOf(recorder.first("onMessage")));
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }

    @Test
    public void theChannelPasswordStaysOutOfTheLogs() throws Exception {
        EmbeddedBroker.alias("Secret", "Generic");
        System.setProperty("Secret.channelpass", "not-for-logs");
        StringWriter logged = new StringWriter();
        // A writer appender on the root logger at DEBUG captures everything logged while the dead
        // connection is replaced and closed.
        WriterAppender appender = new WriterAppender(new SimpleLayout(), logged);
        Logger root = Logger.getRootLogger();
        Level level = root.getLevel();
        root.addAppender(appender);
        root.setLevel(Level.DEBUG);
        try {
            // The first publisher's raw connection is closed, so the second publisher on the same
            // alias meets a dead connection and replaces it; this produces the two log lines
            // checked below.
            connectionOf(new JmsPublisher("Secret")).close();
            new JmsPublisher("Secret").jmsDisconnect();
        } finally {
            // The level and the appender are restored in finally so that later tests log as
            // before.
            root.setLevel(level);
            root.removeAppender(appender);
        }
        assertTrue(logged.toString().contains("connection is dead"));
        assertTrue(logged.toString().contains("Closing connection"));
        // The channel password set above must appear nowhere in the captured output.
        assertFalse(logged.toString().contains("not-for-logs"));
    }

    @Test
    public void aFailedReconnectAttemptClosesItsConnection() throws Exception {
        EmbeddedBroker.alias("Recovering", "Generic");
        System.setProperty("Recovering.channelpass", "recovering");
        final Connection[] failedAttempt = new Connection[1];
        JmsPublisher publisher = new JmsPublisher("Recovering") {
            // Counts jmsConnect calls on this publisher. Only the second call throws, after
            // recording the JMS connection the publisher held at that moment.
            private int connects;

            public void jmsConnect() throws JMSException, NamingException {
                if (++connects == 2) {
                    failedAttempt[0] = connectionOf(this);
                    throw new JMSException("server still starting");
                }
                super.jmsConnect();
            }
        };
        // The recovery sleep time is 0 only around the onException call and is cleared straight
        // after it.
        System.setProperty("autoRecoverySleepTime", "0");
        try {
            // onException is called directly to start recovery, as if the broker had dropped the
            // connection.
            JmsConnection.getConnection(publisher, false).onException(new JMSException("connection lost"));
        } finally {
            System.clearProperty("autoRecoverySleepTime");
        }
        // The connection from the failed attempt must end up closed, and a later attempt must
        // leave the publisher with an open one.
        assertTrue(((ActiveMQConnection) failedAttempt[0]).isClosed());
        assertFalse(((ActiveMQConnection) connectionOf(publisher)).isClosed());
        publisher.jmsDisconnect();
    }

    @Test
    public void compressedChannelCarriesGzippedBytes() throws Exception {
        Recorder recorder = new Recorder();
        JmsSubscriber subscriber = subscriber("Compressed", recorder);
        JmsPublisher publisher = new JmsPublisher("Compressed");
        paidGiven("EURCHF").send(publisher);
        Message message = (Message) recorder.first("onMessage");
        // The compressed alias is expected to send a BytesMessage flagged with a true "compressed"
        // property, which ccyPairOf can still parse.
        assertTrue(message instanceof BytesMessage);
        assertTrue(message.getBooleanProperty("compressed"));
        assertEquals("EURCHF", ccyPairOf(message));
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }

    @Test
    public void asyncModeHandsMessagesOnFromItsOwnThread() throws Exception {
        Recorder recorder = new Recorder();
        JmsSubscriber subscriber = subscriber("Async", recorder);
        // Async mode comes from the Async.asyncMode property set in startBroker.
        assertTrue(subscriber.isAsyncMode());
        JmsPublisher publisher = new JmsPublisher("Async");
        paidGiven("EURCHF").send(publisher);
        paidGiven("EURGBP").send(publisher);
        Object[] call = recorder.nextCall("onMessage");
        // The first delivery is read as a whole recorded call so that its "Async handler" entry
        // can be checked along with its message argument.
        assertEquals("Async handler", call[2]);
        assertEquals("EURCHF", ccyPairOf(((Object[]) call[1])[0]));
        assertEquals("EURGBP", ccyPairOf(recorder.first("onMessage")));
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }

    @Test
    public void asynchronousPeerQueuesMessagesInOrder() throws Exception {
        Recorder recorder = new Recorder();
        // The peer is driven by direct onMessage calls, with no broker involved.
        AsynchronousMessageListenerPeer peer = new AsynchronousMessageListenerPeer("peer");
        peer.setDelegate((MessageListener) recorder.listener(MessageListener.class));
        ActiveMQTextMessage first = new ActiveMQTextMessage();
        ActiveMQTextMessage second = new ActiveMQTextMessage();
        peer.onMessage(first);
        peer.onMessage(second);
        Object[] call = recorder.nextCall("onMessage");
        assertSame(first, ((Object[]) call[1])[0]);
        // Both messages reach the delegate in the order they arrived, the first with the "peer
        // handler" entry, and the queue is empty afterwards.
        assertEquals("peer handler", call[2]);
        assertSame(second, recorder.first("onMessage"));
        assertEquals(0, peer.getQueueSize());
    }

    @Test
    public void messageSelectorPassesOnlyMatchingMessages() throws Exception {
        Recorder recorder = new Recorder();
        JmsSubscriber subscriber = subscriber("Selected", recorder);
        JmsPublisher publisher = new JmsPublisher("Selected");
        EBSPaidGivenData usd = paidGiven("USDJPY");
        usd.addStringProperty("Ccy", "USD");
        // The USD message goes first; it fails the Ccy = 'EUR' selector and must never reach the
        // listener.
        usd.send(publisher);
        EBSPaidGivenData eur = paidGiven("EURJPY");
        eur.addStringProperty("Ccy", "EUR");
        eur.send(publisher);
        Message message = (Message) recorder.first("onMessage");
        assertEquals("EUR", message.getStringProperty("Ccy"));
        assertEquals("EURJPY", ccyPairOf(message));
        // No further call is expected, the USD message included.
        recorder.assertNoMoreCalls();
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }

    @Test
    public void spotPricesReachThePriceListener() throws Exception {
        Recorder recorder = new Recorder();
        PriceSubscriber subscriber = new PriceSubscriber("Prices");
        subscriber.addPriceListener((PriceListener) recorder.listener(PriceListener.class));
        JmsPublisher publisher = new JmsPublisher("Prices");
        ReflexSpotPrice price = Fixtures.spotPrice();
        price.send(publisher);
        ReflexSpotPrice received = (ReflexSpotPrice) recorder.first("priceReceived");
        // The received price and its header must equal the ones that were sent.
        assertEquals(price, received);
        assertEquals(price.getHeader(), received.getHeader());
        assertTrue(received.coreLadderTradeable());
        // a price passed on keeps the header it came with
        String id = price.getHeader().getID();
        price.send(publisher, false);
        assertEquals(id, ((ReflexSpotPrice) recorder.first("priceReceived")).getHeader().getID());
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }

    @Test
    public void spotConfigReachesItsListeners() throws Exception {
        Recorder recorder = new Recorder();
        ConfigSubscriber subscriber = new ConfigSubscriber("SpotConfig");
        // One recorder answers both listener interfaces, so each config type's callback is
        // recorded under its own method name.
        subscriber.addConfigListener((ConfigListener) recorder.listener(new Class[] { BlendConfigListener.class,
                FutureSourceListener.class }));
        subscriber.setInterestAPIMessageListener((InterestConfigCarrierListener) recorder
                .listener(InterestConfigCarrierListener.class));
        Recorder raw = new Recorder();
        // A second alias on the SpotConfig channel lets a plain JmsSubscriber see the raw message
        // format alongside the typed subscriber.
        EmbeddedBroker.alias("SpotConfigRaw", "SpotConfig");
        JmsSubscriber rawSubscriber = subscriber("SpotConfigRaw", raw);
        JmsPublisher publisher = new JmsPublisher("SpotConfig");

        CcyConfig config = Fixtures.ccyConfig();
        config.send(publisher, CcyConfig.class, true, true);
        assertTrue(raw.first("onMessage") instanceof TextMessage);
        CcyConfig received = (CcyConfig) recorder.first("ccyConfigReceived");
        assertEquals(config, received);
        assertEquals(config.getCrossConfig(), received.getCrossConfig());

        // The configmessage.format property switches config messages to binary; it is cleared in
        // finally so that later sends go back to text.
        System.setProperty("configmessage.format", "binary");
        try {
            config.setConfigChangeID(18);
            config.send(publisher, CcyConfig.class, true, true);
        } finally {
            System.clearProperty("configmessage.format");
        }
        assertTrue(raw.first("onMessage") instanceof BytesMessage);
        received = (CcyConfig) recorder.first("ccyConfigReceived");
        assertEquals(config, received);
        // The change id set before the binary send arrives intact.
        assertEquals(18, received.getConfigChangeID());
        assertEquals(config.getHeader(), received.getHeader());

        // MoveAlertClear, BlendConfig, FutureSource and the interest carrier all travel on the
        // SpotConfig channel, and each one reaches its own callback.
        new MoveAlertClear("EURUSD", "Ladder1").send(publisher);
        MoveAlertClear clear = (MoveAlertClear) recorder.first("moveAlertClearReceived");
        assertEquals("Ladder1", clear.getLadderName());

        BlendConfig blend = new BlendConfig();
        blend.setCcyPair("EURUSD");
        blend.setBlendName("Blend");
        BlendSource source = new BlendSource();
        source.setCcyPair("EURUSD");
        source.setBlendSource1("EBS");
        blend.addCalcConf(source);
        blend.setTicks(3);
        blend.send(publisher);
        assertEquals(blend, recorder.first("blendConfigReceived"));

        FutureSource future = new FutureSource("admin");
        future.setPriceSource("CME");
        future.setMultiplier(1.5);
        future.send(publisher);
        FutureSource futureReceived = (FutureSource) recorder.first("futureSourceReceived");
        assertEquals("CME", futureReceived.getPriceSource());
        assertEquals(1.5, futureReceived.getMultiplier(), 0);

        InterestAPIConfigCarrier carrier = new InterestAPIConfigCarrier();
        InterestTradeability tradeability = new InterestTradeability();
        tradeability.setCcyPair("EURUSD");
        tradeability.setManualTradeable(true);
        carrier.setTradeability(tradeability);
        carrier.send(publisher);
        InterestAPIConfigCarrier carrierReceived = (InterestAPIConfigCarrier) recorder.first("onConfigUpdate");
        assertEquals("EURUSD", carrierReceived.getTradeability().getCcyPair());
        assertTrue(carrierReceived.getTradeability().isManualTradeable());

        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
        rawSubscriber.jmsDisconnect();
    }

    @Test
    public void armShadesAndPositionsReachTheArmListeners() throws Exception {
        Recorder recorder = new Recorder();
        ArmSubscriber subscriber = new ArmSubscriber("ARMShade");
        subscriber.addListener((JmsListener) recorder.listener(new Class[] { ArmListener.class, ArmListener2.class }));
        JmsPublisher publisher = new JmsPublisher("ARMShade");
        // The ARM XML goes out as a raw TextMessage through the publisher's producer, with three
        // adjust elements and one position.
        TextMessage message = publisher.getSession().createTextMessage("<arm>"
                + "<adjust><ccypair>CHFJPY</ccypair><buyrate>1.8464</buyrate><pips>-0.1</pips></adjust>"
                + "<adjust><ccypair>EURUSD</ccypair><pips>2.5</pips></adjust>"
                + "<adjust><ccypair>GBPUSD</ccypair><pips></pips></adjust>"
                + "<position><ccy>EUR</ccy><amount>1500000</amount></position></arm>");
        publisher.getProducer().send(message);

        ArmShade shade = (ArmShade) recorder.first("armShadeReceived");
        assertEquals("CHFJPY", shade.getCcyPair());
        assertEquals(0.0, shade.getShade(), 0); // +/-0.1 keeps only its sign
        assertEquals(-1, shade.getOddPip());
        // 2.5 pips keeps 2.5 as the shade with an odd pip of 1, while the following empty pips
        // element gives 0 and 0.
        shade = (ArmShade) recorder.first("armShadeReceived");
        assertEquals(2.5, shade.getShade(), 0);
        assertEquals(1, shade.getOddPip());
        shade = (ArmShade) recorder.first("armShadeReceived");
        assertEquals(0.0, shade.getShade(), 0);
        assertEquals(0, shade.getOddPip());
        // Besides one call per shade, all three shades arrive together in one armShadesReceived
        // call, and the position object is the same one passed in the positions array.
        assertEquals(3, ((ArmShade[]) recorder.first("armShadesReceived")).length);
        ArmPosition position = (ArmPosition) recorder.first("armPositionReceived");
        assertEquals("EUR", position.getCcy());
        assertEquals(1500000, position.getAmount(), 0);
        assertSame(position, ((ArmPosition[]) recorder.first("armPositionsReceived"))[0]);
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }

    @Test
    public void conversationsReachTheConversationListener() throws Exception {
        Recorder recorder = new Recorder();
        ConversationSubscriber subscriber = new ConversationSubscriber("Conversation");
        subscriber.addConversationListener((ConversationListener) recorder.listener(ConversationListener.class));
        JmsPublisher publisher = new JmsPublisher("Conversation");

        Conversation conversation = ConversationFactory.getInstance().createNewSpot(
                new SimplePriceImpl(1.0825, 1.0827, true), "sales", "customer", "GUI", SPOT, "EURUSD", 1000000, "EUR");
        conversation.send(publisher);
        Conversation received = (Conversation) recorder.first("conversationReceived");
        assertEquals(conversation.getConversationID(), received.getConversationID());
        // A new spot conversation is expected to arrive with OFF status, a type, and its first
        // trade's ask and value date.
        assertEquals(Conversation.OFF, received.getStatus());
        assertNotNull(received.getType());
        ConversationSpot trade = (ConversationSpot) received.getTrades()[0];
        assertEquals(1.0827, trade.getAsk(), 0);
        assertEquals(SPOT, trade.getValueDate());

        new ConversationHeartbeat(conversation.getConversationID()).send(publisher);
        assertEquals(conversation.getConversationID(),
                ((ConversationHeartbeat) recorder.first("conversationHeartbeatReceived")).getConversationID());

        PriceRequest request = new PriceRequest("EURUSD", 5000000, "hedge funds");
        request.setPrice(new SimplePriceImpl(1.0824, 1.0828, true));
        request.send(publisher);
        PriceRequest requestReceived = (PriceRequest) recorder.first("priceRequestReceived");
        assertEquals(request.getRequestID(), requestReceived.getRequestID());
        // A request with a price set arrives marked as priced and carries an equal price.
        assertTrue(requestReceived.isPriced());
        assertEquals(new SimplePriceImpl(1.0824, 1.0828, true), requestReceived.getPrice());

        ConversationChat chat = new ConversationChat();
        chat.setHeader(new Header("sales"));
        chat.send(publisher);
        assertEquals("sales", ((ConversationChat) recorder.first("conversationChatReceived")).getHeader().getSentBy());
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }

    @Test
    public void curvesReachTheCurveListener() throws Exception {
        Recorder recorder = new Recorder();
        CurveSubscriber subscriber = new CurveSubscriber("Curves");
        subscriber.addCurveListener((CurveListener) recorder.listener(CurveListener.class));
        // CurvePublisher wraps a JmsPublisher and is closed rather than disconnected.
        CurvePublisher publisher = new CurvePublisher(new JmsPublisher("Curves"));
        Curve curve = new Curve("EUR", "trader", "Depo", new CurvePoint[] { new CurvePoint(SPOT, 0, "SP", 2.5),
                new CurvePoint(new Date(SPOT.getTime() + 30 * DAY), 30, "1M", 2.625) });
        publisher.publish(curve);
        Curve received = (Curve) recorder.first("curveReceived");
        assertEquals(curve, received);
        // Source and creation time survive the trip; the source joins the second and third
        // constructor arguments with a hyphen.
        assertEquals("trader-Depo", received.getSource());
        assertEquals(curve.getCreationTime(), received.getCreationTime());
        publisher.close();
        subscriber.jmsDisconnect();
    }

    @Test
    public void forwardConfigAndRatesReachTheirListeners() throws Exception {
        Recorder recorder = new Recorder();
        ForwardConfigSubscriber configSubscriber = new ForwardConfigSubscriber("ForwardConfig", true);
        configSubscriber.addForwardConfigListener((ForwardConfigListener) recorder.listener(ForwardConfigListener.class));
        ForwardRateSubscriber rateSubscriber = new ForwardRateSubscriber("ForwardRate");
        rateSubscriber.addListener((JmsListener) recorder.listener(ForwardRateListener.class));
        JmsPublisher configPublisher = new JmsPublisher("ForwardConfig");
        JmsPublisher ratePublisher = new JmsPublisher("ForwardRate");

        Tenor oneWeek = new Tenor(new Date(SPOT.getTime() + 7 * DAY), 7, "1W");
        CurveConfig curveConfig = new CurveConfig("EUR", 360, "trader", 1, 2, 0.5,
                new ConfigPoint[] { new ConfigPoint(oneWeek, true, 0.01, 50000000) },
                new CurvePoint[] { new CurvePoint(oneWeek, 2.5) });
        curveConfig.send(configPublisher);
        assertEquals(curveConfig, recorder.first("curveConfigReceived"));

        NewForwardRate reference = new NewForwardRate("EURUSD", "trader", new ForwardPoint[] {
                new ForwardPoint(new Tenor(SPOT, 0, "SP"), 0, 0, true), new ForwardPoint(oneWeek, 0.0003, 0.0004, true) });
        ForwardConfig forwardConfig = new ForwardConfig("EURUSD", reference, 0.0001, 0.0001, 4, 1, 1, true, "FWD",
                true, new ForwardOverride[] { new ForwardOverride(oneWeek, new Double(1000000), null, Boolean.FALSE) });
        forwardConfig.send(configPublisher);
        ForwardConfig forwardReceived = (ForwardConfig) recorder.first("forwardConfigReceived");
        assertEquals(forwardConfig, forwardReceived);
        assertEquals(new Double(1000000), forwardReceived.getOverride(oneWeek.getDate()).getLimit());
        assertEquals(null, forwardReceived.getOverride(oneWeek.getDate()).getSpread());

        ForwardRate rate = new ForwardRate();
        rate.setCcyPair("EURUSD");
        rate.setSource("trader");
        // The plain ForwardRate and the NewForwardRate both arrive through forwardRateReceived.
        rate.send(ratePublisher);
        assertEquals("EURUSD", ((ForwardRate) recorder.first("forwardRateReceived")).getCcyPair());
        reference.send(ratePublisher);
        assertEquals(reference, recorder.first("forwardRateReceived"));
        NewForwardRate moved = (NewForwardRate) reference.clone();
        moved.setRate(oneWeek.getDate(), 0.0005, 0.0006);
        // Moving the 1W rate by 0.0002 against a 0.0001 threshold yields exactly one change, which
        // is sent as a ForwardChanges message.
        reference.calcChanges(moved, 0.0001).send(ratePublisher);
        assertEquals(1, ((ForwardChanges) recorder.first("forwardUpdateReceived")).getChangeCount());

        configPublisher.jmsDisconnect();
        ratePublisher.jmsDisconnect();
        configSubscriber.jmsDisconnect();
        rateSubscriber.jmsDisconnect();
    }

    @Test
    public void commandsReachTheCommandListener() throws Exception {
        Recorder recorder = new Recorder();
        CommandSubscriberImpl subscriber = new CommandSubscriberImpl("Command");
        subscriber.addCommandListener((CommandListener) recorder.listener(CommandListener.class));
        // publish takes the whole command array, and the listener gets it back in one
        // commandsReceived call.
        JMSCommandPublisherImpl publisher = new JMSCommandPublisherImpl("Command", "scheduler");
        Command[] commands = { new ChangeOwnershipCommand("jsmith", new String[] { "EURUSD", "USDJPY" }, true, false),
                new ManualShadeCommand("EURUSD", 0.0002) };
        publisher.publish(commands);
        Command[] received = (Command[]) recorder.first("commandsReceived");
        assertEquals(commands[0], received[0]);
        assertEquals(0.0002, ((ManualShadeCommand) received[1]).getShade(), 0);
        // A ManualShadeCommand's ccy pairs are just its single pair.
        assertArrayEquals(new String[] { "EURUSD" }, ((ManualShadeCommand) received[1]).getCcyPairs());
        subscriber.jmsDisconnect();
    }

    @Test
    public void newsReachesTheNewsListener() throws Exception {
        Recorder recorder = new Recorder();
        NewsSubscriberImpl subscriber = new NewsSubscriberImpl("News");
        // a listener may add another while the news is handed out
        subscriber.addNewsListener(news -> subscriber.addNewsListener((NewsListener) new Recorder()
                .listener(NewsListener.class)));
        // This recording listener is registered after the one that adds listeners, and it must
        // still be called with the news.
        subscriber.addNewsListener((NewsListener) recorder.listener(NewsListener.class));
        JmsPublisher publisher = new JmsPublisher("News");
        NewsItem payrolls = new NewsItem("NFP", new Double(150.5));
        Map attributes = new HashMap();
        attributes.put("country", "US");
        payrolls.setAttributes(attributes);
        payrolls.setSource(NewsItem.REUTERS_SOURCE);
        NewsItemCarrier carrier = new NewsItemCarrier();
        carrier.setNews(new NewsItem[] { payrolls, new NewsItem("CCY", "EUR") });
        carrier.send(publisher);
        NewsItem[] received = (NewsItem[]) recorder.first("newsReceived");
        assertEquals("NFP", received[0].getKey());
        assertEquals(new Double(150.5), received[0].getValue());
        assertEquals("US", received[0].getAttributes().get("country"));
        assertEquals(NewsItem.REUTERS_SOURCE, received[0].getSource());
        assertEquals("EUR", received[1].getValue());
        // An item with no attributes set arrives with null attributes, not an empty map.
        assertNull(received[1].getAttributes());
        NewsItem headline = new NewsItem("NFP", "Payrolls beat forecasts");
        headline.setHeadline(true);
        // The headline item shares only its key with the received NFP item, yet the set is
        // expected to contain it.
        assertTrue(new HashSet(Arrays.asList(received)).contains(headline));
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }

    @Test
    public void schedulesAndTemplatesReachTheScheduleListener() throws Exception {
        Recorder recorder = new Recorder();
        ScheduleSubscriberImpl subscriber = new ScheduleSubscriberImpl("Schedule",
                (ScheduleListener) recorder.listener(ScheduleListener.class));
        // a listener may leave while a carrier is handed out
        subscriber.addScheduleListener((ScheduleListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { ScheduleListener.class }, (proxy, method, args) -> {
                    // equals answers by identity so the subscriber can find this proxy when
                    // removing it; any other call removes the proxy and returns null.
                    if (method.getName().equals("equals")) {
                        return Boolean.valueOf(proxy == args[0]);
                    }
                    subscriber.removeScheduleListener((ScheduleListener) proxy);
                    return null;
                }));
        JmsPublisher publisher = new JmsPublisher("Schedule");
        TemplateCommand[] commands = { new TemplateCommand(1, 0, new ManualShadeCommand("EURUSD", 0.0001), true) };
        Schedule schedule = new Schedule(new Integer(7), "London close", SPOT, "Europe/London", "close", true, commands,
                Schedule.SCHEDULED);
        ScheduleCarrier carrier = new ScheduleCarrier();
        carrier.setSchedulesChanged(new Schedule[] { schedule });
        carrier.setSchedulesRemoved(new Integer[] { new Integer(3) });
        carrier.setScheduleStatusChanged(new ScheduleStatus[] { new ScheduleStatus(7, Schedule.ACTIVE) });
        carrier.send(publisher);
        Schedule received = (Schedule) recorder.first("scheduleChanged");
        assertEquals(new Integer(7), received.getID());
        assertEquals(SPOT, received.getExecutionTime());
        // The schedule keeps its id, execution time and status, and its affected pairs are EURUSD,
        // the pair of its one command.
        assertEquals(Schedule.SCHEDULED, received.getStatus());
        assertArrayEquals(new String[] { "EURUSD" }, received.calcAffectedCcyPairs());
        assertEquals(new Integer(3), recorder.first("scheduleRemoved"));
        assertEquals(Schedule.ACTIVE, ((ScheduleStatus) recorder.first("scheduleStatusChanged")).getStatus());

        TemplateCarrier templates = new TemplateCarrier();
        templates.setTemplatesChanged(new Template[] { new Template("close", commands) });
        templates.send(publisher);
        Template template = (Template) recorder.first("templateChanged");
        assertEquals("close", template.getName());
        assertEquals(0.0001, ((ManualShadeCommand) template.getCommand(1).getCommand()).getShade(), 0);
        TemplateCarrier removals = new TemplateCarrier();
        removals.setTemplatesRemoved(new String[] { "open" });
        // The removal carrier is turned into text and fed straight to the subscriber's onMessage,
        // with the JMS type set by hand.
        TextMessage message = publisher.getSession().createTextMessage(removals.toString());
        message.setJMSType(TemplateCarrier.class.getName());
        subscriber.onMessage(message);
        // Removing template "open" is expected to add no recorded call.
        recorder.assertNoMoreCalls();
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }

    @Test
    public void remoteControlCommandsAndResponsesReachTheirListener() throws Exception {
        Recorder recorder = new Recorder();
        RemoteControlSubscriber subscriber = new RemoteControlSubscriber(
                new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration("RemoteControl"));
        subscriber.addListener((JmsListener) recorder.listener(RemoteControlListener.class));
        JmsPublisher publisher = new JmsPublisher("RemoteControl");

        RemoteControlCommand command = new RemoteControlCommand("status");
        // The target is built from the application name and this host's name, so the command
        // targets Pricer here and not Blender.
        command.addTarget(RemoteControlResponse.getTargetString("Pricer", Utils.getHostname()));
        command.send(publisher);
        RemoteControlCommand received = (RemoteControlCommand) recorder.first("onCommand");
        assertEquals("status", received.getCommand());
        assertTrue(received.targetted("Pricer"));
        assertFalse(received.targetted("Blender"));

        RemoteControlResponse response = new RemoteControlResponse(received, "08:00", true, false);
        response.setApplicationName("Pricer");
        response.setResponse("running");
        response.send(publisher);
        RemoteControlResponse responseReceived = (RemoteControlResponse) recorder.first("onResponse");
        // The response refers to the command by its header id and carries the OS user of this
        // process.
        assertEquals(command.getHeader().getID(), responseReceived.getCommandId());
        assertEquals("running", responseReceived.getResponse());
        assertEquals(System.getProperty("user.name"), responseReceived.getOsUser());
        assertNotNull(responseReceived.getBuild());
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }

    @Test
    public void heartbeatsArePassedOnAndMissedOnesReported() throws Exception {
        Recorder recorder = new Recorder();
        HeartbeatChecker checker = new HeartbeatChecker(50);
        checker.setHeartbeatListener((HeartbeatListener) recorder.listener(HeartbeatListener.class));
        checker.onHeartbeat("host1", "scheduler");
        // A heartbeat is passed on to the listener at once and marks the checker active; the run
        // straight after reports nothing.
        assertArrayEquals(new Object[] { "host1", "scheduler" }, recorder.next("onHeartbeat"));
        assertTrue(checker.isActive());
        checker.run();
        recorder.assertNoMoreCalls();
        // After 1200 ms with no heartbeat, the next run reports skipped heartbeats with the last
        // received time and marks the checker inactive.
        Thread.sleep(1200);
        checker.run();
        Object[] skipped = recorder.next("onSkippedHeartbeats");
        assertEquals("host1", skipped[0]);
        assertEquals(new Date(checker.getHeartbeatLastReceivedTime()), skipped[2]);
        assertFalse(checker.isActive());

        JmsSubscriber subscriber = subscriber("Heartbeat", recorder);
        JmsPublisher publisher = new JmsPublisher("Heartbeat");
        new SchedulerHeartbeat(new String[] { "EURUSD" }, new String[] { "USDJPY", "EURGBP" }, true).send(publisher);
        // The scheduler heartbeat travels as a plain JMS message and is parsed back by its class.
        SchedulerHeartbeat heartbeat = (SchedulerHeartbeat) ReflexMessage.parse((Message) recorder.first("onMessage"),
                SchedulerHeartbeat.class);
        assertArrayEquals(new String[] { "EURUSD" }, heartbeat.getInterestPairs());
        assertArrayEquals(new String[] { "USDJPY", "EURGBP" }, heartbeat.getSpotPairs());
        assertTrue(heartbeat.isLast());
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
    }
}
