package com.db.reflex.messages.config;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.streaming.ByteArrayDataInputStream;
import com.db.reflex.messages.streaming.ByteArrayDataOutputStream;
import com.db.reflex.messages.streaming.CodecUtils;
import com.db.reflex.messages.streaming.ShortCodec;
import com.db.reflex.messages.streaming.StreamingContext;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Container class for SubLadders
 *
 */
public class LadderGroup extends ReflexMessage implements Cloneable, Comparable
{
    /**
     * Array storing all the SubLadders.
     */
    protected SubLadder[] subLadders;

    /**
     * delete mask storing which sub ladders are to be deleted.
     */
    private boolean deleteMask[];

    /**
     * LadderGroup name
     */
    protected String groupName;

    /**
     * Active SubLadder
     */
    protected int current;

    /**
     * Is it tradeable
     */
    protected boolean manualTradeable;

    /**
     * Spread adjust for this ladder
     */
    protected double spreadAdjust;

    public LadderGroup()
    {
    }

    public LadderGroup(String name, int active, boolean manualTradeable, double spreadAdjustment)
    {
        // This uses an empty array, not null, so count, lookup and clone work on a group built
        // without sub ladders.
        this(name, active, manualTradeable, spreadAdjustment, new SubLadder[] {});
    }

    public LadderGroup(String name, int active, boolean manualTradeable, double spreadAdjustment, SubLadder[] subLadders)
    {
        this.groupName = name;
        this.current = active;
        this.manualTradeable = manualTradeable;
        this.spreadAdjust = spreadAdjustment;
        this.subLadders = subLadders;
    }

    /**
     * Deep clone the children.
     *
     * @return a deep clone.
     */
    public Object clone()
    {
        LadderGroup l = new LadderGroup(groupName, current, manualTradeable, spreadAdjust);
        l.current = current;
        l.manualTradeable = manualTradeable;

        // Each SubLadder is cloned, so the copy shares none with this group; deleteMask is not
        // copied. A null subLadders array throws NullPointerException here.
        l.subLadders = new SubLadder[subLadders.length];
        for (int i = 0; i < subLadders.length; i++)
        {
            l.subLadders[i] = (SubLadder) subLadders[i].clone();
        }
        return l;
    }

    /**
     * Get my ladder group name
     *
     * @return group name
     */
    public String getName()
    {
        return this.groupName;
    }

    /**
     * Get manual tradeable status for this ladder
     *
     * @return true if tradeable
     */
    public boolean isManualTradeable()
    {
        return this.manualTradeable;
    }

    /**
     * Get active sub ladder index
     *
     * @return active sub ladder index
     */
    public int getActive()
    {
        return current;
    }

    /**
     * Get spread adjust for this ladder
     *
     * @return spread adjust
     */
    public double getSpreadAdjust()
    {
        return spreadAdjust;
    }

    /**
     * Get the number of SubLadders
     *
     * @return number of SubLadders
     */
    public int getSubLadderCount()
    {
        return subLadders.length;
    }

    /**
     * Get a specific SubLadder
     *
     * @return the specific SubLadder
     */
    public SubLadder getSubLadder(int i)
    {
        return subLadders[i];
    }

    /**
     * Get all SubLadders of this LadderGroup
     *
     * @return all SubLadders
     */

    public SubLadder[] getSubLadders()
    {
        return subLadders;
    }

    /**
     * Get a specific SubLadder given the SubLadder name
     *
     * @return the specific SubLadder
     */
    public SubLadder getSubLadder(String name)
    {
        for (int i = 0; i < subLadders.length; i++)
        {
            if (subLadders[i].getSubName().equals(name))
            {
                return subLadders[i];
            }
        }
        return null;
    }

    /**
     * Get the active SubLadder for this LadderGroup
     *
     * @return the active SubLadder
     */
    public SubLadder getActiveSubLadder()
    {
        // An index past the end gives null rather than throwing. A negative index still throws
        // ArrayIndexOutOfBoundsException.
        if (current >= subLadders.length)
        {
            return null;
        }
        return subLadders[current];
    }

    /**
     * Get the SubLadder index for the given SubLadder
     *
     * @return the SubLadder index
     */
    public int getSubLadderIndex(SubLadder child)
    {
        for (int i = 0; i < subLadders.length; i++)
        {
            // This compares by identity, so an equal but distinct SubLadder gives -1.
            if (child == subLadders[i])
            {
                return i;
            }
        }
        return -1;
    }

