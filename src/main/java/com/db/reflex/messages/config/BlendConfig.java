/*
 * Describes one named blend for a currency pair: a list of BlendSource entries plus spread, tick
 * and timeout settings. getKey joins the pair and blend name into a lookup string, and addCalcConf
 * grows the source list one entry at a time. equals and hashCode cover every field.
 */
package com.db.reflex.messages.config;

import com.db.reflex.messages.HeadedMessage;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Arrays;

public class BlendConfig extends HeadedMessage {
	private String ccyPair;
	private String blendName;
	private BlendSource[] calcConf;
	private double invertSpread;
	private int ticks;
	private double minTicks;
	private double minSpread;
	private double maxSpread;
	private int timeout;

	/**
	 * Throws ArrayIndexOutOfBoundsException for any i outside 0 to getNoCalcConf()-1.
	 */
	public BlendSource getCalcConf(int i) {
		return calcConf[i];
	}
	
	public String getKey() {
		return generateKey(ccyPair, blendName);
	}
	
	/**
	 * Joins the two parts with an underscore, e.g. "EURUSD" and "MID" give "EURUSD_MID"; a null
	 * part is appended as the text "null".
	 */
	public static String generateKey(String ccyPair, String blendName) {
		return new StringBuffer().append(ccyPair).append('_').append(blendName).toString();
	}
	
	/**
	 * Needs calcConf set first, through setCalcConf or addCalcConf.
	 */
	public int getNoCalcConf() {
		return calcConf.length;
	}
	
	public String getBlendName() {
		return blendName;
	}
	
	public void setBlendName(String blendName) {
		this.blendName = blendName;
	}
	
	public void setCalcConf(BlendSource[] calcConf) {
		this.calcConf = calcConf;
	}

	public double getMaxSpread() {
		return maxSpread;
	}

	public void setMaxSpread(double maxSpread) {
		this.maxSpread = maxSpread;
	}

	public double getMinSpread() {
		return minSpread;
	}

	public void setMinSpread(double minSpread) {
		this.minSpread = minSpread;
	}

	public double getMinTicks() {
		return minTicks;
	}

	public void setMinTicks(double minTicks) {
		this.minTicks = minTicks;
	}

	public int getTicks() {
		return ticks;
	}

	public void setTicks(int ticks) {
		this.ticks = ticks;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getCcyPair() {
		return ccyPair;
	}

	public void setCcyPair(String ccyPair) {
		this.ccyPair = ccyPair;
	}
	
	/**
	 * Copies into a new array one slot longer and appends bs, so each call takes time linear in
	 * the list size. When the list is null, it starts a one-element array.
	 */
	public void addCalcConf(BlendSource bs) {
		BlendSource[] newConfs;
		
		if (calcConf != null) {
			newConfs = new BlendSource[calcConf.length+1];
			for (int i=0; i < calcConf.length; i++) {
				newConfs[i] = calcConf[i];
			}
			newConfs[calcConf.length] = bs;
		} else {
			newConfs = new BlendSource[1];
			newConfs[0] = bs;
		}
		
		this.calcConf = newConfs;
	}

	public double getInvertSpread() {
		return invertSpread;
	}
	
	public void setInvertSpread(double invertSpread) {
		this.invertSpread = invertSpread;
	}
	
	public int hashCode() {
		// Each double is cast to int before the multiply, so a minSpread of 2.7 contributes 20000,
		// and any value under 1 contributes 0.
		return ccyPair.hashCode() ^
				blendName.hashCode() ^
				Utils.arrayHash(calcConf) ^
				(int) invertSpread * 10000 ^
				ticks ^
				(int) minTicks * 10000 ^
				(int) minSpread * 10000 ^
				(int) maxSpread * 10000 ^
				timeout;
	}
	
	public boolean equals(Object obj) {
		BlendConfig other = (BlendConfig)obj;
		// Rate fields are compared through Utils.compareRates and count as equal when it returns
		// 0. calcConf uses Arrays.equals, which calls BlendSource.equals on each element.
		return Utils.equals(ccyPair, other.ccyPair) &&
			Utils.equals(blendName, other.blendName) &&
			Arrays.equals(calcConf, other.calcConf) &&
			Utils.compareRates(invertSpread, other.invertSpread) == 0 &&
			ticks == other.ticks &&
			Utils.compareRates(minTicks, other.minTicks) == 0 &&
			Utils.compareRates(minSpread, other.minSpread) == 0 &&
			Utils.compareRates(maxSpread, other.maxSpread) == 0 &&
			timeout == other.timeout;
	}
}
