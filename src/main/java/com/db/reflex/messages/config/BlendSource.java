/*
 * Names one source in a blend: a currency pair plus a blend currency and a blend source, compared
 * field by field in equals.
 */
package com.db.reflex.messages.config;

import com.db.reflex.reflexIIutils.Utils;

public class BlendSource {
	private String ccyPair;
	private String blendCcy1;
	private String blendSource1;
	
	public String getBlendCcy1() {
		return blendCcy1;
	}
	
	public void setBlendCcy1(String blendCcy1) {
		this.blendCcy1 = blendCcy1;
	}
	
	public String getBlendSource1() {
		return blendSource1;
	}
	
	public void setBlendSource1(String blendSource1) {
		this.blendSource1 = blendSource1;
	}

	public String getCcyPair() {
		return ccyPair;
	}

	public void setCcyPair(String ccyPair) {
		this.ccyPair = ccyPair;
	}
	public boolean equals(Object o) {
		BlendSource s = (BlendSource)o;
		// Each field goes through Utils.equals, and BlendConfig relies on this when comparing its
		// calcConf arrays.
		return Utils.equals(ccyPair, s.ccyPair) &&
			Utils.equals(blendCcy1, s.blendCcy1) &&
			Utils.equals(blendSource1, s.blendSource1);
	}
}
