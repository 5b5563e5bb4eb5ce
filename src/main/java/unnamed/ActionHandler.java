package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

/**
 * Keeps a window of visibleCount rows of itemHeight from the filteredItems vector, with firstIndex
 * as the first shown index and selectedIndex as the cursor; selectedIndex - firstIndex stays in
 * 0..visibleCount-1. Keys move the cursor, a tap selects a row and a drag scrolls the window.
 */
public class ActionHandler extends Component {
    public static int itemHeight = 20;
    public static int margin = 4;
    public static int textColor = 0xffffff;
    public static int highlightColor = 0xe6bd7d;
    public static int lineColor = 0xc89655;

    public Vector filteredItems = new Vector();
    public int firstIndex;
    public int selectedIndex;
    public int visibleCount;
    public int visibleRows;
    protected ListItem[] visibleItems;
    /**
     * Pointer rows and columns divide by rowHeight while layout and paint step by itemHeight, so
     * the two must stay equal for a tap to hit the row drawn under it.
     */
    public int rowHeight = itemHeight;
    protected int scrollOffset;
    protected Image backgroundImage;
    protected Image arrowImage;
    protected Image scrollBuffer;
    protected ScrollBar scrollBar;
    protected ProgressBarMenu progressMenu;
    public boolean repaintEnabled = true;
    /**
     * Set when the item vector changes and cleared by updateVisibleItems; paint rebuilds the
     * window first while it is set.
     */
    protected boolean dirty;
    protected boolean pressed;
    protected boolean dragging;
    /**
     * prepare sets this before a press and a release clears it again.
     */
    protected boolean finished = true;
    protected Object pointerItem;
    /** Pointer y where the current press began, and when. */
    protected int position;
    protected long startTime;
    /** 1 when the last drag went down, -1 when it went up. */
    protected int speedFactor = 1;
    public int inputSettings;
    public int row;
    public int column;
    protected int foreground;
    private int lastY;

    public ActionHandler(Graphics g, Rect rect, Image backgroundImage, Image arrowImage) {
        super(g, rect);
        this.backgroundImage = backgroundImage;
        this.arrowImage = arrowImage;
        // Integer division drops a partial last row, so a 100 pixel high list with 30 pixel rows
        // shows 3 items.
        this.visibleCount = rect.height / itemHeight;
        this.visibleItems = new ListItem[this.visibleCount];
    }

    /**
     * The first item added takes the cursor.
     */
    public void addComponent(ListItem item) {
        item.layout(this.bounds.x, this.bounds.width);
        if (this.filteredItems.size() == 0) {
            item.activate();
        }
        this.filteredItems.addElement(item);
        this.dirty = true;
    }

    public final int getCount() {
        return this.filteredItems.size();
    }

    public final ListItem getCurrent() {
        // Null only for an empty list; otherwise selectedIndex must already be a valid index.
        return this.filteredItems.size() == 0 ? null : (ListItem) this.filteredItems.elementAt(this.selectedIndex);
    }

    /**
     * Assumes at least one item. Removing the last item steps the cursor back, so 3 items with the
     * cursor on 2 leave the cursor on 1; an emptied list keeps the cursor at 0.
     */
    public final void removeSelected() {
        this.filteredItems.removeElementAt(this.selectedIndex);
        if (this.selectedIndex >= this.filteredItems.size() && this.selectedIndex > 0) {
            --this.selectedIndex;
        }
        // Keeps the cursor inside the window after it stepped back.
        if (this.firstIndex > this.selectedIndex) {
            this.firstIndex = this.selectedIndex;
        }
        if (this.filteredItems.size() > 0 && this.filteredItems.elementAt(this.selectedIndex) instanceof ListItem) {
            this.getCurrent().activate();
        }
        this.dirty = true;
    }

    public void updateVisibleItems() {
        this.visibleRows = 0;
        // Stops at the window size or the end of the list, so a short list leaves visibleRows
        // below visibleCount and the slots past it hold old rows that are not drawn.
        for (int i = this.firstIndex; this.visibleRows < this.visibleCount && i < this.filteredItems.size(); ++i) {
            this.visibleItems[this.visibleRows++] = (ListItem) this.filteredItems.elementAt(i);
        }
        this.dirty = false;
    }

    /**
     * Rebuilds the window and puts its rows in place.
     */
    public void layout() {
        this.updateVisibleItems();
        for (int i = 0; i < this.visibleRows; ++i) {
            Object item = this.filteredItems.elementAt(this.firstIndex + i);
            if (item instanceof ListItem) {
                ((ListItem) item).setTopY(this.bounds.y + i * itemHeight);
            }
        }
    }

    /**
     * Lays the page out again and draws it on its own graphics.
     */
    public final void reset() {
        this.layout();
        this.paint(this.getGraphics());
    }

    public final boolean isValid() {
        return !this.dirty;
    }

    /**
     * Stops the current item's caret before the screen is left or covered.
     */
    public final void sync() {
        ListItem item = this.filteredItems.size() > 0 && this.filteredItems.elementAt(this.selectedIndex) instanceof ListItem
                ? this.getCurrent() : null;
        if (item != null && item.isActive()) {
            item.deactivate();
        }
    }

