/*
 * Publishes Curve objects as JMS text messages, reusing the session and producer of a supplied
 * JmsPublisher; close disconnects that publisher.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.fwdmessages.Curve;
import com.db.reflex.reflexIIutils.Utils;

import javax.jms.JMSException;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

public class CurvePublisher
{
    private JmsPublisher publisher;
    private Logger log = Utils.getLogger(CurvePublisher.class);

    public CurvePublisher(JmsPublisher publisher)
    {
        this.publisher = publisher;
    }
   
    public void publish(Curve c)
    { 
        try
        {
            // The message body is the curve's toString output, and the JMS type is its runtime
            // class name. Ccy, Source and Publisher string properties are also set on the message.
            String s = c.toString();
            TextMessage tm = publisher.getSession().createTextMessage();
            tm.setText(s);
            tm.setJMSType(c.getClass().getName());
            tm.setStringProperty("Ccy",c.getCcy());
            tm.setStringProperty("Source",c.getSource());
            tm.setStringProperty("Publisher", c.getPublisher());

            publisher.getProducer().send(tm);
            log.info("Curve " + c.getCcy() + " has been published");
        }
        catch(JMSException ex)
        {
            // JMS failures are logged and not rethrown, so the caller is not told that a publish
            // failed.
            log.error(ex);
        }
    }
    
    public void close()
    {
        publisher.jmsDisconnect();
    }
}
