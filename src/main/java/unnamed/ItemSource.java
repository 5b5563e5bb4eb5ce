/*
 * Walks a sequence of shorts by position, forward and backward, where some negative values act as
 * segment markers. In flat mode reads go straight to data; otherwise they go to 512-element blocks
 * held in a Vector. skipSegment and skipSegmentBack move position across one segment, and callers
 * may also set position directly and read it back. Static helpers split strings, group digits and
 * replace substrings in a StringBuffer.
 */
package unnamed;

import java.util.Vector;

public class ItemSource {

    private Vector blocks;
    /**
     * True only when built from an array; the no-argument constructor leaves it false and blocks
     * null.
     */
    private boolean flat;
    public short[] data;

    public int length;
    public int position;


    public ItemSource(short[] data) {
        blocks = new Vector();
        length = 0;
        position = 0;
        flat = true;
        this.data = data;
        length = data.length;
    }

    /**
     * At the end it logs and returns 0 without moving, so repeated calls never pass length.
     */
    private short readNext() {
        if (position == length) {
            Logger.log("(error)Content->readNext:" + ((position)));
            return (short) 0;
        }
        short res;
        if (flat) {
            res = data[position];
        } else {
            // Block and offset come from the position: 1030 gives block 2 and offset 1030 - 1024 =
            // 6.
            res = ((short[]) blocks.elementAt(position / 512))[position - ((position / 512) << 9)];
        }
        position++;
        return res;
    }

    /**
     * Steps back first and then reads, so afterwards position indexes the value just returned.
     */
    private short readPrev() {
        if (position != 0) {
            position--;
        } else {
            Logger.log("(error)Content->readNext:" + ((position)));
            return (short) 0;
        }
        if (flat) {
            return data[(position)];
        }
        return ((short[]) blocks.elementAt((position) / 512))[(position) - (((position) / 512) << 9)];
    }

    public final boolean isAtEnd() {
        if (position == length) {
            return true;
        }
        return false;
    }

    public final boolean isAtStart() {
        if (position == 0) {
            return true;
        }
        return false;
    }

    public final void skipSegment() {
        short current = 0;
        boolean endedOnGap;
        int afterGap;
        // Reads past any leading run of -3, -2 or -4, and skips a span from one -5 to the next -5
        // as a whole.
        do {
            if (!isAtEnd()) {
                current = readNext();
            }
            if (current == -5) {
                do {
                    if (isAtEnd()) break;
                } while (readNext() != -5);
            }
        } while (!isAtEnd() && (current == -3 || current == -2 || current == -4));

        // Then reads until a -3, -2 or -4 is read, which ends the segment; position is left just
        // after it.
        do {
            if (isAtEnd()) break;
            if (current == -3 || current == -2 || current == -4) {
                break;
            } else {
                current = readNext();
            }
        }
        while (true);

        endedOnGap = false;
        afterGap = position;

        // A run of -2 is consumed only when a -4 follows it; otherwise position returns to just
        // after the first -2. For -2, -2, 7 the source rests before the second -2.
        while (!isAtEnd() && current == -2) {
            endedOnGap = true;
            current = readNext();
        }

        if (endedOnGap && current != -4) {
            position = afterGap;
        }
    }

    public final void skipSegmentBack() {
        short current;
        do {
            if (!isAtStart()) {
                Logger.log("prev:" + (position));
            }
            // Mirrors the forward skip without the -5 handling: it backs over separators, then
            // keeps going back until one is read, leaving position on that separator.
            current = readPrev();
        } while (!isAtStart() && (current == -3 || current == -2 || current == -4));

        do {
            if (isAtStart()) break;
            if (current == -3 || current == -2 || current == -4) {
                break;
            } else {
                current = readPrev();
            }
        }
        while (true);
    }

    public final short shortAt(int i) {
        try {
            if (flat) {
                return data[i];
            } else {
                return ((short[]) blocks.elementAt(i / 512))[i - ((i / 512) << 9)];
            }
        } catch (Exception ex) {
            System.out.println("read position error: " + i);
            ex.printStackTrace();
            // A bad index yields -2, a value that the segment walkers treat as a separator.
            return -2;
        }
    }


    public ItemSource() {
    }


    public static String[] split(String source, String delimiters) {
        StringBuffer sb = new StringBuffer();
        Vector v = new Vector();
        char[] chars = source.toCharArray();
        // Each delimiter ends a token and empty tokens are dropped: "a,,b" with "," gives "a" and
        // "b".
        for(int i=0; i<chars.length; i++) {
            if (delimiters.indexOf(chars[i]) != -1) {
                if(sb.length() > 0) {
                    v.addElement(sb.toString());
                    sb.setLength(0);
                }
            } else {
                sb.append(chars[i]);
            }
        }
        if(sb.length() > 0) {
            v.addElement(sb.toString());
        }
        // 转换为String[]
        String[] splitted = new String[v.size()];
        for(int i=0; i<splitted.length; i++) {
            splitted[i] = (String) v.elementAt(i);
        }
        return splitted;
    }




    /**
     * With useWestern, "1234567" gives "1,234,567"; without it every separator is the Arabic comma.
     */
    public static String formatThousands(String value, boolean useWestern) {
        // Each call peels off the last three digits, so "12345" becomes "12" + comma + "345".
        if (value.length() <= 3)
            return value;

        String comma = useWestern ? "," : "،"; // Arabic comma

        return formatThousands(value.substring(0, value.length() - 3), useWestern)
         + comma + value.substring(value.length() - 3);
    }

    public static void replaceAll(StringBuffer sb, String oldStr, String newStr) {
        // Starting at -2 makes the first search begin at -1, which indexOf treats as 0.
        int idx = -2;
        while ((idx = sb.toString().indexOf(oldStr, idx + 1)) >= 0) {
            // delete and insert change the caller's buffer in place. The skip below makes the next
            // search start right after the inserted text, so replacing "a" with "aa" cannot loop.
            sb = sb.delete(idx, idx + oldStr.length()).insert(idx, newStr);
            // continue searching after the inserted text
            idx += newStr.length() - 1;
        }
    }
}
