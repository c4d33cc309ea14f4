/*
 * Carries a currency pair's paid and given prices with the source message's date and time, all
 * held as strings, on top of the inherited header, so the object travels through HeadedMessage's
 * send and parse paths.
 */
package com.db.reflex.messages;

public class EBSPaidGivenData extends HeadedMessage {
	private String ccyPair; 
	private String paidPrice;
	private String msgSourceDate;
	private String msgSourceTime;
	private String givenPrice;
		
	public EBSPaidGivenData() {
		super();
	}
		
	/**
	 * Passes the sender to Header(String), which also stamps the local host; the no-argument form
	 * leaves both unset.
	 */
	public EBSPaidGivenData(String sentBy){
		super(sentBy);
	}

	public void setPaidPrice(String ebsPaidPrice){
		paidPrice = ebsPaidPrice;
	}
	
	public String getPaidPrice(){
		return paidPrice;
	}
	
	public void setCcyPair(String ccypair){
		ccyPair = ccypair;
	}
	public String getCcyPair(){
		return ccyPair;
	}
	public void setMsgSourceDate(String date){
		msgSourceDate = date;
	}
	
	public String getMsgSourceDate(){
		return this.msgSourceDate;
	}
	
	public void setMsgSourceTime(String time){
		this.msgSourceTime = time;
	}
	
	public String getMsgSourceTime(){
		return this.msgSourceTime;
	}
	
	public void setGivenPrice(String ebsGivenPrice){
		givenPrice = ebsGivenPrice;
	}
	
	public String getGivenPrice(){
		return givenPrice;
	}

}
