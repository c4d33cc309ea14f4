/*
 * Formats and parses dates as day, English month abbreviation, year and time of day in GMT, e.g.
 * 01-Jan-1970 00:00:00 for epoch zero.
 */
package com.db.reflex.messages.serialize;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateParse
{
    private final DateFormat df;
    public DateParse()
    {
        df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public Date parseDate(String s) throws ParseException
    {
        // SimpleDateFormat is not thread-safe, so both methods lock on the single instance.
        synchronized (df)
        {
            return df.parse(s);
        }
    }

    public String formatDate(Date d)
    {
        synchronized (df)
        {
            return df.format(d);
        }
    }
        
}
