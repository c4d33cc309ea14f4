package com.db.reflex.messages.jms;

import com.db.reflex.messages.config.ArmPosition;
import com.db.reflex.messages.config.ArmShade;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <pre>
 * Subscriber for Arm messages.
 *
 * The format of the message is :
 *  &lt;adjust&gt;
 *  &lt;ccypair&gt;CHFJPY&lt;/ccypair&gt;
 *  &lt;buyrate&gt;1.8464&lt;/buyrate&gt;
 *  &lt;adjprice&gt;178.31&lt;/adjprice&gt;
 *  &lt;adjtime&gt;20031022163630&lt;/adjtime&gt;
 *  &lt;pips&gt;0017&lt;/pips&gt;
 *  &lt;movecode&gt;1&lt;/movecode&gt;
 *  &lt;/adjust&gt;
 *
 * or may have multiple adjust sets ...
 * </pre>
 * The following arm attributes are parsed:
 * <ol>
 * <li>ccypair - The currency pair for the shade. Received from the input message.
 * <li>pips - Received from the input message. The shade amount.
 * <li>oddPip - Calculated from shade. Not an attribute of the input message. Is 1 when the shade is positive, is -1 when the shade is negative.
 * </ol>
 * Position elements (ccy, amount) are parsed as well.
 * <b>SAXExceptions, IOExceptions or JMSExceptions</b> raised while handling a message are logged.
 */

public class ArmSubscriber extends JmsSubscriber implements MessageListener {
    private static Logger log = Utils.getLogger(ArmSubscriber.class);

	/**
	 * One parser is shared by every message, so onMessage must not run concurrently.
	 */
	DocumentBuilderFactory factory;
	DocumentBuilder builder;
	
	public ArmSubscriber(String baseName, boolean start) throws JMSException, NamingException, ConfigurationException {
		this(new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(baseName), start);
	}

