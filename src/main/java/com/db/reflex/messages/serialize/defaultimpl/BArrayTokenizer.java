package com.db.reflex.messages.serialize.defaultimpl;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits a byte array into tokens separated by any of the delimiter bytes. A token that starts
 * with ", ( or { runs to its matching closing byte, so delimiters inside it are kept. The
 * one-argument constructor leaves delims null, and any scan then throws NullPointerException.
 */
public class BArrayTokenizer implements Enumeration
{
  private byte[] buffer;
  private byte[] delims;
  private byte[] groupStart = {'"', '(', '{'};
  private byte[] groupEnd   = {'"', ')', '}'};
  int pos;

  public BArrayTokenizer(byte[] b)
  {
    buffer = b;
  }

  public BArrayTokenizer(byte[] b, byte[] delim)
  {
    buffer = b;
    delims = delim;
  }

  public int countTokens()
  {
    int count = 0;
    // Works on a copy of the position, so counting does not use up tokens.
    int currpos = pos;
    while(currpos < buffer.length)
    {
      currpos = skipDelimiters(currpos);

      if(currpos >= buffer.length)
        break;

      currpos = scanToken(currpos);
      count++;
    }
    return count;
  }

  private int skipDelimiters(int startPos)
  {
    if (delims == null)
      throw new NullPointerException();
    int position = startPos;
    while (position < buffer.length)
    {
      byte b = buffer[position];
      if(!isDelim(b))
        break;
      position++;
    }
    return position;
  }

  /**
   * Scans the token which starts at the <code>startPos</code> position in the buffer.
   * A token can be grouped together with suitable grouping signs e.g. ()..() {}..{},".."..".",(..(..)..) etc
   * Grouping signs can be nested within each other but must be opened and closed properly. Otherwise
   * they will be ignored and treated as just any other token.
   * @return the end position of the token.
   */
  private int scanToken(int startPos)
  {
    int g = 0;
    int end;
    //Get the position of the ending character; a group that is not closed is plain text.
    if ((g = isGrouper(buffer[startPos]))>=0 && (end = scanGroup(startPos, groupEnd[g])) < buffer.length)
    {
      // scanGroup returns the index of the closing byte; adding one makes the end exclusive, so
      // the closing byte is part of the token.
      end++;
      return end;
    }
    else
    {
      int position = startPos;
      while(position < buffer.length)
      {
        byte b = buffer[position];
        if(isDelim(b))
          break;
        position++;
      }
      return position;
    }
  }

  /**
   * Scans a group which starts at <code>startPos</code> and ends with <code>endChar</code>.
   */
  private int scanGroup(int startPos, byte endChar)
  {
    startPos++;

    int pos = startPos;
    // A nested group is skipped as a whole, so its closing byte cannot end the outer group. If a
    // group is never closed, the result is buffer.length or more.
    while(pos < buffer.length && buffer[pos] != endChar)
    {
      int g;
      if ((g = isGrouper(buffer[pos]))>=0)
      {
        //Get the position of the ending character.
        int end = scanGroup(pos++, groupEnd[g]);
        pos=end;
      }
      pos++;
    }
    return pos;
  }

  private boolean isDelim(byte b)
  {
    for(int i=0; i<delims.length; i++)
    {
      if(delims[i] == b)
        return true;
    }
    return false;
  }

  /**
   * Returns an index which indicates the group which the given char starts. The returned index can be then used to get the group ending char.
   * @param b the charachter
   * @return -1 if the char was not a group starting char else an index in the <code>groupStart</code> array.
   */
  private int isGrouper(byte b)
  {
    for(int i=0; i<groupStart.length; i++)
      if(groupStart[i] == b)
        return i;
    return -1;
  }

  public boolean hasMoreElements()
  {
    pos = skipDelimiters(pos);
    return pos < buffer.length;
  }

  public boolean hasMoreTokens()
  {
    // Does not skip delimiters first, so it returns true when only delimiters remain.
    return pos < buffer.length;
  }

  public Object nextElement()
  {
    return nextToken();
  }

  public String nextToken()
  {
    pos = skipDelimiters(pos);
    if (pos >= buffer.length)
      throw new NoSuchElementException();

    int start = pos;
    pos = scanToken(pos);
    // Also steps over the one delimiter after the token. The length below subtracts it again: for
    // "a|b", scanToken returns 1, pos becomes 2 and the token length is 1.
    pos++;

    return new String(buffer, start, pos-1-start);
  }
}
