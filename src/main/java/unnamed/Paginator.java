package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Breaks a text of glyph codes into rows that fit a width, at the word gaps that ItemSource's
 * segments end on, and hands them out as DrawContexts one row at a time, forward or back. A row
 * also ends after a line break; the spare width of a full row is shared out between its words.
 */
public final class Paginator {
    public TextRenderer renderer;
    public ItemSource cursor;
    /** The colour style the rows are drawn in. */
    public int colorStyle;
    private final Graphics graphics;
    private int width;
    /** Start offset, end offset, width and word gap of each row, once laid out. */
    private Vector rows;
    /** The row last handed out; -1 before the first. */
    private int index = -1;

    public Paginator(short[] codes, int width, int rowParam, int colorStyle, TextRenderer renderer, boolean noFragments, Graphics g) {
        this.cursor = new ItemSource(codes);
        this.width = width;
        this.colorStyle = colorStyle;
        this.renderer = renderer;
        this.graphics = g;
    }

    public final void setWidth(int width) {
        if (width != this.width) {
            this.width = width;
            // Dropping the rows makes the next row request lay the text out again at the new
            // width.
            this.rows = null;
        }
    }

    /**
     * Splits the whole text into rows. Afterwards the cursor is at 0 and no row is current.
     */
    public final void layoutPages() {
        rows = new Vector();
        cursor.position = 0;
        while (cursor.position < cursor.length) {
            int start = cursor.position;
            int used = 0;
            int words = 0;
            boolean full = false;
            int end = start;
            while (cursor.position < cursor.length) {
                int wordStart = cursor.position;
                cursor.skipSegment();
                int w = renderer.spanWidth(cursor, wordStart, cursor.position);
                // The first word is always taken, even if it is wider than the row, so each row
                // advances and the loop ends.
                if (words > 0 && used + w > width) {
                    full = true;
                    break;
                }
                used += w;
                words++;
                end = cursor.position;
                // A word ending on code -4 closes the row. The row is not full, so it gets no gap.
                if (cursor.shortAt(end - 1) == -4) {
                    break;
                }
            }
            // Width 100, with 76 used by 4 words, gives a gap of (100 - 76) / 3 = 8; the remainder
            // is dropped. One-word rows and the last row get 0.
            int gap = full && words > 1 ? (width - used) / (words - 1) : 0;
            rows.addElement(new int[] {start, end, used, gap});
            // The cursor stepped past the word that did not fit; going back to end makes that word
            // start the next row.
            cursor.position = end;
        }
        cursor.position = 0;
        index = -1;
    }

    public final void rewind() {
        index = -1;
        cursor.position = 0;
    }

    public final void seekTo(int offset) {
        cursor.position = offset;
    }

    public final void setIndex(int row) {
        index = row;
    }

    public final DrawContext nextContext() {
        return contextAt(index + 1);
    }

    public final DrawContext previousContext() {
        return contextAt(index - 1);
    }

    /**
     * Lays the text out on first use. A row out of range returns null and leaves index as it was,
     * so next or previous at an end stays put.
     */
    private DrawContext contextAt(int row) {
        if (rows == null) {
            layoutPages();
        }
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        index = row;
        int[] r = (int[]) rows.elementAt(row);
        cursor.position = r[1];
        return new DrawContext(graphics, row, cursor, r[0], r[1], renderer, r[2], r[3], 0, colorStyle);
    }
}
