/*
 * Sends arrays of commands over a JMS channel, giving each calling thread its own JmsPublisher and
 * its own CommandCarrier through two ThreadLocals. Both are created lazily the first time a thread
 * publishes, so the constructor does no JMS work. publish puts the commands on the calling
 * thread's carrier and sends it through that thread's publisher; commandsReceived does the same,
 * so the class can also act as a CommandListener that forwards what it hears.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.Header;
import com.db.reflex.messages.command.Command;
import com.db.reflex.messages.command.CommandCarrier;
import com.db.reflex.messages.command.CommandListener;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.messages.scheduler.SchedulerPublisherException;
import com.db.reflex.reflexIIutils.Utils;

import javax.jms.JMSException;

import org.apache.log4j.Logger;

/**
 * Publishes commands on a JMS channel, using one publisher and one carrier per thread.
 */
public class JMSCommandPublisherImpl implements CommandListener, JMSCommandPublisher {

    /**
     * Holds one JmsPublisher per thread, built from the channel configuration on that thread's
     * first publish.
     */
    private final ThreadLocal publisher;
    /**
     * Holds one CommandCarrier per thread, so concurrent publish calls never overwrite each
     * other's commands.
     */
    private final ThreadLocal carrier;

    private final Logger log = Utils.getLogger(JMSCommandPublisherImpl.class);

    public JMSCommandPublisherImpl(String channelName, final String appName) throws SchedulerPublisherException{
        this( new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(channelName), appName );
    }

    public JMSCommandPublisherImpl(final JMSChannelConfiguration channelConf, final String appName)  throws SchedulerPublisherException{
        publisher = new ThreadLocal() {
            protected Object initialValue() {

                try {
                	JmsPublisher ret = new JmsPublisher(channelConf);
                    return ret;
                }
                catch (Exception ex) {
                    // Because initialValue declares no checked exceptions, this exception reaches
                    // the caller of publish unchecked; no value is stored, so the next publish on
                    // the same thread tries again.
                    throw new SchedulerPublisherException("Failed to create publisher for " + channelConf.getAlias(), ex);
                }

            }

        };

        carrier = new ThreadLocal() {

            protected Object initialValue() {
                CommandCarrier commandCarrier = new CommandCarrier();
                // Every carrier is stamped with a header built from the application name given to
                // the constructor.
                commandCarrier.setHeader(new Header(appName));
                return commandCarrier;
            }
        };
    }

    public void publish(Command[] commands) {
        JmsPublisher pub = (JmsPublisher) publisher.get();
        CommandCarrier commandCarrier = (CommandCarrier) carrier.get();
        // Replaces whatever commands the previous publish on this thread left on the carrier.
        commandCarrier.setCommands(commands);
        try {
            commandCarrier.send(pub);
        } catch (JMSException e) {
            // Send failures are only logged; the caller gets no exception and the commands are not
            // retried.
            log.error("Failed to send commands",e);
        }
    }

    public void commandsReceived(Command[] commands) {
        publish(commands);

    }
}