    protected void onShow() {
        if (this.getCurrent() != null) {
            this.getCurrent().activate();
        }
    }

    protected void onHide() {
        this.sync();
    }

    public final boolean isScrollable() {
        return this.filteredItems.size() > this.visibleCount;
    }

    public final boolean atStart() {
        return this.selectedIndex == 0;
    }

    public final boolean atEnd() {
        return this.selectedIndex == this.filteredItems.size() - 1;
    }

    public final void scrollTo(int selected, int first) {
        this.selectedIndex = selected;
        this.firstIndex = first;
        this.updateVisibleItems();
    }

    public void redraw() {
        this.paint(this.getGraphics());
    }

    public void paint(Graphics g) {
        if (this.dirty) {
            this.updateVisibleItems();
        }

        if (this.backgroundImage != null) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the background part is copied to the
            // same place it came from.
            g.drawRegion(this.backgroundImage, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, 0, this.bounds.x, this.bounds.y, 20);
        } else {
            g.setColor(this.foreground);
            this.bounds.fill(g);
        }
        if (this.visibleRows == 0) {
            return;
        }

        // Only visibleRows slots of visibleItems are drawn, so visibleRows must not exceed
        // visibleCount.
        for (int i = 0; i < this.visibleRows; ++i) {
            ListItem item = this.visibleItems[i];
            int y = this.bounds.y + i * itemHeight;
            // Only the low memory look draws its own highlight band and lines behind the active
            // row.
            if (Application.hasLowMemory && item.isActive()) {
                g.setColor(highlightColor);
                Rect rect;
                (rect = new Rect(item.bounds)).y = y;
                rect.fill(g);
                g.setColor(lineColor);
                g.drawLine(rect.x, rect.y, rect.getRight(), rect.y);
                g.drawLine(rect.x, rect.getBottom(), rect.getRight(), rect.getBottom());
            }

            item.paint(g, this.bounds.y + i * itemHeight, 0);
        }

        if (this.isScrollable() && !Application.hasLowMemory && this.arrowImage != null) {
            // The icon sits on the selected row, whose offset within the window is selectedIndex -
            // firstIndex rows.
            g.drawImage(this.arrowImage, this.bounds.x + 1, this.bounds.y + (this.selectedIndex - this.firstIndex) * itemHeight, 20);
        }

