/*
 * Wraps a currency-pair config in an editable form that records edits in a dirty flag. The copy
 * constructor rebuilds the ladder tree as AdminLadderGroup, AdminSubLadder and AdminLadderRung
 * copies, and later casts in setLadderGroupName and setSpreadAdjust depend on those types. Group
 * names stay unique because groupExists is checked before a rename or an add. Only some setters
 * mark the config dirty: owner, cross config, spread and group add or remove leave the flag as it
 * is.
 */
package com.db.reflex.messages.config.admin;

import com.db.reflex.messages.config.CcyConfig;
import com.db.reflex.messages.config.CrossConfig;
import com.db.reflex.messages.config.LadderGroup;

public class AdminCcyConfig extends CcyConfig {
	
	/**
	 * Transient, so Java serialization skips it and a deserialized copy starts clean.
	 */
	transient boolean dirty;
	
	
	public AdminCcyConfig(long configChangeID, String ccyPair, String enteredBy, String valueDate, String priceSource,
			String owner, boolean manualTradeable, double manualShade, double tickSize, double roundingTicks,
			int displayDecimals, double minForwardPoints, double maxForwardPoints, boolean forwardPointsSpecified) {
		
		super(configChangeID, ccyPair, enteredBy, valueDate, priceSource, owner, manualTradeable, manualShade,
				tickSize, roundingTicks, displayDecimals, minForwardPoints, maxForwardPoints, forwardPointsSpecified);
	}

	public AdminCcyConfig(long configChangeID, String ccyPair, String enteredBy, String valueDate, String priceSource,
			String owner, boolean manualTradeable, double manualShade, double tickSize, double roundingTicks,
			int displayDecimals) {

		super(configChangeID, ccyPair, enteredBy, valueDate, priceSource, owner, manualTradeable, manualShade,
				tickSize, roundingTicks, displayDecimals);
	}

	public AdminCcyConfig(CcyConfig conf) {

		// The header's sender fills the enteredBy slot, and the header itself is copied just
		// after.
		super(conf.getConfigChangeID(), conf.getCcyPair(), conf.getHeader().getSentBy(), conf.getValueDate(),
				conf.getSource(), conf.getOwner(), conf.getManualTradeable(), conf.getManualShade(), conf.getTicksize(),
				conf.getRoundingTicks(), conf.getDispayDecimals(), conf.getMinForwardPoints(),
				conf.getMaxForwardPoints(), conf.getForwardPointsSpecified());
		
		setHeader(conf.getHeader());
		
		if (conf.getLadders () != null) {
			// The array's runtime type is AdminLadderGroup, and each source group is copied into
			// one. Since setLadders sets dirty, a copy that has ladders starts out dirty.
			LadderGroup[] ladders = new AdminLadderGroup[conf.getLadders().length];
			for (int i = 0 ; i < ladders.length ; i++) {
				ladders[i] = new AdminLadderGroup (conf.getLadders()[i]);
			}
			setLadders (ladders);
		}
		
		if (conf.getCrossConfig () != null) {
			cross = (CrossConfig)conf.getCrossConfig().clone();
		}
	}

	public boolean isDirty () {
		return dirty;
	}
	
	public void setManualTradeable(boolean manual) {
		manualTradeable = manual;
		dirty = true;
	}

	public void setManualShade(double shade) {
		manualShade = shade;
		dirty = true;
	}

	public void setValueDate(String date) {
		valueDate = date;
		dirty = true;
	}

	public void setPriceSource(String source) {
		priceSource = source;
		dirty = true;
	}

	
	public void setLadders(LadderGroup[] ladders) {
		this.ladders = ladders;
		dirty = true;
	}
	
	
	public boolean equals (Object o) {
		AdminCcyConfig o2 = (AdminCcyConfig)o;
		return super.equals(o) && o2.owner.equals(owner);
	}
	
	public boolean groupExists (String newName) {
		if (ladders == null)
			return false;
		for (int i = 0; i < ladders.length ; i++) {
			if (ladders[i].getName().equals(newName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Fails when any group, g included, already has newName, so renaming a group to its current
	 * name returns false. The cast means g must be an AdminLadderGroup, whose setName also renames
	 * its sub-ladders.
	 */
	public boolean setLadderGroupName (LadderGroup g , String newName) {
		if (groupExists (newName)) {
			return false;
		} else {
			((AdminLadderGroup)g).setName(newName);
			return true;
		}
	}
	
	
	/**
	 * Appends through a new array one longer: two groups become three, with the new one at index
	 * 2. A duplicate name returns false.
	 */
	public boolean addLadderGroup (AdminLadderGroup group) {
		if (groupExists (group.getName ())) {
			return false;
		} else {
			LadderGroup[] newLadders = null;
			if (ladders != null) {
				newLadders =  new AdminLadderGroup[ladders.length + 1];
				System.arraycopy(ladders, 0, newLadders, 0, ladders.length);
				newLadders[ladders.length] = group;
			} else {
				newLadders =  new AdminLadderGroup[1];
				newLadders[0] = group;
			}
			ladders = newLadders;
			return true;			
		}	
	}
	
	
	public void removeLadderGroup (LadderGroup group) {
		int pos = 0;
		
		// A non-calculated config always keeps its last group, but a calculated one may drop to an
		// empty array. The new array is one shorter, so group must match exactly one element.
		if (! isCalculated () && ladders.length == 1) return;
		
		
		LadderGroup[] newLadders = new AdminLadderGroup[ladders.length-1];
	
		for (int i = 0 ; i < ladders.length ; i++) {
			if (! ladders[i].equals(group)) {
				newLadders[pos++] = ladders[i];
			}
		}
		ladders = newLadders;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;		
	}

	public void setSpreadAdjust(double spread) {
		// Needs non-null ladders holding AdminLadderGroup objects.
		for (int i = 0; i < ladders.length; i++) {
			((AdminLadderGroup)ladders[i]).setSpreadAdjust (spread);
		}
	}
	
	public void setCrossConfig(CrossConfig cross) {
		this.cross = cross;
	}
	
	
}
