package com.db.reflex.messages.streaming;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;

/**
 * Reads what ByteArrayDataOutputStream wrote into a byte array.
 * 
 * Sub-records are length-prefixed with 4 bytes (signed int): endRecord() moves to the end of the record that
 * the matching startRecord() began, so fields that a newer writer added to a record are skipped.
 */
public class ByteArrayDataInputStream extends DataInputStream {

    static class DirectByteArrayInputStream extends ByteArrayInputStream {
        DirectByteArrayInputStream(byte[] bytes) {
            super(bytes);
        }

        /**
         * Exposes the protected pos, so a record can be skipped by jumping rather than reading.
         */
        int getPosition() {
            return pos;
        }

        void setPosition(int position) {
            pos = position;
        }
    }

    private Stack recordStack = new Stack();

    public ByteArrayDataInputStream(byte[] bytes) {
        super(new DirectByteArrayInputStream(bytes));
    }

    private DirectByteArrayInputStream getStream() {
        return (DirectByteArrayInputStream) in;
    }

    /**
     * Reads the length of a sub-record.  This must be ended with a corresponding call to endRecord()
     */
    public void startRecord() throws IOException {
        int length = readInt();
        // Pushes the absolute offset just past the record: after reading a length of 12 at offset
        // 40, endRecord() jumps to 52.
        recordStack.push(new Integer(getStream().getPosition() + length));
    }

    /**
     * Skips to the end of the open sub-record
     */
    public void endRecord() {
        // endRecord() with no open record is ignored rather than failing.
        if (recordStack.isEmpty()) {
            return;
        }
        // Nested records close innermost first; the jump happens whether less or more than the
        // record was read.
        getStream().setPosition(((Integer) recordStack.pop()).intValue());
    }

    public String readString() throws IOException {
        short length = readShort();
        // A length of -1 stands for null; any other negative length makes the array allocation
        // throw NegativeArraySizeException.
        if (length == -1) {
            return null;
        }
        byte[] bytes = new byte[length];
        readFully(bytes);
        // Decoded with the JVM's default charset, so writer and reader must share it.
        return new String(bytes);
    }

    public boolean[] readBooleans() throws IOException {
        return CodecUtils.decodeBooleans(readByte());
    }

    public double readDecimal16(int precision) throws IOException {
        return CodecUtils.decodeDecimal16(readShort(), precision);
    }

    public int[] readIntArray() throws IOException {
        // A 2-byte count, then that many 4-byte ints.
        int[] array = new int[readShort()];
        for (int i = 0; i < array.length; i++) {
            array[i] = readInt();
        }
        return array;
    }
}
