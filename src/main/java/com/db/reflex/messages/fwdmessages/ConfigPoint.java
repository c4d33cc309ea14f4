/*
 * Per-tenor settings: whether the tenor is enabled, its spread and its trade limit. Points order
 * by tenor date. clone copies the tenor through Tenor.clone rather than sharing it.
 */
package com.db.reflex.messages.fwdmessages;

public class ConfigPoint implements Comparable {
	Tenor tenor;
	boolean enabled;
	double tradeLimit;
	double spread;
	
	public ConfigPoint () {
		
	}

	public ConfigPoint(Tenor t, boolean enabled, double spread, double limit) {
		this.tenor = t;
		this.enabled = enabled;
		this.spread = spread;
		tradeLimit = limit;
	}
	
	public Object clone() {
		// The Tenor is cloned instead of passed on, so the copy does not share the original's
		// Tenor reference.
		Tenor newT = (Tenor) tenor.clone();
		return new ConfigPoint(newT, enabled, spread, tradeLimit);
	}
	
	public boolean equals(Object o) {
		ConfigPoint c = (ConfigPoint) o;
		return tenor.equals(c.tenor) && enabled==c.enabled && spread == c.spread && tradeLimit == c.tradeLimit;
	}
	
	public Tenor getTenor() {
		return tenor;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public double getLimit() {
		return tradeLimit;
	}

	public void setLimit(double limit) {
		this.tradeLimit = limit;
	}
	
	public double getSpread() {
		return spread;
	}
	
	public void setSpread(double spread) {
		this.spread = spread;
	}

	/**
	 * Orders by tenor date only, so two points on the same date compare as 0 even when their
	 * spread, limit or enabled flag differ, which is inconsistent with equals.
	 */
	public int compareTo(Object o) {
		return tenor.date.compareTo(((ConfigPoint)o).tenor.date);
	}
}
