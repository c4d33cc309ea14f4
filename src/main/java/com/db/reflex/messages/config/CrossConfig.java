/*
 * Describes a currency pair priced from two other pairs: the two leg pairs with their price
 * sources, a division flag, a percentage and an adjustment. The record stream (writeStream and
 * readStream) carries all eight fields and is driven from CcyConfig's stream methods. The ABFX
 * pair writes only the legs, the flag and the two numbers, so deserialiseABFX takes the crossed
 * pair from its caller and leaves both price sources empty. equals compares all eight fields,
 * while hashCode uses only the five strings, so equal objects still hash alike.
 */
package com.db.reflex.messages.config;

import com.db.reflex.messages.streaming.ByteArrayDataInputStream;
import com.db.reflex.messages.streaming.ByteArrayDataOutputStream;
import com.db.reflex.messages.streaming.Streamable;
import com.db.reflex.messages.streaming.StreamingContext;
import com.db.reflex.reflexIIutils.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Config of a ccy pair that is crossed from two other ccy pairs.
 */

public class CrossConfig implements Serializable, Streamable
{

  private String ccyPair;
  private String priceSource1;
  private String ccyPair1;
  private String priceSource2;
  private String ccyPair2;
  private boolean division;
  private double percentage;
  private double adjustment;

  public CrossConfig()
  {
  }

  public CrossConfig(String ccyPair, String priceSource1, String ccyPair1, String priceSource2, String ccyPair2, boolean division, double percentage, double adjustment)
  {
    this.ccyPair = ccyPair;
    this.priceSource1 = priceSource1;
    this.ccyPair1 =ccyPair1;
    this.priceSource2 =priceSource2;
    this.ccyPair2 = ccyPair2;
    this.division = division;
    this.percentage = percentage;
    this.adjustment = adjustment;
  };

  /**
   * A field-by-field copy; the strings are immutable, so the clone shares nothing that can change.
   */
  public Object clone()
  {
    CrossConfig clone = new CrossConfig();
    clone.ccyPair = ccyPair;
    clone.ccyPair1 = ccyPair1;
    clone.ccyPair2 = ccyPair2;
    clone.division = division;
    clone.percentage = percentage;
    clone.priceSource1 = priceSource1;
    clone.priceSource2 = priceSource2;
    clone.adjustment = adjustment;
    return clone;
  }

  public String getCcyPair() { return ccyPair; }
  public void setCcyPair(String ccyPair) { this.ccyPair = ccyPair; }
  public String getPriceSource1() { return priceSource1; }
  public void setPriceSource1(String priceSource1) { this.priceSource1 = priceSource1; }
  public String getCcyPair1() { return ccyPair1; }
  public void setCcyPair1(String ccyPair1) { this.ccyPair1 = ccyPair1; }
  public String getPriceSource2() { return priceSource2; }
  public void setPriceSource2(String priceSource2) { this.priceSource2 = priceSource2; }
  public String getCcyPair2() { return ccyPair2; }
  public void setCcyPair2(String ccyPair2) { this.ccyPair2 = ccyPair2; }
  public boolean isDivision() { return division; }
  /**
   * Sets the same flag that isDivision returns.
   */
  public void setOperation(boolean division) { this.division = division; }
  public double getPercentage() { return percentage; }
  public void setPercentage(double percentage) { this.percentage = percentage; }
  public double getAdjustment() { return adjustment; }
  public void setAdjustment(double adjustment) { this.adjustment = adjustment; }

  public boolean equals(Object o) 
  {
    // A null argument reaches equals(CrossConfig) and returns false; an argument of another type
    // makes the cast throw ClassCastException.
    return this.equals((CrossConfig)o);
  }

  public boolean equals(CrossConfig c) 
  {
    if (c == null) return false;
    // Every string field must be non-null on both objects. The two doubles are compared through
    // Utils.compareRates rather than with ==.
    return (c.ccyPair.equals(ccyPair)) &&
           (c.ccyPair1.equals(ccyPair1)) &&
           (c.ccyPair2.equals(ccyPair2)) &&
           (c.priceSource1.equals(priceSource1)) &&
           (c.priceSource2.equals(priceSource2)) &&
           (c.division == division) &&
           (Utils.compareRates(c.adjustment, adjustment) == 0) &&
           (Utils.compareRates(c.percentage, percentage) == 0);
  }

  public int hashCode()
  {
    // Built only from the five strings, so any two configs equal under equals, which requires
    // those strings to be equal, get the same hash.
    return Utils.arrayHash(new Object[] { ccyPair, priceSource1, ccyPair1, priceSource2, ccyPair2 });
  }

  public void serializeABFX(DataOutputStream dout) throws IOException {
      // The legs are written raw with no length, and deserialiseABFX reads back exactly 6 bytes
      // for each, so each leg must encode to 6 bytes in the default charset. The crossed pair and
      // the price sources are not written.
      dout.write(ccyPair1.getBytes());
      dout.write(ccyPair2.getBytes());
      dout.writeBoolean(division);
      dout.writeDouble(percentage);
      dout.writeDouble(adjustment);
  }

  /**
   * The crossed pair is passed in because the ABFX bytes do not carry it.
   */
  public static CrossConfig deserialiseABFX(InputStream in, String ccyPair) throws IOException {
      DataInputStream din = new DataInputStream(in);
      
      byte[] ccyPairData = new byte[6];
      
      // readFully throws EOFException if fewer than 6 bytes remain. The buffer is then reused for
      // the second leg, which is fine because new String copies the bytes.
      din.readFully(ccyPairData,0,6);
      String ccyPair1 = new String(ccyPairData);
      
      din.readFully(ccyPairData,0,6);
      String ccyPair2 = new String(ccyPairData);

      boolean division = din.readBoolean();
      double percentage = din.readDouble();
      double adjustment = din.readDouble();
      
      // The price sources come back empty, so a config read this way equals the original only if
      // the original's sources were also empty.
      CrossConfig result = new CrossConfig(ccyPair, "", ccyPair1, "", ccyPair2, division, percentage, adjustment);
      return result;
  }
  
  /**
   * The context is ignored; percentage and adjustment are read as full doubles, not scaled
   * decimals.
   */
  public void readStream(ByteArrayDataInputStream in, StreamingContext ctx) throws IOException {
      in.startRecord();
      ccyPair = in.readString();
      priceSource1 = in.readString();
      ccyPair1 = in.readString();
      priceSource2 = in.readString();
      ccyPair2 = in.readString();
      division = in.readBoolean();
      percentage = in.readDouble();
      adjustment = in.readDouble();
      in.endRecord();
  }

  /**
   * Field order must match readStream exactly, since the stream has no field names; every string
   * field must be writable by writeString.
   */
  public void writeStream(ByteArrayDataOutputStream out, StreamingContext ctx) throws IOException {
      out.startRecord();
      out.writeString(ccyPair);
      out.writeString(priceSource1);
      out.writeString(ccyPair1);
      out.writeString(priceSource2);
      out.writeString(ccyPair2);
      out.writeBoolean(division);
      out.writeDouble(percentage);
      out.writeDouble(adjustment);
      out.endRecord();
  }
}
