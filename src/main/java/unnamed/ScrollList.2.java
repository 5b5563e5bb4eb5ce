package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

/**
 * Keeps a window of visibleCount items from the items vector, with topIndex as the first shown
 * index and selected as the cursor; selected - topIndex stays in 0..visibleCount-1.
 */
public final class ScrollList extends ActionHandler {

    public ScrollList(Graphics g, Rect rect) {
        super(g, rect, null, null);
        this.items = new Vector();
        // Integer division drops a partial last row, so a 100 pixel high list with 30 pixel rows
        // shows 3 items.
        this.visibleCount = rect.height / itemHeight;
        this.visibleItems = new ListItem[this.visibleCount];
    }

    public final void paint(Graphics g) {
        if (this.dirty) {
            this.layoutItems();
        }

        g.setColor(this.foreground);
        this.bounds.fill(g);
        if (this.itemCount == 0) {
            return;
        }

        // Only itemCount slots of visibleItems are drawn, so itemCount must not exceed
        // visibleCount.
        for (int i = 0; i < this.itemCount; ++i) {
            ListItem item = this.visibleItems[i];
            int y = this.bounds.y + i * itemHeight;
            if (Application.hasLowMemory && item.isHighlighted()) {
                g.setColor(highlightColor);
                Rect rect;
                (rect = new Rect(item.bounds)).y = y;
                rect.fill(g);
                g.setColor(highlightLineColor);
                g.drawLine(rect.x, rect.y, rect.getRight(), rect.y);
                g.drawLine(rect.x, rect.getBottom(), rect.getRight(), rect.getBottom());
            }

            item.draw(g, this.bounds.y + i * itemHeight, 0);
        }

        if (this.isScrollable() && !Application.hasLowMemory) {
            // The icon sits on the selected row, whose offset within the window is selected -
            // topIndex rows.
            g.drawImage(this.scrollIcon, this.bounds.x + 1, this.bounds.y + (this.selected - this.topIndex) * itemHeight, 20);
        }

        this.updateScrollBar();
    }

    public final void updateScrollBar() {
        if (this.scrollBar == null) {
            return;
        }

        // Gives the scroll bar the visible span [topIndex, topIndex + visibleCount) out of the
        // total item count.
        this.scrollBar.setRange(this.topIndex, this.topIndex + this.visibleCount, this.items.size(), 0);
        this.scrollBar.redraw();
    }

    /**
     * Moves the cursor down one, wrapping from the last item to the first; assumes at least one
     * item.
     */
    public final void next(boolean flag) {
        ((ListItem) this.items.elementAt(this.selected)).unselect();
        // On wrap the whole window must be rebuilt, since it jumps back to the top.
        if (this.selected == this.items.size() - 1) {
            this.topIndex = 0;
            this.selected = 0;
            this.layoutItems();
        } else if (this.selected - this.topIndex < this.visibleCount - 1) {
            ++this.selected;
        } else {
            ++this.selected;
            ++this.topIndex;

            // Scrolling by one shifts the cached rows up and fetches only the newly revealed item
            // instead of a full layout.
            for (int i = 0; i < this.visibleCount - 1; ++i) {
                this.visibleItems[i] = this.visibleItems[i + 1];
            }

            this.visibleItems[this.visibleCount - 1] = (ListItem) this.items.elementAt(this.selected);
        }

        ((ListItem) this.items.elementAt(this.selected)).select();
    }

    /**
     * Moves the cursor up one, wrapping from the first item to the last with the window ending on
     * the last item.
     */
    public final void previous(boolean flag) {
        ((ListItem) this.items.elementAt(this.selected)).unselect();
        if (this.selected > this.topIndex) {
            --this.selected;
        } else if (this.selected == 0) {
            // With fewer items than rows this goes negative, hence the clamp to 0; for example 2
            // items and 5 rows gives -3.
            this.topIndex = this.items.size() - this.visibleCount;
            if (this.topIndex < 0) {
                this.topIndex = 0;
            }

            this.selected = this.items.size() - 1;
            this.layoutItems();
        } else {
            --this.selected;
            --this.topIndex;

            // Shifts from the bottom up so no slot is overwritten before it is copied.
            for (int i = this.visibleCount - 1; i > 0; --i) {
                this.visibleItems[i] = this.visibleItems[i - 1];
            }

            this.visibleItems[0] = (ListItem) this.items.elementAt(this.selected);
        }

        ((ListItem) this.items.elementAt(this.selected)).select();
    }
}
