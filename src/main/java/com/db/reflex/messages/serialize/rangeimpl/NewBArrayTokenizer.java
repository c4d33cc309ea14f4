/*
 * Splits bytes in the message text format into a tree of ranges over the original array. The
 * format has quoted strings, {...} arrays of comma-separated values, (...) objects of name=value
 * fields separated by '|', and bare text. The constructor scans the whole top-level value at once.
 * Each Range subclass constructor moves the shared scanPos cursor past the bytes it covers, so
 * ranges are built strictly in input order, and nesting comes from recursive scanRange calls.
 * Inner classes read the enclosing tokenizer's data and scanPos.
 */
package com.db.reflex.messages.serialize.rangeimpl;

import java.util.ArrayList;

public class NewBArrayTokenizer {
    public static final int BASIC = 0;
    public static final int STRING = 1;
    public static final int ARRAY = 2;
    public static final int OBJECT = 3;

    byte[] data;

    /**
     * The root of the parse tree, which callers get through getRange.
     */
    Range range;
    private int scanPos;

    public NewBArrayTokenizer(byte[] data) {
        this.data = data;
        scanPos = 0;
        range = scanRange();
    }

    public Range getRange() {
        return range;
    }

    private Range scanRange() {
        Range range;
        // The first byte picks the kind of range; for example "(ask=1|)" starts an ObjectRange and
        // "162.5" a BasicRange.
        switch (data[scanPos]) {
        case '"':
            range = new StringRange();
            break;
        case '{':
            range = new ArrayRange();
            break;
        case '(':
            range = new ObjectRange();
            break;
        default: {
            range = new BasicRange();
            break;
        }
        }
        return range;
    }

    abstract class Range {
        int start;

        int end;

        public abstract int getType();

        public String toString() {
            // start and end are inclusive offsets, so a quoted string at offsets 0..3 gives the 4
            // characters including both quotes; decoding uses the platform charset.
            return new String(data, start, end - start + 1);
        }

        public int length() {
            return end - start + 1;
        }
    }

    class BasicRange extends Range {
        public int getType() {
            return BASIC;
        }

        public BasicRange() {
            start = scanPos;
            // Stops before a delimiter without consuming it, so the enclosing array, object or
            // token sees it. An empty value such as "id=|" sets end = start - 1, which gives
            // length 0.
            while (scanPos < data.length) {
                switch (data[scanPos]) {
                case ')':
                case '}':
                case ',':
                case '|':
                case '=':
                    end = scanPos - 1;
                    return;
                default:
                    scanPos++;
                }
            }
        }
    }
    class StringRange extends Range {
        public int getType() {
            return STRING;
        }

        public StringRange() {
            start = scanPos;
            scanPos++;
            while (data[scanPos] != '"') {
                // A backslash makes the loop skip the next byte, so \" does not end the string;
                // the range keeps both enclosing quotes.
                if (data[scanPos] == '\\') {
                    scanPos += 1;
                }
                scanPos++;
            }
            end = scanPos;
            scanPos++;
        }
    }
    class ArrayRange extends Range {
        Range[] values;

        public int getType() {
            return ARRAY;
        }

        public ArrayRange() {
            start = scanPos;
            ArrayList valList = new ArrayList();
            scanPos++; // Skip opening bracket
            // Skips one comma before each element and lets scanRange parse it; "{}" gives zero
            // values and "{a,b}" gives two BasicRanges.
            while (data[scanPos] != '}') {
                if (data[scanPos] == ',') {
                    scanPos++; //Skip comma
                }
                Range r = scanRange();
                valList.add(r);
            }
            end = scanPos;
            scanPos++; //Skip closing bracket
            values = (Range[])valList.toArray(new Range[valList.size()]);
        }
    }
    class ObjectRange extends Range {
        Token[] fields;

        public int getType() {
            return OBJECT;
        }

        public ObjectRange() {
            start = scanPos;
            ArrayList fieldList = new ArrayList();
            scanPos++; //Skip opening bracket
            while (data[scanPos] != ')') {
                if (data[scanPos] == '|') {
                    scanPos++; //Skip delimiter
                }
                // Stops a trailing '|' just before ')', as in "(x=1|)", from producing an empty
                // token.
                if (data[scanPos] != ')') {
                    final Token t = new Token();
                    fieldList.add(t);
                }
            }
            end = scanPos;
            scanPos++; //Skip closing bracket
            fields = (Token[])fieldList.toArray(new Token[fieldList.size()]);
        }
        /**
         * Searches linearly by decoded name and returns the first match, or null when no field has
         * that name.
         */
        public Range getFieldVal(String fieldName) {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].name.toString().equals(fieldName)) {
                    return fields[i].value;
                }
            }
            return null;
        }
    }
    class Token {
        Range name, value;
        public Token() {
            // The name is bare text ending before '='; the next step steps over exactly one byte,
            // which is taken to be that '='.
            name = scanRange();
            scanPos++; //Go past =
            value = scanRange();
        }
    }
}
