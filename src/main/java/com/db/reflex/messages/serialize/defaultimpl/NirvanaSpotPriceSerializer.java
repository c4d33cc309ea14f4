package com.db.reflex.messages.serialize.defaultimpl;

import com.db.reflex.messages.config.CcyConfig;
import com.db.reflex.messages.config.LadderGroup;
import com.db.reflex.messages.config.SubLadder;
import com.db.reflex.messages.rates.LadderPrice;
import com.db.reflex.messages.rates.ReflexSpotPrice;
import com.db.reflex.messages.serialize.SpotPriceSerializer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.BitSet;

/**
 * Binary spot price layout, in this order: ID long, revision short, bid and ask as packed
 * decimals, flag byte count and flag bytes, an optional ladder block, the source, then three
 * 16-bit timestamps. deserializeBaseSpotRate reads fields in the same order.
 */
public class NirvanaSpotPriceSerializer implements SpotPriceSerializer
{
	private static final double[] POWERS_OF_10 = {1.0, 10.0, 100.0, 1000.0, 10000.0, 100000.0, 1000000.0,
				10000000.0, 100000000.0, 1000000000.0, 10000000000.0};

	private static final long MSB = 0xff00000000000000L;
	private static final int LSB = 0xff;
	private static final int LSW = 0xffff;

	public static final String LADDER_NAME_PREFIX = "Ladder";
  public static final String ALWAYS_TRADEABLE_LADDER = LADDER_NAME_PREFIX + 3;
	private static final String ALERT_UNTRADEABLE = "Untradeable";

	/**
	 * Packs a double value in a decimal format, where the decimal point can be moved left or right.
	 * The format of each value is a byte, containing the number of decimals (0-10) and the number of bytes,
	 * followed by an optional sequence of up to 8 bytes with the unscaled value.
	 */
	private static void packDecimal(double d, int dec, DataOutputStream dos) throws IOException
	{
		// The decimal count is stored in the low nibble of the header byte, so it must fit
		// POWERS_OF_10.
		if (dec < 0 || dec >= POWERS_OF_10.length)
			throw new RuntimeException("Illegal spot decimals value:" + dec);
		// Convert to a decimal number with the corresponding number of decimals
		long v = Math.round(d * POWERS_OF_10[dec]);

		// How many bytes would we need?
		int nonZero = 8;
		// Leading zero bytes are dropped. Example: 1.23456 with 5 decimals gives 123456 =
		// 0x01E240, written as 0x35 0x01 0xE2 0x40. A zero value writes only the header byte.
		// Negative values keep all 8 bytes.
		while ((v & MSB) == 0 && nonZero > 0)
		{
			// Remove all the zero bytes
			nonZero--;
			v <<= 8;
		}

		// 1st byte is number of decimals plus the length of the number (also in number of bytes)
		dos.writeByte((nonZero << 4) | dec);

		// Write all the bytes starting from the most significant one.
		while (nonZero-->0)
		{
			dos.writeByte((byte)((v & MSB) >> 56));
			v <<= 8;
		}
	}

	/**
	 * Reverse operation to packDecimal
	 */
	private static double unpackDecimal(ByteBuffer bb)
	{
		// Get the decimals
		byte lb = bb.get();
		int dec = lb & 0x0f;

		// Four bits can carry 11 to 15, which have no power of ten.
		if (dec >= POWERS_OF_10.length)
			throw new RuntimeException("Illegal spot decimals value:" + dec);

		// How many bytes do we expect
		int nonZero = (lb >> 4) & 0x0f;

		long v=0;

		while (nonZero-->0)
			v = (v<<8) | ((int)bb.get() & LSB);

		return v / POWERS_OF_10[dec];
	}

	/**
	 * Returns the special code used to substitute the full name of the ladder,
	 * or zero if this code does not apply (i.e. it's not a ladder in the format LadderNN)
	 */
	public static byte ladderNameCode(String s)
	{
		// Maps "Ladder7" to 135 and "Ladder42" to 170, giving codes 128 to 227 that are never 0.
		// "Ladder07" is rejected, so the decoder's "Ladder" + (code & 127) gives back the same
		// name.
		if (!s.startsWith(LADDER_NAME_PREFIX)) return 0;
		s = s.substring(LADDER_NAME_PREFIX.length());
		if (s.length() == 0 || s.length() > 2) return 0;
		char c1 = s.charAt(0);
		if (c1 < '0' || c1 > '9') return 0;
		if (s.length() == 1) return (byte)(128 + (c1 - '0'));
		if (c1 == '0') return 0;
		char c2 = s.charAt(1);
		if (c2 < '0' || c2 > '9') return 0;
		return (byte)(128 + ((c1 - '0')*10) + (c2 - '0'));
	}

