/*
 * Receives curve messages from a JMS channel. It parses each message's text with Curve.parse and
 * passes the result to every listener in the base class's collection. The subscriber registers
 * itself as the JMS message listener and starts only when asked.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.fwdmessages.Curve;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.text.ParseException;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class CurveSubscriber extends JmsSubscriber
implements MessageListener
{
    private static Logger log = Utils.getLogger(CurveSubscriber.class);

    public CurveSubscriber(String baseName, boolean start)
    throws JMSException, NamingException, ConfigurationException
    {
        this(new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(baseName),start);
    }

    public CurveSubscriber(JMSChannelConfiguration channelConf, boolean start)
    throws JMSException, NamingException, ConfigurationException
    {
        super(channelConf);
        // Registered as its own message listener before the optional start.
        setMessageListener(this);
        if(start)
            start();
    }

    public CurveSubscriber(String baseName)
    throws JMSException, NamingException, ConfigurationException
    {
        this(baseName,true);
    }

    public void addCurveListener(CurveListener listener)
    {
        addListener(listener);
    }

    /**
     * Removes a listener that was added through addCurveListener.
     */
    public void removePriceListener(CurveListener listener)
    {
        removeListener(listener);
    }

    public void onMessage(Message m)
    {
        try
        {
            // Every message is treated as a TextMessage; its JMS type is not checked.
            TextMessage tMsg = (TextMessage) m;
            Curve c = Curve.parse(tMsg.getText());
            Iterator i = getListeners().iterator();
            // Each listener is cast to CurveListener before it is called.
            while(i.hasNext())
                ((CurveListener)i.next()).curveReceived(c);
        }
        catch(ParseException ex)
        {
            // On a parse or JMS error the message is only logged, and no listener is called.
            log.error("Parse exception",ex);
        }
        catch(JMSException ex)
        {
            log.error("JMS exception",ex);
        }
    }

}
