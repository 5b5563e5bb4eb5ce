/*
 * Paints the inherited list and then frames the selected row in lineColor. A cursor move that
 * stays inside the window only changes selectedIndex and repaints. Only a move that must shift the
 * window goes to the superclass.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;

/**
 * The list for low memory: no background or marker images, a frame around the selected row, and
 * the selection moves without the sliding animation, which needs a background.
 */
public final class FallbackList extends PagedListView {
    /**
     * One image shared by every instance and passed as both image arguments of the superclass.
     */
    private static final Image NO_MARKER = Image.createRGBImage(new int[] {0}, 1, 1, true);

    public FallbackList(Graphics g, Rect bounds, TextRenderer font) {
        super(g, bounds, font, null, NO_MARKER, NO_MARKER);
    }

    public final synchronized void paint(Graphics g) {
        super.paint(g);
        if (this.getCount() > 0) {
            g.setColor(lineColor);
            // The frame's top is the selected row's offset in the window, e.g. selectedIndex 5,
            // firstIndex 3 and rowHeight 20 give bounds.y + 40; the minus ones keep drawRect
            // inside the row.
            g.drawRect(this.bounds.x, this.bounds.y + (this.selectedIndex - this.firstIndex) * this.rowHeight, this.bounds.width - 1, this.rowHeight - 1);
        }
    }

    public final void moveNext(boolean slow) {
        if (this.selectedIndex - this.firstIndex < this.visibleCount - 1 && this.selectedIndex < this.filteredItems.size() - 1) {
            ++this.selectedIndex;
            this.repaint();
        } else if (this.selectedIndex - this.firstIndex < this.visibleCount - 1) {
            this.scrollTo(0, 0);
            this.repaint();
        } else {
            super.moveNext(slow);
        }
    }

    public final void movePrevious(boolean slow) {
        if (this.selectedIndex > this.firstIndex) {
            --this.selectedIndex;
            this.repaint();
        } else {
            super.movePrevious(slow);
        }
    }

    /**
     * Draws and flushes only while repaintEnabled is set.
     */
    private void repaint() {
        if (this.repaintEnabled) {
            this.redraw();
            AppCanvas.flush();
        }
    }
}
