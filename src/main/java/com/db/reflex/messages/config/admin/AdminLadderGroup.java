/*
 * Editable ladder group that owns an array of AdminSubLadder objects and an index, current, of the
 * active one. The setActive methods keep the sub-ladders' active flags in step with current, and
 * removeSubLadder recomputes the index before reapplying it. Sub-ladder names stay unique within
 * the group through subLadderExists, and dirty turns true only when setActive(AdminSubLadder)
 * moves the selection.
 */
package com.db.reflex.messages.config.admin;

import com.db.reflex.messages.config.LadderGroup;
import com.db.reflex.messages.config.SubLadder;

public class AdminLadderGroup extends LadderGroup {
	

	boolean dirty = false;
	
	public AdminLadderGroup(String name, int active, boolean manualTradeable, double spreadAdjustment, SubLadder[] subLadders) {
		super(name, active, manualTradeable, spreadAdjustment, subLadders);
	}

	public AdminLadderGroup(LadderGroup lad) {
		super(lad.getName(), lad.getActive(), lad.isManualTradeable (), lad.getSpreadAdjust ());
		AdminSubLadder[] subs = new AdminSubLadder[lad.getSubLadderCount()];
		for (int i= 0 ; i< subs.length ; i++) {
			subs[i] = new AdminSubLadder(lad.getSubLadder(i));
		}
		setSubLadders(subs);
	}

	public boolean isDirty () {
		return dirty;
	}
	
	/**
	 * Also rewrites each sub-ladder's group name so they match; subLadders must be non-null.
	 */
	public void setName(String name)  {
		groupName = name;
		for (int i = 0; i < subLadders.length ; i++) {
			((AdminSubLadder)subLadders[i]).setGroupName (name);
		}
	}
	
	public boolean subLadderExists (String newName) {
		if (subLadders == null)
			return false;
		for (int i = 0; i < subLadders.length ; i++) {
			if (subLadders[i].getSubName().equals(newName)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean setSubLadderName (SubLadder lad , String name) {
		if (subLadderExists (name)) {
			return false;
		} else {
			((AdminSubLadder)lad).setSubName(name);
			return true;
		}
	}

	public boolean addSubLadder (AdminSubLadder sub) {
		if (subLadderExists (sub.getSubName ())) {
			return false;
		} else {
			SubLadder[] newLadders = null;
			if (subLadders != null) {
				newLadders =  new AdminSubLadder[subLadders.length + 1];
				System.arraycopy(subLadders, 0, newLadders, 0, subLadders.length);
			} else {
				newLadders =  new AdminSubLadder[1];
			}
			newLadders[newLadders.length - 1] = sub;
			// A new sub-ladder joins inactive, so the current selection is unchanged.
			sub.setActive (false);
			subLadders = newLadders;
			return true;			
		}	
	}
	
	
	public void removeSubLadder (SubLadder ladder) {
		int pos = 0;
		
		// The last sub-ladder is never removed, and ladder must match exactly one element.
		if (subLadders.length == 1) return;
		
		
		SubLadder[] newSubLadders = new AdminSubLadder[subLadders.length-1];
	
		// keep the active sub ladder selected after the removal
		for (int i = 0 ; i < subLadders.length ; i++) {
			if (! subLadders[i].equals(ladder)) {
				if (subLadders[i].isActive()) {
					current = pos;
				}
				newSubLadders[pos++] = subLadders[i];
			}
			else {
				if (subLadders[i].isActive()) {
					// With three sub-ladders and the third active, removing it gives 2 % 2 = 0, so
					// the first becomes active.
					current = current % newSubLadders.length;
				}
			}
		}
		
		subLadders = newSubLadders;
		// Reapplies the flags so that only the sub-ladder at current is active.
		setActive(current);
	}

	public void setActive (AdminSubLadder subLadder) {
		for (int i = 0; i < subLadders.length; i++) {
			if (subLadders[i].equals(subLadder)) {
				// Matched by equals. Only a change of index marks the group dirty, and every other
				// sub-ladder is deactivated.
				if (current != i) dirty = true;
				current = i;
				subLadder.setActive(true);
			} else {
				((AdminSubLadder)subLadders[i]).setActive(false);
			}
		}
	}
	
	
	/**
	 * An index outside the array leaves every sub-ladder inactive. dirty is never touched here.
	 */
	public void setActive (int i) {
		this.current = i;
		for (int j = 0 ; j < subLadders.length ; j++) {
			if (i == j) {
				((AdminSubLadder)subLadders[j]).setActive(true);
			} else {
				((AdminSubLadder)subLadders[j]).setActive(false);
			}
		}
	}
	
	public void setSubLadders(SubLadder[] subLadders) {
		this.subLadders = subLadders;
	}
	
	public void setManualTradeable(boolean tradeable) {
		manualTradeable = tradeable;
	}
		
	public void setSpreadAdjust(double spread) {
		spreadAdjust = spread;
	}
	
}