	public byte[] serializeBaseSpotRate(ReflexSpotPrice sp, int spotDecimals) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
		DataOutputStream dos = new DataOutputStream(baos);

		// Format the Reflex ID into binary
		// First part of ID is interpreted as a signed long ...
		String id = sp.getHeader().getID();
		// Text before the first colon is not sent. Example: "x:1a:ff" gives ID 26 and revision
		// 255. Revision bits above 16 are cut off by the short cast.
		int t0 = id.indexOf(":");
		int t1 = id.indexOf(":", t0+1);
		if (t0 < 0 || t1 < 0) throw new IllegalArgumentException("Invalid format of ID: " + id);
		long l = Long.parseLong(id.substring(t0+1, t1), 16);
		dos.writeLong(l);
		// ... while second part (Revision) is interpreted as a signed short
		short revision = (short)Integer.parseInt(id.substring(t1+1), 16);
		dos.writeShort(revision);

		BitSet bitSet = new BitSet(64);
		int setPos = 0;

		// The reader starts at bit 1, so bit 0 is never read back.
		bitSet.set(setPos, true);//Request Type
		setPos++;
		bitSet.set(setPos, sp.isTradeable());//TradeableFlag

		// Bid and offer values
		packDecimal(sp.getBid(), spotDecimals, dos);
		packDecimal(sp.getAsk(), spotDecimals, dos);

		// Encode the ladders. When all ladders are tradeable, or all ladders except
		// Ladder3 are untradeable, only two flag bits are sent; otherwise every
		// ladder is written with its flags and name.
    byte[] ladderNames = null;
    int ladderSize = sp.getLaddersSize();
      boolean allLaddersUnTradeable = true;
      boolean allLaddersTradeable = true;
      boolean specialLadderIsTradeable = false;
      for(int i = 0; i < ladderSize; i++)
      {
        LadderPrice ladder = sp.getLadder(i);
        // A tradeable Ladder3 is left out of both checks. With no ladders, allLaddersTradeable
        // stays true.
        if(ladder.getLadderName().equals(ALWAYS_TRADEABLE_LADDER) && ladder.isTradeable())
          specialLadderIsTradeable = true;
        else
        {
          allLaddersUnTradeable &= !ladder.isTradeable();
			    allLaddersTradeable &= ladder.isTradeable();
        }
      }
      // Flag bits 2 and 3 select the case: (1,0) means all tradeable, (x,1) means all untradeable
      // with Ladder3 given by x, and (0,0) means an explicit list. In the first two cases no names
      // or core flags are sent, and the reader builds ladders from its own CcyConfig.
      if(allLaddersTradeable)
      {
        //All ladders are Tradeable Case.
        bitSet.set(++setPos, true);//LadderType
        bitSet.set(++setPos, false);//Extended. This should always be false in this case
      }
      else if(allLaddersUnTradeable)
      {
        //All ladders are Non-Tradeable Case.
        bitSet.set(++setPos, specialLadderIsTradeable);//LadderType. Tradeable flag of Ladder3
        bitSet.set(++setPos, true);//Extended. This should be true in this case
      }
      else
      {
        //LadderType
        bitSet.set(++setPos, false);
        //Extended. This should always be false in this case
        bitSet.set(++setPos, false);
        //Package the names of the ladders in a separate buffer, replacing
        //names of the form LadderNN with one byte
        ByteArrayOutputStream lbaos = new ByteArrayOutputStream(128);
        DataOutputStream ldos = new DataOutputStream(lbaos);
        for(int i=0;i<ladderSize;i++)
        {
          //Tradeable
				  bitSet.set(++setPos, sp.getLadder(i).isTradeable());
          //Core
          bitSet.set(++setPos, sp.getLadder(i).getCore());

          //Ladder name.
          String ladderName = sp.getLadder(i).getLadderName();
				  byte code = ladderNameCode(ladderName);
				  if (code != 0)
				  {
				    // This is a special ladder code - write the byte
				    ldos.writeByte(code);
				  }
				  else
				  {
				    // The ladder name is not known - write the name as a separate field.
				    // First, write a 0 followed by the length of the name. The value of zero
				    // means "don't interpret, we have the full name following".
				    ldos.writeByte(0);
				    // Check if the name is longer than 255 chars
				    int lnl = ladderName.length();
				    // Names over 255 chars get a short length and a set flag bit. A single byte
				    // would cut the length. writeBytes sends one byte per char, so the length
				    // counts bytes too.
				    if (lnl > LSB)
				    {
				      // The bit is set to indicate that the length is a short
				      bitSet.set(++setPos, true);
				      ldos.writeShort((short)lnl);
				    }
				    else
				    {
				      // The ladder name is shorter than 256 chars - use a single byte to encode the length
              bitSet.set(++setPos, false);
				      ldos.writeByte((byte)lnl);
				    }
				    // Finally write the name of the ladder
				    ldos.writeBytes(ladderName);
				  }
        }
        ldos.close();
        //Set the ladder names
        ladderNames = lbaos.toByteArray();
      }
		// Bit 0 goes in the last byte. bits.length()/8+1 bytes are used, e.g. 4 bits give 1 byte.
		// The count is sent as one byte, so at most 255 flag bytes can be sent.
		byte flags[] = bitSetToByteArray(bitSet);
    //Length of bitset.
    dos.writeByte((byte)(flags.length));
    dos.write(flags);

