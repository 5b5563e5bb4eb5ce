/*
 * Every row is assumed to be as tall as the first, so this one height drives scrolling, hit
 * testing and drawing. cursorIndex and selectedIndex are kept equal by handleKey, hitTest and
 * setSelectedIndex, and scrollOffset is the first row drawn. keepCursorShown moves scrollOffset
 * whenever the cursor leaves the rows that fit in viewHeight. A drag changes scrollOffset directly
 * and does not move the cursor. Every change is followed by draw, which repaints the whole area
 * and flushes it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;

/**
 * A list of tree rows (TickSliderItem) to pick from: the cursor moves by keys or a tap, a drag
 * scrolls, and applying the selection ticks the row under the cursor. Its statics are the colours
 * of the lists and boxes drawn in flat colours.
 */
public class Theme {
    /**
     * Fill behind the selected row in draw.
     */
    public static int fillColor = 0xddb372;
    public static int borderColor = 0xb68443;
    /**
     * Used only when no background image was given; the whole area is filled with it first.
     */
    public static int listBackgroundColor;
    public static int listTextColor;
    /**
     * Static and shared, so the first Theme built fixes it for all later ones.
     */
    public static TextRenderer defaultRenderer;

    public Rect bounds;
    public int selectedIndex;
    /**
     * Set only by hitTest.
     */
    public int selectedColumn;
    protected int cursorIndex;
    protected int scrollOffset;
    protected Vector entries = new Vector();
    private final Graphics graphics;
    private final Image background;
    private int margin;
    /**
     * Starts as the bounds height; it limits both the rows draw paints and the row count used for
     * scrolling.
     */
    private int viewHeight;
    /**
     * -1 means no drag is under way; otherwise it holds the y of the last drag step that scrolled.
     */
    private int touchY = -1;

    public Theme(Graphics graphics, Rect bounds, Image background, Image marker) {
        this.graphics = graphics;
        this.bounds = bounds;
        this.background = background;
        this.viewHeight = bounds.height;
        if (defaultRenderer == null) {
            defaultRenderer = AppConfig.getPrimaryFont();
        }
    }

    public final void setMargin(int margin) {
        this.margin = margin;
    }

    public final void setViewHeight(int height) {
        this.viewHeight = height;
    }

    public final void addItem(TickSliderItem item) {
        if (item.height == 0) {
            // Rows added with no height get the shared renderer's height plus 4 pixels.
            item.height = defaultRenderer.height + 4;
        }
        entries.addElement(item);
    }

    public final Vector getItems() {
        return entries;
    }

    public final int getItemCount() {
        return entries.size();
    }

    public final void setSelectedIndex(int index) {
        // Clamps into range: an index of 7 with 5 rows gives 4. On an empty list, min(index, -1)
        // then max(0, ...) gives 0.
        cursorIndex = selectedIndex = Math.max(0, Math.min(index, entries.size() - 1));
        keepCursorShown();
    }

    private int rowHeight() {
        // Returning 1 on an empty list keeps the divisions in keepCursorShown, hitTest and onDrag
        // from dividing by zero.
        return entries.size() == 0 ? 1 : ((BaseItem) entries.elementAt(0)).height;
    }

    private void keepCursorShown() {
        // With viewHeight 100 and rows 24 high, 4 rows fit. A cursor at 6 with scrollOffset 0
        // moves scrollOffset to 3.
        int rows = Math.max(1, viewHeight / rowHeight());
        if (cursorIndex < scrollOffset) {
            scrollOffset = cursorIndex;
        } else if (cursorIndex >= scrollOffset + rows) {
            scrollOffset = cursorIndex - rows + 1;
        }
    }

    /**
     * Direction 1 moves the cursor up and 2 down, stopping at the ends.
     */
    protected void moveCursor(boolean repeated, int direction) {
        // Moves only cursorIndex; handleKey copies it to selectedIndex and scrolls afterwards.
        if (direction == 1 && cursorIndex > 0) {
            --cursorIndex;
        } else if (direction == 2 && cursorIndex < entries.size() - 1) {
            ++cursorIndex;
        }
    }