	public ArmSubscriber(JMSChannelConfiguration channelConf, boolean start) throws JMSException, NamingException, ConfigurationException {
		super(channelConf);
		setMessageListener(this);

		factory = DocumentBuilderFactory.newInstance();
		// incoming messages must not resolve external entities
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException ex) {
            // If one feature is unsupported, only a warning is logged, and the features after it
            // are not set.
            log.warn("ParserConfigurationException in ArmSubscriber()", ex);
		}
		factory.setExpandEntityReferences(false);
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
            // On failure builder stays null, and onMessage then throws NullPointerException, which
            // its catches do not handle.
            log.warn("ParserConfigurationException in ArmSubscriber()", ex);
		}

		// Started only after the listener and builder are set up, so no message arrives before
		// they are ready.
		if (start) {
			start();
		}
	}

	public ArmSubscriber() throws JMSException, NamingException, ConfigurationException {
		this("ARMShade", true);
	}

	public ArmSubscriber(boolean start) throws JMSException, NamingException, ConfigurationException {
		this("ARMShade", start);
	}

	public ArmSubscriber(String baseName) throws JMSException, NamingException, ConfigurationException {
		this(baseName, true);
	}

	public void addArmShadeListener(ArmListener listener) {
		addListener(listener);
	}

	public void removeArmShadeListener(ArmListener listener) {
		removeListener(listener);
	}

	public void onMessage(Message msg) {
		// Messages other than TextMessage are ignored without logging.
		if (msg instanceof TextMessage) {
			TextMessage tmsg = (TextMessage)msg;
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(tmsg.getText().getBytes());
				Document doc = builder.parse(bais);

				// Finds adjust elements at any depth in the document.
				NodeList nodes = doc.getElementsByTagName("adjust");
				ArmShade[] shades = new ArmShade[nodes.getLength()];

				for (int i = 0; i < nodes.getLength(); i++) {
					shades[i] = new ArmShade();
					Element element = (Element) nodes.item(i);

					NodeList ccy = element.getElementsByTagName("ccypair");
					// A missing ccypair element gives an empty ccy pair, not null.
					Element line = (Element) ccy.item(0);
					String ccyPair = getCharacterDataFromElement(line);
					shades[i].setCcyPair(ccyPair);

					NodeList amount = element.getElementsByTagName("pips");
					line = (Element) amount.item(0);

					// missing pips are treated as a shade of 0
					String shadeString = getCharacterDataFromElement(line);
					if(null == shadeString)
                        log.warn("ArmShade message contains empty pips: " + tmsg.toString());


					double shade = Double.parseDouble(Utils.nvl(shadeString , "0"));

					// Example: pips "-0017" gives shade -17.0 and oddPip -1.
					int oddPip = 0;
					if (shade < 0) {
						oddPip = -1;
					} else if (shade > 0) {
						oddPip = 1;
					}

					// a shade of +/-0.1 is reset to 0, the sign is kept in oddPip
					if (Utils.compareRates(Math.abs(shade), 0.1) == 0) {
						shade = 0.0;
					}

					shades[i].setShade(shade);
					shades[i].setOddPip(oddPip);

					// ArmListener callbacks run as each shade is parsed. A runtime exception from
					// a later element leaves the earlier callbacks done, and ArmListener2 is then
					// never called.
					Iterator it = getListeners().iterator();
					while (it.hasNext()) {
						JmsListener l = (JmsListener)it.next();
						if (l instanceof ArmListener) {
							((ArmListener)l).armShadeReceived(shades[i]);
						}
					}
				}

				// A listener implementing both interfaces gets each shade and then the whole
				// array.
				Iterator it = getListeners().iterator();
				while (it.hasNext()) {
					JmsListener l = (JmsListener) it.next();
					if (l instanceof ArmListener2) {
						((ArmListener2)l).armShadesReceived(shades);
					}
				}


				// Positions are handled only after all shade callbacks have finished.
				nodes = doc.getElementsByTagName("position");
				ArmPosition[] positions = new ArmPosition[nodes.getLength()];

				for (int i = 0; i < nodes.getLength(); i++) {
					positions[i] = new ArmPosition();
					Element element = (Element) nodes.item(i);

					NodeList ccy = element.getElementsByTagName("ccy");
					Element line = (Element) ccy.item(0);
					positions[i].setCcy(getCharacterDataFromElement(line));

					NodeList amount = element.getElementsByTagName("amount");
					line = (Element) amount.item(0);
					// A missing or empty amount makes parseDouble throw NumberFormatException,
					// which is not caught here.
					positions[i].setAmount(Double.parseDouble(getCharacterDataFromElement(line)));

					Iterator it1 = getListeners().iterator();
					while (it1.hasNext()) {
						JmsListener l = (JmsListener) it1.next();
						if (l instanceof ArmListener) {
							((ArmListener) l).armPositionReceived(positions[i]);
						}
					}
				}

				Iterator it1 = getListeners().iterator();
				while (it1.hasNext()) {
					JmsListener l = (JmsListener) it1.next();
					if (l instanceof ArmListener2) {
						((ArmListener2) l).armPositionsReceived(positions);
					}
				}


			} catch (SAXException ex) {
                // Only these checked exceptions are logged. Runtime exceptions propagate out of
                // onMessage.
                log.warn("SAXException in ArmSubscriber.onMessage", ex);
			} catch (IOException ex) {
                log.warn("IOException in ArmSubscriber.onMessage", ex);
			} catch (JMSException ex) {
                log.warn("JMSException in ArmSubscriber.onMessage", ex);
			}
		}
	}

	/**
	 * Returns the data value from between the XML tags of the supplied element node.
	 * @param e Node
	 * @return String CharacterData from the Element.
	 */
	public String getCharacterDataFromElement(Element e) {
		// Only the first child is read, and a CDATA section or a comment node counts, as both are
		// CharacterData. A null element, an empty element or an element-first child gives "".
		if (null != e) {
			Node child = e.getFirstChild();
			if(child instanceof CharacterData) {
				CharacterData cd = (CharacterData) child;
				return cd.getData();
			}
		}
		return "";
	}
}
