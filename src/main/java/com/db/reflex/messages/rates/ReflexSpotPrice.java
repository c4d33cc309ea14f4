/*
 * Extends the basic spot price with named ladders, each holding its own tradeable flag, core
 * marker and alerts, and derives the price's tradeability and alert list from them. Until
 * initLadders or setLadders runs, the ladder queries return empty defaults: false, zero, null or
 * no alerts. serializeABFX and deserializeABFX write and read a compact binary form of the pair,
 * bid, ask and ladders.
 */
package com.db.reflex.messages.rates;

import com.db.reflex.messages.Header;
import com.db.reflex.messages.SourceHeader;
import com.db.reflex.messages.config.LadderGroup;
import com.db.reflex.reflexIIutils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ReflexSpotPrice extends BasicSpotPrice implements Cloneable {	
	protected SourceHeader sourceHeader;
	
	protected LadderPrice ladders[];	
	/**
	 * Copied by clone but not written by serializeABFX.
	 */
	private int updateReason;
	
	public ReflexSpotPrice(String ccyPair, double bid, double ask, String source) {
		super(ccyPair,bid,ask,source);
	}
	
	public ReflexSpotPrice() {}
	
	public Object clone() {
		ReflexSpotPrice rsp = new ReflexSpotPrice();
		// The source header reference is shared, while the header and each ladder below are
		// cloned, so changing a copy's ladder flags leaves the original alone.
		rsp.sourceHeader = this.sourceHeader;
		rsp.header = (Header)this.header.clone();
		if (this.ladders!=null) {
			rsp.ladders = new LadderPrice[this.ladders.length];
			for (int ladder=0;ladder<this.ladders.length;ladder++) {
				rsp.ladders[ladder] = (LadderPrice)this.ladders[ladder].clone();
			}
		}
		rsp.ccyPair = this.ccyPair;
		rsp.bid = this.bid;
		rsp.ask = this.ask;
		rsp.bidSize = this.bidSize;
		rsp.askSize = this.askSize;
		rsp.source = this.source;
		rsp.processingStartTime = this.processingStartTime;
		rsp.processingEndTime = this.processingEndTime;
		rsp.receivedByFeedTime = this.receivedByFeedTime;
		rsp.setUpdateReason(getUpdateReason());
		return rsp;
	}

	/**
	 * Equal when bid and ask each compare as 0 under Utils.compareRates, the tradeable flags
	 * match, and the alert arrays have the same length with each of this price's alerts found,
	 * ignoring case, in the other's: ["Stale","Wide"] equals ["wide","STALE"].
	 */
	public boolean equals(Object obj){
		boolean same = false;
		if (obj instanceof ReflexSpotPrice){
			ReflexSpotPrice other = (ReflexSpotPrice)obj;
			if(Utils.compareRates(this.getBid(), other.getBid()) == 0
					&& Utils.compareRates(this.getAsk(), other.getAsk()) == 0
					&& this.isTradeable() == other.isTradeable()){
				String[] thisAlerts = this.getAlerts();
				String[] otherAlerts = other.getAlerts();
				if(thisAlerts.length == otherAlerts.length){
					same = true;
					for (int i=0; i<thisAlerts.length;i++){
						boolean thisOneExists = false;
						for(int j=0;j<otherAlerts.length;j++){
							if (thisAlerts[i].equalsIgnoreCase(otherAlerts[j])){
								thisOneExists = true;
							}
						}
						if (!thisOneExists){
							same = false;
						}
					}
				}
			}
		}
		return same;
	}
	
	public SourceHeader getSourceHeader() {
		return sourceHeader;
	}
	
	public void setSourceHeader(BasicSpotPrice price) {
		if (price.getHeader()!=null) {
			sourceHeader = new SourceHeader(price.getHeader());
		}
	}
	
	public boolean allLaddersTradeable() {
		if (ladders==null) {
			return false;
		}
		for (int i=0;i<ladders.length;i++) {
			if (!ladders[i].isTradeable()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the flag of the first core ladder only; no ladders or no core ladder gives false.
	 */
	public boolean coreLadderTradeable() {
		if (ladders==null) {
			return false;
		}
		for (int i=0;i<ladders.length;i++) {
			if (ladders[i].getCore()) {
				if (!ladders[i].isTradeable()) {
					return false;
				} else {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Merges all ladders' alerts in first-seen order, dropping exact duplicates and skipping null
	 * arrays: ["A","B"] and ["B","C"] give ["A","B","C"].
	 */
	public String[] getAlerts() {
		if (ladders==null) {
			return new String[0];
		}
		ArrayList l = new ArrayList();
		for (int i=0;i<ladders.length;i++) {
			if (ladders[i].getAlerts() != null){
				for (int j=0; j<ladders[i].getAlerts().length; j++){
					if (!l.contains(ladders[i].getAlerts()[j])){
						l.add(ladders[i].getAlerts()[j]);
					}
				}
			}
		}
		return (String[])l.toArray(new String[l.size()]);
	}
	
	/**
	 * Replaces the ladders with fresh ones, one per group in group order, marking as core the one
	 * whose name equals coreLadder's; null groups leaves the ladders unchanged.
	 */
	public void initLadders(LadderGroup[] groups, LadderGroup coreLadder) {
		if (groups!=null) {
			ladders = new LadderPrice[groups.length];
			boolean isCore;
			for (int i=0;i<groups.length;i++) {
				if(coreLadder != null)
					isCore = (coreLadder.getName().equals(groups[i].getName()))?true:false;
				else
					isCore = false;
				ladders[i] = new LadderPrice(groups[i].getName(), isCore);
			}
		}
	}
	
	public void setLadders(LadderPrice[] ladders) {
		this.ladders = ladders;
	}
	
	public void setTradeable(boolean tradeable){
		if (ladders != null){
			for(int i = 0; i < ladders.length; i++){
				ladders[i].setTradeable(tradeable);
			}
		}
	}
	
	/**
	 * Not stored: true only when ladders exist and all are tradeable, so setTradeable on a price
	 * without ladders still leaves this false.
	 */
	public boolean isTradeable(){
		return allLaddersTradeable();
	}
	
	public LadderPrice getLadder(String name) {
		if (ladders==null) {
			return null;
		}
		for (int i=0;i<ladders.length;i++) {			
			if (ladders[i].getLadderName().equals(name)) {
				return ladders[i];
			}
		}
		return null;
	}
	
	public LadderPrice getLadder(int i) {
		if (ladders==null) {
			return null;
		}
		return ladders[i];
	}
	
	public int getLaddersSize() {
		if (ladders==null) {
			return 0;
		}
		return ladders.length;
	}

	/**
	 * Layout is the pair bytes with no length prefix, then bid, ask, the overall flag and the
	 * ladder count, then for each ladder its name length, name bytes, tradeable flag and core
	 * flag. A six-byte pair with one ladder "L1" takes 6+8+8+1+4+4+2+1+1 = 35 bytes. An
	 * IOException yields null.
	 */
	public byte[] serializeABFX(){
		try{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.write(this.ccyPair.getBytes());
			dout.writeDouble(this.bid);
			dout.writeDouble(this.ask);
			dout.writeBoolean(this.isTradeable());
			dout.writeInt(this.ladders.length);////number of ladders
			for(int i = 0; i < this.ladders.length; i++){
				byte[] ladderNameData = this.ladders[i].getLadderName().getBytes();
				dout.writeInt(ladderNameData.length);
				dout.write(ladderNameData);
				dout.writeBoolean(this.ladders[i].isTradeable());
				dout.writeBoolean(this.ladders[i].getCore());
			}
			return bout.toByteArray();
		}catch (IOException ex){
			return null;
		}
	}
	
	/**
	 * Takes the pair as exactly six bytes, since no length precedes it. The overall flag is read
	 * and discarded; negative counts and a stream that ends early raise IOException, which returns
	 * null. Only pair, bid, ask and ladders are set.
	 */
	public static ReflexSpotPrice deserializeABFX(InputStream in){
		try{
			DataInputStream din = new DataInputStream(in);
			
			byte buf[] = new byte[6];
			din.readFully(buf);
			String ccyPair = new String(buf);
			double bid = din.readDouble();
			double ask = din.readDouble();
			// overall tradeable flag; derived from the ladders instead
			din.readBoolean();
			int ladderCount = din.readInt();
			if (ladderCount < 0){
				throw new IOException("Invalid ladder count: " + ladderCount);
			}
			ArrayList ladderList = new ArrayList();
			for(int i = 0; i<ladderCount; i++){
				int ladderNameLen = din.readInt();
				if (ladderNameLen < 0){
					throw new IOException("Invalid ladder name length: " + ladderNameLen);
				}
				byte ladderNameData[] = readBytes(din, ladderNameLen);
				String ladderName = new String(ladderNameData);
				boolean ladderTradeable = din.readBoolean();
				boolean core = din.readBoolean();
				LadderPrice ladder = new LadderPrice(ladderName, core);
				ladder.setTradeable(ladderTradeable);
				// Each untradeable ladder gets an "Untradeable" alert, which then appears in
				// getAlerts and takes part in equals.
				if (!ladderTradeable){
					ladder.setAddAlert("Untradeable");
				}
				ladderList.add(ladder);
			}
			LadderPrice lp[] = (LadderPrice[])ladderList.toArray(new LadderPrice[ladderList.size()]);
			ReflexSpotPrice rsp = new ReflexSpotPrice();
			rsp.setCcyPair(ccyPair);
			rsp.setLadders(lp);
			rsp.setBid(bid);
			rsp.setAsk(ask);
			return rsp;
		}catch(IOException ex){
			return null;
		}
	}
	
	/**
	 * Reads exactly len bytes in chunks of at most 4096, so memory grows with the bytes actually
	 * received, not with the declared length; for 10000 it reads at least three times (4096, 4096,
	 * 1808 if each read fills). len 0 returns an empty array.
	 */
	private static byte[] readBytes(DataInputStream din, int len) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 256));
		byte chunk[] = new byte[Math.min(len, 4096)];
		int remaining = len;
		while (remaining > 0){
			int n = din.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0){
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	public void setUpdateReason(int updateReason) {
		this.updateReason = updateReason;
	}

	public int getUpdateReason() {
		return updateReason;
	}
	
}