        this.updateScrollBar();
    }

    public final void updateScrollBar() {
        if (this.progressMenu == null) {
            return;
        }

        // Gives the scroll bar the visible span [firstIndex, firstIndex + visibleCount) out of the
        // total item count.
        this.progressMenu.setRange(this.firstIndex, this.firstIndex + this.visibleCount, this.filteredItems.size(), 0);
        this.progressMenu.redraw();
    }

    /**
     * Moves the cursor down one, wrapping from the last item to the first; assumes at least one
     * item.
     */
    public final void scrollDown(boolean flag) {
        ((ListItem) this.filteredItems.elementAt(this.selectedIndex)).deactivate();
        // On wrap the whole window must be rebuilt, since it jumps back to the top.
        if (this.selectedIndex == this.filteredItems.size() - 1) {
            this.firstIndex = 0;
            this.selectedIndex = 0;
            this.updateVisibleItems();
        } else if (this.selectedIndex - this.firstIndex < this.visibleCount - 1) {
            ++this.selectedIndex;
        } else {
            ++this.selectedIndex;
            ++this.firstIndex;

            // Scrolling by one shifts the cached rows up and fetches only the newly revealed item
            // instead of a full layout.
            for (int i = 0; i < this.visibleCount - 1; ++i) {
                this.visibleItems[i] = this.visibleItems[i + 1];
            }

            // The cursor was on the last row, so after the step the new bottom row is the cursor
            // item.
            this.visibleItems[this.visibleCount - 1] = (ListItem) this.filteredItems.elementAt(this.selectedIndex);
        }

        ((ListItem) this.filteredItems.elementAt(this.selectedIndex)).activate();
    }

    /**
     * Moves the cursor up one, wrapping from the first item to the last with the window ending on
     * the last item.
     */
    public final void scrollUp(boolean flag) {
        ((ListItem) this.filteredItems.elementAt(this.selectedIndex)).deactivate();
        // The cursor is below the window's top row, so only the cursor moves.
        if (this.selectedIndex > this.firstIndex) {
            --this.selectedIndex;
        } else if (this.selectedIndex == 0) {
            // With fewer items than rows this goes negative, hence the clamp to 0; for example 2
            // items and 5 rows gives -3.
            this.firstIndex = this.filteredItems.size() - this.visibleCount;
            if (this.firstIndex < 0) {
                this.firstIndex = 0;
            }

            this.selectedIndex = this.filteredItems.size() - 1;
            this.updateVisibleItems();
        } else {
            --this.selectedIndex;
            --this.firstIndex;

            // Shifts from the bottom up so no slot is overwritten before it is copied.
            for (int i = this.visibleCount - 1; i > 0; --i) {
                this.visibleItems[i] = this.visibleItems[i - 1];
            }

            // The cursor was on the top row, so after the step it is the new first row.
            this.visibleItems[0] = (ListItem) this.filteredItems.elementAt(this.selectedIndex);
        }

        ((ListItem) this.filteredItems.elementAt(this.selectedIndex)).activate();
    }

    /**
     * The current item takes the key first; up and down then move the cursor.
     */
    public boolean handleKey(int keyCode, boolean repeated) {
        if (this.filteredItems.size() == 0) {
            return false;
        }
        // The item sees the key first; an item that takes the up or down code keeps the list from
        // moving.
        if (this.getCurrent().keyPressed(keyCode, repeated)) {
            return true;
        }
        if (keyCode == -2) {
            this.scrollDown(repeated);
            return true;
        }
        if (keyCode == -1) {
            this.scrollUp(repeated);
            return true;
        }
        return false;
    }

    /**
     * Stops a running fling before a press.
     */
    public final void prepare() {
        this.finished = true;
    }

    public final void releaseFocus() {
        this.pointerItem = null;
    }

    /**
     * A press records where and when it began and which row and column it hit; on a form row it
     * moves the cursor there and hands the press to the item.
     */
    public boolean handlePointer(int x, int y) {
        this.dragging = false;
        this.position = this.lastY = y;
        this.startTime = System.currentTimeMillis();
        // For example bounds.y 40, rowHeight 20 and y 85 give row 2; column uses the same cell
        // size.
        this.row = (y - this.bounds.y) / this.rowHeight;
        this.column = (x - this.bounds.x) / this.rowHeight;
        int index = this.firstIndex + this.row;
        // The bounds test comes first, so a press above the list never reaches elementAt with a
        // negative index.
        if (!this.bounds.contains(x, y) || index >= this.filteredItems.size()
                || !(this.filteredItems.elementAt(index) instanceof ListItem)) {
            return false;
        }
        if (index != this.selectedIndex) {
            this.getCurrent().deactivate();
            this.selectedIndex = index;
            this.getCurrent().activate();
        }
        // Kept so the release can hand a tap to the row the press began on.
        this.pointerItem = this.getCurrent();
        this.getCurrent().pointerPressed(x, y);
        return true;
    }

    public void onPointerDrag(int x, int y) {
        this.dragging = true;
        if (y != this.lastY) {
            // A step with no vertical move keeps the last direction.
            this.speedFactor = y > this.lastY ? 1 : -1;
        }
        this.moveTo(y, true);
    }

    /**
     * A release that ends a tap on a form row hands the tap to the item.
     */
    public boolean onPointerRelease(int x, int y) {
        // A tap is a release with no drag since the press and a press that hit a row.
        boolean tap = !this.dragging && this.pointerItem != null;
        this.dragging = false;
        this.finished = false;
        ListItem item = tap ? (ListItem) this.pointerItem : null;
        this.pointerItem = null;
        // The tap counts only when the release is still inside the pressed row.
        return item != null && item.bounds.contains(x, y) && item.pointerReleased(x, y);
    }

    /**
     * One drag step to pointer y: the rows follow the pointer and the window moves a row for each
     * row height dragged; the cursor stays inside the window.
     */
    public final void moveTo(int y, boolean debounce) {
        // Moves under 2 pixels are ignored without updating lastY, so slow drags still add up.
        if (debounce && Math.abs(y - this.lastY) < 2) {
            return;
        }
        // Dragging down makes the offset positive and brings earlier rows in; with rowHeight 20,
        // offset 45 and firstIndex 5 the loop leaves firstIndex 3 and offset 5.
        this.scrollOffset += y - this.lastY;
        this.lastY = y;
        while (this.scrollOffset >= this.rowHeight && this.firstIndex > 0) {
            --this.firstIndex;
            this.scrollOffset -= this.rowHeight;
        }
        while (this.scrollOffset <= -this.rowHeight && this.firstIndex + this.visibleCount < this.filteredItems.size()) {
            ++this.firstIndex;
            this.scrollOffset += this.rowHeight;
        }
        // At either end of the list the rows cannot be pulled past the first or last item.
        if (this.firstIndex == 0 && this.scrollOffset > 0
                || this.firstIndex + this.visibleCount >= this.filteredItems.size() && this.scrollOffset < 0) {
            this.scrollOffset = 0;
        }
        // Pulls the cursor back inside the moved window.
        this.selectedIndex = Math.max(this.firstIndex, Math.min(this.selectedIndex, this.firstIndex + this.visibleCount - 1));
        this.updateVisibleItems();
        if (this.repaintEnabled) {
            this.redraw();
            AppCanvas.flush();
        }
    }

    /**
     * Called when a fling ends: the rows settle on whole row positions.
     */
    public final void onStopped() {
        // Drops the partial row offset so the rows end on whole row positions.
        this.scrollOffset = 0;
        this.updateVisibleItems();
        if (this.repaintEnabled) {
            this.redraw();
            AppCanvas.flush();
        }
    }
}