		if (ladderNames != null)
		{
			// We did not use the special case -
			// write the ladder array as it appears in the message
			dos.writeShort((short)ladderSize);
			dos.write(ladderNames);
		}

		// The source of the rate
		dos.writeShort(sp.getSource().length());
		dos.writeBytes(sp.getSource());

		// Only the low 16 bits of each timestamp are sent; the receiver
		// restores the rest from its own clock.
		dos.writeShort(encodeTimestamp(sp.getReceivedByFeedTime()));
		dos.writeShort(encodeTimestamp(sp.getProcessingStartTime()));
		dos.writeShort(encodeTimestamp(sp.getProcessingEndTime()));

		dos.close();
		return baos.toByteArray();
	}

	public ReflexSpotPrice deserializeBaseSpotRate(byte[] b, String currencyPair, CcyConfig cfg)
	{
		ByteBuffer bb = ByteBuffer.wrap(b);
		long l = bb.getLong();
		short revision = bb.getShort();
		int code = 0;

		// The ID format of Reflex is in the form xxx:yyy:zzz
		// where:
		// xxx is not transmitted
		// yyy is a hexadecimal long, used as an ID
		// zzz is a hexadecimal short number, representing
		// the revision, formatted as a signed number.
		String id = Long.toHexString(l) + ":"
							+ (revision < 0 ? ("-" + Integer.toHexString(-revision)) : Integer.toHexString(revision));

		double bid = unpackDecimal(bb);
		double ask = unpackDecimal(bb);
		ReflexSpotPrice sp = new ReflexSpotPrice(currencyPair, bid, ask , "");
		sp.getHeader().setID(id);

		// get() sign-extends, so the count is masked before it is used.
		int bitLength = (int)bb.get();
    byte flags[] = new byte[bitLength & LSB];
    bb.get(flags);

		BitSet bitSet = byteArrayToBitSet(flags);
		int getPos=0;
    sp.setTradeable(bitSet.get(++getPos));
    boolean bit1 = bitSet.get(++getPos);
    boolean bit2 = bitSet.get(++getPos);

    if(bit1 || bit2)//Ladders are taken from the configuration
    {
      //specialLadderIsTradeable= (bit1 && bit2)
      //allLaddersTradeable= (bit1 && !bit2)
      boolean specialLadderIsTradeable = (bit1 && bit2);
      boolean allLaddersTradeable = (bit1 && !bit2);

      LadderGroup[] ladderGroup = cfg.getLadders();
      int laddersLength = ladderGroup.length;
      LadderPrice[] lp = new LadderPrice[laddersLength];
      for (int i=0;i<laddersLength;i++)
      {
        lp[i] = new LadderPrice();
        // The same rule the writer used: Ladder3 follows bit1 && bit2, and every ladder follows
        // bit1 && !bit2.
        lp[i].setTradeable((ladderGroup[i].getName().equals(ALWAYS_TRADEABLE_LADDER)
                           && specialLadderIsTradeable) || allLaddersTradeable);
        lp[i].setLadderName(ladderGroup[i].getName());
        //Get the Core Flag
        boolean isCore = false;
        SubLadder subladder = ladderGroup[i].getActiveSubLadder();
        if (subladder != null)
        {
          // A ladder is core if any rung of its active sub-ladder is core. A ladder with no active
          // sub-ladder is not core.
          for (int k = 0; k < subladder.getRungCount() && !isCore; k++)
            isCore = subladder.getRung(k).isCoreRung();
        }
        lp[i].setCore(isCore);
      }
      sp.setLadders(lp);
    }
    else
    {
      int laddersLength = bb.getShort();
      LadderPrice[] lp = new LadderPrice[laddersLength];

      for (int i=0;i<laddersLength;i++)
      {
        lp[i] = new LadderPrice();
        lp[i].setTradeable(bitSet.get(++getPos));
        // The untradeable alert is only set on this explicit-list path.
        if (!lp[i].isTradeable())
          lp[i].setAddAlert(ALERT_UNTRADEABLE);
        lp[i].setCore(bitSet.get(++getPos));
        // Ladder codes 128 to 227 arrive as negative bytes. code & 127 gives back the number, e.g.
        // byte -86 gives 42.
        code = bb.get();
        if (code == 0) // Not a ladder code
        {
          int nameLength = 0;
          // The length-width bit is read only for full names, matching the order in which the
          // writer set bits.
          if(bitSet.get(++getPos))
            nameLength = bb.getShort() & LSW;
          else
            nameLength = bb.get() & LSB;

          byte s[] = new byte[nameLength];
          bb.get(s);
          lp[i].setLadderName(new String(s));

        }
        else
          lp[i].setLadderName(LADDER_NAME_PREFIX + String.valueOf(code & 127));
      }
      sp.setLadders(lp);
    }
		int l1 = bb.getShort() & LSW;
		byte s[] = new byte[l1];
		bb.get(s);
		sp.setSource(new String(s));

		// Restore the timestamps from the current time.
		long t0 = System.currentTimeMillis();
		sp.setReceivedByFeedTime(decodeTimestamp(t0, bb.getShort()));
		sp.setProcessingStartTime(decodeTimestamp(t0, bb.getShort()));
		sp.setProcessingEndTime(decodeTimestamp(t0, bb.getShort()));

		return sp;
	}

	/**
	 * Encode a timestamp in 2 bytes.
	 */
	private static short encodeTimestamp(long t0)
	{
		// 0 on the wire means "no timestamp". A low half of 0 is sent as 1, which moves the time
		// by 1 ms.
		if (t0 == 0) return 0;
		// Get the 16 least significant bits
		short t = (short)(t0 & LSW);
		// The low 16 bits may be 0, which would indicate that the timestamp is 0,
		// so this case is replaced by 1.
		// In reality, this will happen only 1 in 65536 times.
		return t != 0 ? t : 1;
	}

	/**
	 * Decode a 16-bit timestamp using the current time.
	 * The upper bits are taken from <code>t1</code>; if the low 16 bits are more than
	 * 32768 apart, the result is moved by 65536 to the nearer value.
	 * @param t1 Current time in absolute milliseconds.
	 * @param delta The low 16 bits of the timestamp; 0 means no timestamp.
	 */
	private static long decodeTimestamp(long t1, short delta)
	{
		// Get the low 16 bits of the current time and the retrieved timestamp
		long t1lsb = t1 & LSW, deltalsb = delta & LSW;
		if (deltalsb == 0) return 0;

		// Replace the low 16 bits of the current time with the retrieved ones
		long t2 = (t1 & ~LSW) + deltalsb;

		// Picks the value nearest t1. Example: t1 low bits 100, delta 65500, so t2 is moved back
		// 65536 and lands 136 ms before t1. This is only right when the timestamp is within about
		// 32.7 s of the receiver clock.
		if (t1lsb - deltalsb > 32768L)
			t2 += 65536L;
		else if (deltalsb - t1lsb > 32768L)
			t2 -= 65536L;
		return t2;
	}

	public static BitSet byteArrayToBitSet(byte[] bytes) {
    BitSet bits = new BitSet();
    for (int i=0; i<bytes.length*8; i++) {
     // Reverse of bitSetToByteArray: the last byte holds bits 0 to 7.
     if ((bytes[bytes.length-i/8-1]&(1<<(i%8))) > 0) {
      bits.set(i);
     }
    }
    return bits;
	}
	public static byte[] bitSetToByteArray(BitSet bits) {
    byte[] bytes = new byte[bits.length()/8+1];
    for (int i=0; i<bits.length(); i++) {
     if (bits.get(i)) {
        bytes[bytes.length-i/8-1] |= 1<<(i%8);
     }
    }
	  return bytes;
	}
}
