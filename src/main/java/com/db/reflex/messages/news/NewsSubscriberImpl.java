/*
 * Subscribes to a configured JMS channel and fans news out to listeners. A constructor installs
 * this object as the message listener and starts delivery unless told not to. onMessage parses
 * carrier messages and passes their news array to every registered listener. Failures while
 * handling a message are logged, not thrown.
 */
package com.db.reflex.messages.news;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.jms.JmsSubscriber;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class NewsSubscriberImpl extends JmsSubscriber implements MessageListener,NewsSubscriber
{
	private static Logger log = Utils.getLogger(NewsSubscriberImpl.class);
	/**
	 * Copy-on-write means each dispatch loop walks a snapshot, so adding or removing a listener
	 * during delivery neither throws nor changes the batch in progress.
	 */
	private List newsListeners = new CopyOnWriteArrayList();

	public NewsSubscriberImpl(String baseName,boolean start) throws JMSException
	, NamingException, ConfigurationException
	{
		this(new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(baseName),start);
	}

	public NewsSubscriberImpl(JMSChannelConfiguration channelConf,boolean start)
	throws JMSException, NamingException, ConfigurationException
	{
		super(channelConf);
		setMessageListener(this);
		if (start)
			start();
	}
	
	public NewsSubscriberImpl(String baseName)throws JMSException
	, NamingException, ConfigurationException
	{
		this(baseName,true);
	}
	
	public NewsSubscriberImpl(String baseName,List listeners)
	throws JMSException, NamingException, ConfigurationException
	{
		// Built without starting so that every listener in the list is added before start() runs.
		this(baseName,false);
		
		Iterator iter = listeners.iterator();
		
		while (iter.hasNext()){
			NewsListener listener = (NewsListener)iter.next();
			addNewsListener(listener);
		}
		start();
	}

	public void onMessage(Message message)
	{
		try
		{
			// The JMS type header must hold a loadable class name; other loadable classes are
			// ignored, and unknown names are logged.
			Class c = Class.forName(message.getJMSType());
			if (NewsItemCarrier.class.isAssignableFrom(c))
			{
				NewsItemCarrier nc = (NewsItemCarrier)ReflexMessage.parse(message,NewsItemCarrier.class);
				Iterator iter = newsListeners.iterator();
				while (iter.hasNext())
				{
					NewsListener list = (NewsListener)iter.next();
					NewsItem[] news = nc.getNews();
					// Null or empty batches are skipped, and every listener receives the same
					// array instance.
					if (news!=null && news.length>0)
						list.newsReceived(news);
				}
			}
		} catch (ParseException ex)
		{
			log.error("Parse failed",ex);
		} catch (ClassNotFoundException ex)
		{
			log.error("Class not found",ex);
		} catch (JMSException ex)
		{
			log.error("JMS error",ex);
		} catch (Exception e)
		{
			log.error(e,e);
		}	
	}

	public void addNewsListener(NewsListener l)
	{
		newsListeners.add(l);
	}

	public void removeNewsListener(NewsListener l)
	{
		newsListeners.remove(l);
	}
}
