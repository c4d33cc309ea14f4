/*
 * Editable sub-ladder whose rungs are AdminLadderRung copies, sorted in their natural order by the
 * copy constructor, setRungs and addRung. Move and spread alerts are held as AdminMoveAlert and
 * AdminSpreadAlert, and an edit creates an alert enabled if it is missing. Rungs are unique by
 * maximum trading limit, as checked with Utils.compareAmounts.
 */
package com.db.reflex.messages.config.admin;

import com.db.reflex.messages.config.LadderAlert;
import com.db.reflex.messages.config.LadderRung;
import com.db.reflex.messages.config.MoveAlert;
import com.db.reflex.messages.config.SpreadAlert;
import com.db.reflex.messages.config.SubLadder;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Arrays;

public class AdminSubLadder extends SubLadder {

	
	public AdminSubLadder(String ladderName, String ladderSubName, boolean active, boolean alwaysTradeable,
			String endDays, String endTime, String endTimeZone, double phi, LadderAlert[] alerts, LadderRung[] rungs) {
		super(ladderName, ladderSubName, active, alwaysTradeable, endDays, endTime, endTimeZone, phi, alerts, rungs);
	}
	
	public AdminSubLadder(SubLadder lad) {
		super (lad.getGroupName(), lad.getSubName(), lad.isActive(), 
				lad.isAlwaysTradeable(), lad.getEndDays(), lad.getEndTime(), lad.getEndTimeZone(), lad.getPhi());
		AdminLadderRung[] rungs = new AdminLadderRung[lad.getRungs().length];
		for (int i = 0 ; i < rungs.length ; i++) {
			rungs[i] = new AdminLadderRung(lad.getRungs()[i]);
		}
		this.rungs = rungs;
		// Sorting the local array after assigning it still sorts the field, since both refer to
		// the same array.
		Arrays.sort(rungs);
		
		
		// Alert slot 0 holds the move alert and slot 1 the spread alert. A null slot stays null,
		// and at least two slots are expected.
		moveAlert = lad.getAlerts()[0]==null? null : new AdminMoveAlert ((MoveAlert)lad.getAlerts()[0]);
		spreadAlert = lad.getAlerts()[1]==null? null : new AdminSpreadAlert ((SpreadAlert)lad.getAlerts()[1]);
		
	}
	
	public void setActive (boolean active) {
		this.active = active;
	}
	
	public void setRungs(AdminLadderRung[] newRungs) {
		// A null argument becomes an empty array, so the loops in rungExists and addRung need no
		// null check.
		rungs = newRungs != null? newRungs  : new AdminLadderRung[0];
		Arrays.sort(rungs);
	}
	
	public void setAlwaysTradeable(boolean tradeable) {
		this.alwaysTradeable = tradeable;
	}

	public void setEndDays(String endDays) {
		this.endDays = endDays;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setEndTimeZone(String endTimeZone) {
		this.endTimeZone = endTimeZone;
	}
	
	public void setSubName(String name) {
		this.ladderSubName = name;
	}

	public void setGroupName(String name) {
		this.ladderName = name;
	}

	
	public void setMoveLimit(double limit) {
		// When no alert exists, creates an enabled one and resets alertSet. Otherwise edits the
		// existing alert, which keeps its enabled flag.
		if (moveAlert == null) {
			moveAlert = new AdminMoveAlert (limit, true);
			alertSet = null;
		} else {
			((AdminMoveAlert)moveAlert).setMaxMove (limit);
		}
	}

	
	public void setSpreadFactor(double factor) {
		if (spreadAlert == null) {
			spreadAlert = new AdminSpreadAlert (factor, true);
			alertSet = null;
		} else {
			((AdminSpreadAlert)spreadAlert).setSpreadFactor (factor);
		}
	}

	
	public boolean rungExists (double newMax) {
		for (int i = 0 ; i < rungs.length ; i++) {
			if (Utils.compareAmounts(rungs[i].getMaxTradingLimit (), newMax) == 0) {
				return true;
			}
		}
		return false;
	}

	public boolean addRung (AdminLadderRung rung) {
		if (rungExists (rung.getMaxTradingLimit ())) {
			return false;
		} else {
			// The new rung is appended and the whole array re-sorted, so its position follows the
			// ordering, not the order of insertion.
			LadderRung[] newRungs = new AdminLadderRung[rungs.length+1];
			System.arraycopy(rungs, 0, newRungs, 0, rungs.length);
			newRungs[rungs.length] = rung;
			Arrays.sort(newRungs);
			rungs = newRungs;
			return true;			
		}	
	}

	
	
	
	public void removeLadderRung (LadderRung rung) {
		int pos = 0;
		
		// Expects rung in the array exactly once. The remaining order is kept, so no re-sort
		// follows.
		LadderRung[] newRungs = new AdminLadderRung[rungs.length-1];
	
		for (int i = 0 ; i < rungs.length ; i++) {
			if (! rungs[i].equals(rung)) {
				newRungs[pos++] = rungs[i];
			}
		}
		rungs = newRungs;
	}

	public void setPhi(double phi) {
		this.phi = phi;
	}
	
}
