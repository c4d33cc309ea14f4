/*
 * Callback that receives each batch of news items as one array.
 */
package com.db.reflex.messages.news;

public interface NewsListener
{
	public void newsReceived(NewsItem[] news);
}
