/*
 * A read-only CharSequence view over the range start to end of another CharSequence, so callers
 * can pass slices of text without copying characters. Views come from the public constructor, from
 * wrap(), or from a per-thread holder that init() re-points at a new range; shrink() narrows an
 * existing view in place, and toString() copies the selected characters out.
 */
package com.db.reflex.messages.serialize.fastimpl;

import java.nio.CharBuffer;

public class CharData implements CharSequence{
    
    private CharSequence cs;
    private int start;
    private int end;
    
    private CharData(){}
    
    /**
     * One CharData per thread; each init() on the holder overwrites the previous range, so a
     * caller must finish with a view before the same thread re-initialises the holder.
     */
    private static ThreadLocal HOLDER = new ThreadLocal(){
        protected synchronized Object initialValue() {
            return new CharData();
        }
    };
    
    public static CharData getHolder() {
        return (CharData) HOLDER.get();
    }
    
    public CharData init(CharSequence cs, int start, int end){
        setFields(cs, start, end);
        return this;
    }
    
    public CharData(CharSequence cs, int start, int end){
        setFields(cs, start, end);
    }
    
    /**
     * Wrapping in a CharBuffer gives a view over the whole string, from 0 to its length.
     */
    public static CharData wrap(String s) {
        return new CharData(CharBuffer.wrap(s),0,s.length());
    }
    
    private void setFields(CharSequence cs, int start, int end){
        if (start<0 || end>cs.length())
            throw new IllegalArgumentException("Bad subinterval");
        this.cs = cs;
        this.start = start;
        this.end = end;
    }
    
    public int length() {
        return end-start;
    }
    
    public char charAt(int index) {
        return cs.charAt(start+index);
    }
    
    /**
     * Both bounds are relative to the view's current start, and the new end is computed before
     * start moves. Example: a view over 10..20 shrunk with (2, 5) passes the check 10+5-2 <= 20
     * and becomes 12..15, length 3.
     */
    public static void shrink(CharSequence cs, int start, int end ){
        if (!(cs instanceof CharData)) throw new IllegalArgumentException("Illegal shrink() invocation");
        CharData cd = (CharData) cs;
        if (start < 0 || cd.start + end - start > cd.end ) throw new IndexOutOfBoundsException();
        cd.end = cd.start+end;
        cd.start += start;
    }
    
    public CharSequence subSequence(int start, int end) {
        if (start < 0 || this.start + end - start > this.end ) throw new IndexOutOfBoundsException();
        return cs.subSequence(this.start+start, this.start + end);
    }
    
    /**
     * The hash runs from the last character of the range back to the first, starting from 1.
     */
    public int hashCode() {
        int h=1;
        for(int i=end-1;i>=start;i--) h=31*h+cs.charAt(i);
        return h;
    }
    
    /**
     * A view equals any CharSequence, of any class, that has the same length and the same
     * characters in order.
     */
    public boolean equals(Object o){
        if (o==null || !(o instanceof CharSequence))
            return false;
        CharSequence that=(CharSequence) o;
        if (this.length()!=that.length())
            return false;
        for(int i=0;i<this.length();i++)
            if (this.charAt(i)!=that.charAt(i))
                return false;
        return true;
    }
    
    public String toString() {
        return new String(cs.subSequence(start,end).toString());
    }
    
}