    protected void onReset() {
        scrollOffset = 0;
    }

    public final boolean handleKey(int keyCode, boolean repeated) {
        // Only keys -1 and -2 are taken, and only when there are rows; any other key is left for
        // the caller.
        if (keyCode != -1 && keyCode != -2 || entries.size() == 0) {
            return false;
        }
        moveCursor(repeated, keyCode == -1 ? 1 : 2);
        selectedIndex = cursorIndex;
        keepCursorShown();
        draw();
        return true;
    }

    public final void applySelection() {
        if (entries.size() == 0) {
            return;
        }
        // Toggles the row at selectedIndex, which the cursor moves keep equal to cursorIndex.
        BaseItem item = (BaseItem) entries.elementAt(selectedIndex);
        if (item.isSelected()) {
            item.deselect();
        } else {
            item.select();
        }
    }

    public final void resetScroll() {
        // onReset is a hook subclasses may override. keepCursorShown then scrolls back just enough
        // to show the cursor again.
        onReset();
        keepCursorShown();
    }

    /**
     * Moves the cursor to the row at the point; the column is the tick slot counted from the
     * right edge.
     */
    public final boolean hitTest(int x, int y) {
        // With bounds.y 40, margin 4, rows 24 high, scrollOffset 2 and y 100: (100 - 44) / 24 = 2,
        // so the tap lands on row 4.
        int row = scrollOffset + (y - bounds.y - margin) / rowHeight();
        if (!bounds.contains(x, y) || row < 0 || row >= entries.size()) {
            return false;
        }
        cursorIndex = selectedIndex = row;
        // Columns are 14 pixels wide from the right edge: with the right edge at 240, x 220 gives
        // 20 / 14 = 1.
        selectedColumn = (bounds.getRight() - x) / 14;
        return true;
    }

    public final void clearTouch() {
        touchY = -1;
    }

    public final void onDrag(int x, int y) {
        // The first drag event only records y. Later ones scroll once the finger has moved at
        // least one row height.
        if (touchY >= 0 && Math.abs(y - touchY) >= rowHeight()) {
            int rows = Math.max(1, viewHeight / rowHeight());
            // Dragging up scrolls forward by whole rows: from touchY 200 to y 150 with rows 24
            // high, that is 50 / 24 = 2 rows. The result is clamped to 0..rows-not-shown, which is
            // 0 when all rows fit.
            scrollOffset = Math.max(0, Math.min(scrollOffset + (touchY - y) / rowHeight(), entries.size() - rows));
            // Pixels left over from the row division are dropped, since the next step measures
            // from here.
            touchY = y;
            draw();
        } else if (touchY < 0) {
            touchY = y;
        }
    }

    public final void onRelease(int x, int y) {
        touchY = -1;
    }

    public final void pause() {
    }

    public final void resume() {
        draw();
    }

    public final void draw() {
        if (background != null) {
            // Copies the same rectangle of the background image onto the area; 20 is Graphics.TOP
            // | Graphics.LEFT.
            graphics.drawRegion(background, bounds.x, bounds.y, bounds.width, bounds.height, 0, bounds.x, bounds.y, 20);
        } else {
            graphics.setColor(listBackgroundColor);
            graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        int y = bounds.y + margin;
        // Stops at the first row whose bottom would pass margin plus viewHeight below the top
        // edge, so partly visible rows are not drawn.
        for (int i = scrollOffset; i < entries.size() && y + rowHeight() <= bounds.y + margin + viewHeight; i++) {
            TickSliderItem item = (TickSliderItem) entries.elementAt(i);
            if (i == selectedIndex) {
                graphics.setColor(fillColor);
                graphics.fillRect(bounds.x, y, bounds.width, item.height);
            }
            // Sets the shared renderer's colour style before each row, and it stays set after draw
            // returns.
            defaultRenderer.setColorStyle(listTextColor);
            // The last argument tells the row whether it is the final one in the list.
            item.paintBar(graphics, bounds.getRight(), bounds.x, y, 0, i == entries.size() - 1);
            y += item.height;
        }
        AppCanvas.flush();
    }
}
