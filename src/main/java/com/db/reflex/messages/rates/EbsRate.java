/*
 * Carries an EBS quote as three extra levels, beside the inherited ExtendedRate and spot fields.
 * Each level has a bid, ask, bid size, ask size and type string. It matches CmeRate field for
 * field but has no fourth level. Like CmeRate, it adds no equality of its own, so equals still
 * compares only the inherited spot fields.
 */
package com.db.reflex.messages.rates;

/**
 * Data class used for Ebs prices.
 *
 */

public class EbsRate
    extends ExtendedRate {

    // L1
    private double bid1;
    private double ask1;
    private double bidSize1;
    private double askSize1;
    private String type1;

    // L2
    private double bid2;
    private double ask2;
    private double bidSize2;
    private double askSize2;
    private String type2;

    // L3
    private double bid3;
    private double ask3;
    private double bidSize3;
    private double askSize3;
    private String type3;



    /**
     * Setters store values unchanged, with no check that a level's bid is below its ask or that
     * sizes are positive.
     */
    public double getBid1() {
		return bid1;
	}

	public void setBid1(double bid1) {
		this.bid1 = bid1;
	}

	public double getAsk1() {
		return ask1;
	}

	public void setAsk1(double ask1) {
		this.ask1 = ask1;
	}

	public double getBidSize1() {
		return bidSize1;
	}

	public void setBidSize1(double bidSize1) {
		this.bidSize1 = bidSize1;
	}

	public double getAskSize1() {
		return askSize1;
	}

	public void setAskSize1(double askSize1) {
		this.askSize1 = askSize1;
	}

	public String getType1() {
		return type1;
	}

	public void setType1(String type1) {
		this.type1 = type1;
	}

	public double getBid2() {
		return bid2;
	}

	public void setBid2(double bid2) {
		this.bid2 = bid2;
	}

	public double getAsk2() {
		return ask2;
	}

	public void setAsk2(double ask2) {
		this.ask2 = ask2;
	}

	public double getBidSize2() {
		return bidSize2;
	}

	public void setBidSize2(double bidSize2) {
		this.bidSize2 = bidSize2;
	}

	public double getAskSize2() {
		return askSize2;
	}

	public void setAskSize2(double askSize2) {
		this.askSize2 = askSize2;
	}

	public String getType2() {
		return type2;
	}

	public void setType2(String type2) {
		this.type2 = type2;
	}

	public double getBid3() {
		return bid3;
	}

	public void setBid3(double bid3) {
		this.bid3 = bid3;
	}

	public double getAsk3() {
		return ask3;
	}

	public void setAsk3(double ask3) {
		this.ask3 = ask3;
	}

	public double getBidSize3() {
		return bidSize3;
	}

	public void setBidSize3(double bidSize3) {
		this.bidSize3 = bidSize3;
	}

	public double getAskSize3() {
		return askSize3;
	}

	public void setAskSize3(double askSize3) {
		this.askSize3 = askSize3;
	}

	public String getType3() {
		return type3;
	}

	public void setType3(String type3) {
		this.type3 = type3;
	}

	/**
	 * All three levels start at 0.0 and null until their setters are called.
	 */
	public EbsRate() {}

}
