/*
 * Holds one news entry: a key and value fixed at construction, plus a source name, two millisecond
 * timestamps, an optional attribute map and corrected, headline and red-flag flags set afterwards.
 * Equality and hashing use the key alone.
 */
package com.db.reflex.messages.news;

import java.util.Collections;
import java.util.Map;

public class NewsItem
{
	public final static String REUTERS_SOURCE = "Reuters";
	public final static String DOWJONES_SOURCE = "DowJones";
	
	private String key;
	private Object value;
	private String source;
	private long sourceTimeMills;
	private long feedTimeMills;
	private Map attributes;
	private boolean corrected = false;
	private boolean headline = false;
	private boolean redFlag = false;
	
	public NewsItem()
	{
		
	}

	public NewsItem(String key,Object value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public Object getValue()
	{
		return value;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}


	public long getSourceTimeMills()
	{
		return sourceTimeMills;
	}

	public void setSourceTimeMills(long time)
	{
		this.sourceTimeMills = time;
	}

	public long getFeedTimeMills()
	{
		return feedTimeMills;
	}

	public void setFeedTimeMills(long mills)
	{
		this.feedTimeMills = mills;
	}

	/**
	 * Returns a read-only view of the stored map, or null if none was set; the view still reflects
	 * later changes made through the map passed to setAttributes.
	 */
	public Map getAttributes()
	{
		return attributes == null ? null : Collections.unmodifiableMap(attributes);
	}

	public void setAttributes(Map map)
	{
		this.attributes = map;
	}
	
	public boolean isCorrected()
    {
        return corrected;
    }
	public void setCorrected(boolean corrected)
    {
        this.corrected = corrected;
    }
	
	/**
	 * Only keys are compared, so two items with the same key but different values, sources or
	 * flags are equal, and a set keeps just one of them.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof NewsItem))
			return false;
		
		NewsItem item = (NewsItem) o;
		
		boolean result = item.getKey().equals(this.getKey());
		
		return result;
	}

	public int hashCode() {
		return this.getKey().hashCode();
	}

	public boolean isHeadline()
	{
		return headline;
	}
	
	public void setHeadline(boolean flag)
	{
		headline = flag;	
	}
	
	public boolean isRedFlag()
	{
		return redFlag;
	}
	
	public void setRedFlag(boolean redFlag)
	{
		this.redFlag = redFlag;
	}
}
