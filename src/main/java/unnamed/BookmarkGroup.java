/*
 * Holds a group type and id with an entries vector, and supplies static helpers that read today's
 * year, month and day by slicing the text of Date.toString.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

public class BookmarkGroup
{
    public int                  type;
    public int                  groupId;
    
    public Vector               entries=null;
    
    public BookmarkGroup(final BookmarkStore store,final int type,final int groupId,
    final Vector v)
    {
        this.type=type;
        this.groupId=groupId;
        entries=null;
    }
    
    public BookmarkGroup()
    {
    }
    
    public static Version now()
    {
        String now;
        int yr;
        int month;
        int dom;
        now=(new Date()).toString();
        // Date.toString has the form EEE MMM dd HH:mm:ss zzz yyyy, so the year is the last four
        // characters and the day of month sits at positions 8 to 9.
        yr=Integer.valueOf(now.substring(now.length()-4)).intValue();
        month=monthNumber();
        now=(new Date()).toString().substring(8,10);
        dom=Integer.valueOf(now).intValue();
        return new Version(yr,month,dom);
    }
    
    public static int monthNumber()
    {
        String month=(new Date()).toString().substring(4,7);
        int tryMonth=0;
        for (tryMonth=0;tryMonth<12;tryMonth++)
        {
            // Compares the three-letter abbreviation at positions 4 to 6 with
            // CalendarSource.monthNames; if none matches, the loop ends at 12 and 13 is returned.
            if (CalendarSource.monthNames[tryMonth].compareTo(month)==0)
            {
                break;
            }
        }
        return tryMonth+1;
    }
}