    public boolean equals(Object o)
    {
        // This casts without a check, so null throws NullPointerException and another type throws
        // ClassCastException. Spread adjusts within 1e-10 count as equal, and sub ladders are
        // compared element by element with their own equals.
        LadderGroup o2 = (LadderGroup) o;

        return
            o2.groupName.equals(groupName)
            && o2.current == current
            && Math.abs(o2.spreadAdjust - spreadAdjust) < 1e-10
            && o2.manualTradeable == manualTradeable
            && Arrays.equals(subLadders, o2.subLadders);
    }

    public int compareTo(Object o)
    {
        // This orders by name only, so two groups that compare as 0 can still be unequal.
        return groupName.compareTo(((LadderGroup) o).groupName);
    }

    void serializeABFX(DataOutputStream dout) throws IOException
    {
        // The length prefix is the byte count in the platform default encoding, and it is written
        // before the bytes.
        byte gname[] = groupName.getBytes();
        dout.writeInt(gname.length);
        dout.write(gname);
        dout.writeDouble(spreadAdjust);

        // Only the active sub ladder is written. If current is past the end, this is null and the
        // next line throws NullPointerException.
        SubLadder sub = getActiveSubLadder();
        LadderRung rungs[] = sub.getRungs();
        dout.writeBoolean(sub.alwaysTradeable); // TODO: is this SubLadder's property that has nothing to do with
                                                // LadderGroup
        dout.writeInt(rungs.length);
        // Each rung is written as limit, min spread, max spread, book length and bytes, enabled
        // flag, then core flag.
        for (int i = 0; i < rungs.length; i++)
        {
            dout.writeDouble(rungs[i].maxTradingLimit);
            dout.writeDouble(rungs[i].minSpread);
            dout.writeDouble(rungs[i].maxSpread);
            dout.writeInt(rungs[i].book.length());
            dout.write(rungs[i].book.getBytes());
            dout.writeBoolean(rungs[i].enabled);
            dout.writeBoolean(rungs[i].coreRung);
        }
    }

    static LadderGroup deserialiseABFX(InputStream in) throws IOException
    {
        throw new UnsupportedOperationException("LadderGroup.serializeABFX() is not supported starting from the version 1.11.29");
    }

    void serializeZeta(DataOutputStream dout) throws IOException
    {
        SubLadder sub = getActiveSubLadder();
        SpreadAlert s = sub.getSpreadAlert();

        // A group whose active sub ladder has no spread alert is written as positive infinity.
        double zeta = s == null
            ? Double.POSITIVE_INFINITY
            : s.getSpreadFactor();

        dout.writeDouble(zeta);
    }

    static void deserializeZetas(InputStream in, LadderGroup[] ladders) throws IOException
    {
        throw new UnsupportedOperationException("LadderGroup.deserializeZetas() is not supported starting from the version 1.11.29");
    }

    public void readStream(ByteArrayDataInputStream in, StreamingContext ctx) throws IOException {
        in.startRecord();

        this.groupName = ShortCodec.LADDER_NAME_CODEC.decodeString(in);
        // Fields are read in the exact order writeStream writes them, so changing one side breaks
        // the other.
        this.current = in.readByte();
        this.manualTradeable = in.readBoolean();
        this.spreadAdjust = CodecUtils.decodeSpread(in.readShort(), ctx.getRoundingTicks());

        // A null array written as count 0 comes back as an empty array.
        int length = in.readShort();
        subLadders = new SubLadder[length];
        for (int i = 0; i < length; i++) {
            subLadders[i] = new SubLadder();
            subLadders[i].readStream(in, ctx);
        }
        in.endRecord();
    }

    public void writeStream(ByteArrayDataOutputStream out, StreamingContext ctx) throws IOException {
        out.startRecord();

        ShortCodec.LADDER_NAME_CODEC.encodeString(this.groupName, out);
        // Only the low 8 bits are kept, so 200 is written as -56. The active index must fit in a
        // byte.
        out.writeByte((byte) this.current);
        out.writeBoolean(this.manualTradeable);
        out.writeShort(CodecUtils.encodeSpread(this.spreadAdjust, ctx.getRoundingTicks()));

        int length = subLadders != null ? subLadders.length : 0;
        out.writeShort(length);
        for (int i = 0; i < length; i++) {
            subLadders[i].writeStream(out, ctx);
        }
        out.endRecord();
    }
}
