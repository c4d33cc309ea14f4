/*
 * Lets callers register and unregister listeners for news batches.
 */
package com.db.reflex.messages.news;

public interface NewsSubscriber
{
	public void addNewsListener(NewsListener nl);
    
    public void removeNewsListener(NewsListener ul);
}
