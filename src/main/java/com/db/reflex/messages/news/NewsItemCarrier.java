/*
 * Message with a header whose payload is an array of news items.
 */
package com.db.reflex.messages.news;

import com.db.reflex.messages.HeadedMessage;

public class NewsItemCarrier extends HeadedMessage
{
	private NewsItem[] news;
	
	public NewsItem[] getNews()
	{
		return news;
	}

	public void setNews(NewsItem[] news)
	{
		this.news = news;
	}
}
