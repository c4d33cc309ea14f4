package com.db.reflex.messages.streaming;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Stack;

/**
 * Wrapper for DirectByteArrayOutputStream that makes it easy to write various data-types to an underlying byte array.
 * 
 * This class also provides methods for writing sub-messages in their own right.  Sub-messages are length-prefixed with 4 bytes (signed int).
 *
 */
public class ByteArrayDataOutputStream extends DataOutputStream {


    /**
     * Exposes the protected internal buffer so endRecord can patch bytes already written;
     * toByteArray would only hand back a copy.
     */
    static class DirectByteArrayOutputStream extends ByteArrayOutputStream {
        byte[] getBuffer() {
            return buf;
        }
    }


    /**
     * Start offsets of records still open, innermost on top, so records can nest and are closed in
     * reverse order.
     */
    private Stack recordStack = new Stack();

    public ByteArrayDataOutputStream() {
        super(new DirectByteArrayOutputStream());
    }

    private DirectByteArrayOutputStream getStream() {
        return (DirectByteArrayOutputStream) out;
    }

    /**
     * @return A copy of the bytes written so far
     */
    public byte[] getBytes() {
        return getStream().toByteArray();
    }

    /**
     * Use to signify the start of a sub-record.  This must be encoded with a corresponding call to endRecord()
     * 
     * @throws IOException
     */
    public void startRecord() throws IOException {
        // pos is where the 4-byte length prefix will sit; it is what endRecord pops.
        int pos = getStream().size();
        recordStack.push(new Integer(pos));
        // placeholder, overwritten with the record length by endRecord()
        writeInt(pos);
    }
       
    /**
     * Use to signify the end of an open sub-record
     */
    public void endRecord() {
        // An endRecord with no open record does nothing.
        if (recordStack.isEmpty()) {
            return;
        }
        int startPos = ((Integer) recordStack.pop()).intValue();
        int endPos = getStream().size();
        // The length excludes the 4-byte prefix itself. For example, a record started at offset 10
        // with the stream now at 30 holds 16 bytes.
        int length = endPos - startPos - 4;
        // Fetched only after all writes, because growth of the stream replaces the array.
        byte[] buf = getStream().getBuffer();
        // Big-endian, the same byte order writeInt used for the placeholder.
        buf[startPos + 0] = (byte) ((length >>> 24) & 0xFF);
        buf[startPos + 1] = (byte) ((length >>> 16) & 0xFF);
        buf[startPos + 2] = (byte) ((length >>> 8) & 0xFF);
        buf[startPos + 3] = (byte) ((length >>> 0) & 0xFF);
    }

    /**
     * Strings are prefixed with a 16-bit byte count, -1 standing for null. The count is of bytes
     * in the platform default charset, not characters.
     */
    public void writeString(String str) throws IOException {
        if (str == null) {
            writeShort(-1);
        } else {
            writeShort(str.getBytes().length);
            write(str.getBytes());
        }
    }

    /**
     * Every array is prefixed with its element count as a 16-bit short, followed by the elements
     * in order.
     */
    public void writeArray(String[] array) throws IOException {
        writeShort(array.length);
        for (int i = 0; i < array.length; i++) {
            writeString(array[i]);
        }
    }
    
    public void writeArray(byte[] array) throws IOException {
        writeShort(array.length);
        write(array);
    }

    public void writeArray(short[] array) throws IOException {
        writeShort(array.length);
        for (int i = 0; i < array.length; i++) {
            writeShort(array[i]);
        }
    }
    
    public void writeArray(int[] array) throws IOException {
        writeShort(array.length);
        for (int i = 0; i < array.length; i++) {
            writeInt(array[i]);
        }
    }
    
    public void writeArray(long[] array) throws IOException {
        writeShort(array.length);
        for (int i = 0; i < array.length; i++) {
            writeLong(array[i]);
        }
    }

    public void writeArray(float[] array) throws IOException {
        writeShort(array.length);
        for (int i = 0; i < array.length; i++) {
            writeFloat(array[i]);
        }
    }

    public void writeArray(double[] array) throws IOException {
        writeShort(array.length);
        for (int i = 0; i < array.length; i++) {
            writeDouble(array[i]);
        }
    }   
    
    
    /**
     * Unused flags are padded with false so the high bits of the byte are zero.
     */
    public void writeBooleans(boolean b1, boolean b2) throws IOException {
        writeBooleans(b1, b2, false, false, false, false, false, false);
    }

    public void writeBooleans(boolean b1, boolean b2, boolean b3)
            throws IOException {
        writeBooleans(b1, b2, b3, false, false, false, false, false);
    }

    public void writeBooleans(boolean b1, boolean b2, boolean b3, boolean b4)
            throws IOException {
        writeBooleans(b1, b2, b3, b4, false, false, false, false);
    }

    public void writeBooleans(boolean b1, boolean b2, boolean b3, boolean b4,
            boolean b5) throws IOException {
        writeBooleans(b1, b2, b3, b4, b5, false, false, false);
    }

    public void writeBooleans(boolean b1, boolean b2, boolean b3, boolean b4,
            boolean b5, boolean b6) throws IOException {
        writeBooleans(b1, b2, b3, b4, b5, b6, false, false);
    }

    public void writeBooleans(boolean b1, boolean b2, boolean b3, boolean b4,
            boolean b5, boolean b6, boolean b7) throws IOException {
        writeBooleans(b1, b2, b3, b4, b5, b6, b7, false);
    }

    public void writeBooleans(boolean b1, boolean b2, boolean b3, boolean b4,
            boolean b5, boolean b6, boolean b7, boolean b8) throws IOException   {

        write(CodecUtils.encodeBooleans(b1, b2, b3, b4, b5, b6, b7, b8));
    }

    /**
     * Write a decimal as an 8-bit signed value, including N digits to the right of the decimal point.  Values outside the 8-bit range wrap around.
     *
     * @param d The value to encode
     * @param precisision N number of digits to the right of the decimal point.
     */
    public void writeDecimal8(double d, int precisision) throws IOException {
        // precisision indexes the power-of-ten table in CodecUtils, so it must be 0 to 10.
        writeByte(CodecUtils.encodeDecimal8(d, precisision));
    }

    /**
     * Write a decimal as a 16-bit signed value, including N digits to the right of the decimal point.  Values outside the 16-bit range wrap around.
     *
     * @param d The value to encode
     * @param precisision N number of digits to the right of the decimal point.
     */    
    public void writeDecimal16(double d, int precisision) throws IOException {
        writeShort(CodecUtils.encodeDecimal16(d, precisision));
    }

    /**
     * Write a decimal as a 32-bit signed value, including N digits to the right of the decimal point.
     *
     * @param d The value to encode
     * @param precisision N number of digits to the right of the decimal point.
     */    
    public void writeDecimal32(double d, int precisision) throws IOException {
        writeInt(CodecUtils.encodeDecimal32(d, precisision));
    }

    /**
     * Write a decimal as a 64-bit signed value, including N digits to the right of the decimal point.
     *
     * @param d The value to encode
     * @param precisision N number of digits to the right of the decimal point.
     */    
    public void writeDecimal64(double d, int precisision) throws IOException {
        writeLong(CodecUtils.encodeDecimal64(d, precisision));
    }


}
