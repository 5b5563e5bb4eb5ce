/*
 * A mutable rectangle of int fields with helpers for point tests, intersection, growing and
 * shrinking in place, and filling or outlining on a Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Rect {

    /**
     * These fields are public and unchecked; width and height can become zero or negative after
     * shrinking.
     */
    public int x, y, width, height;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect(final Rect rect) {
        this.x = rect.x;
        this.y = rect.y;
        this.width = rect.width;
        this.height = rect.height;
    }

    public final String toString() {
        return "x:" + x + ", y:" + y + ", width:" + width + ", height:" + height;
    }

    /**
     * Does this rect include the given point (edges included)?
     * 
     */
    public final boolean contains(final int px, final int py) {
        // Both far edges count: (0, 0, 10, 10) contains (10, 10).
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    /**
     * The overlap test is strict, so rectangles that only touch give (0, 0, 0, 0). For example,
     * (0, 0, 10, 10) against (5, 5, 10, 10) gives (5, 5, 5, 5).
     */
    public final Rect intersection(final int otherX, final int otherY, final int otherWidth, final int otherHeight) {
        boolean overlaps = false;
        if (otherX < x + width && x < otherX + otherWidth && otherY < y + height && y < otherY + otherHeight) {
            overlaps = true;
        }
        if (overlaps) {
            final int left = Math.max(otherX, x);
            final int right = Math.min(otherX + otherWidth, x + width);
            final int top = Math.max(otherY, y);
            return new Rect(left, top, right - left, Math.min(otherY + otherHeight, y + height) - top);
        }
        return new Rect(0, 0, 0, 0);
    }

    /**
     * inflate(2) turns (10, 10, 20, 20) into (8, 8, 24, 24); a negative n shrinks it.
     */
    public final void inflate(final int n) {
        x -= n;
        width += n * 2;
        y -= n;
        height += n * 2;
    }

    public final void fill(final Graphics graphics) {
        graphics.fillRect(x, y, width, height);
    }

    public final void drawOutline(final Graphics graphics) {
        // drawRect covers width + 1 pixels, so subtracting 1 keeps the outline over the same
        // pixels as fill.
        graphics.drawRect(x, y, width - 1, height - 1);
    }

    public final void trimVertical(final int n) {
        y += n;
        height -= n * 2;
    }

    public final void trimHorizontal(final int n) {
        x += n;
        width -= n * 2;
    }

    /**
     * shrink(2) turns (0, 0, 10, 10) into (2, 2, 6, 6).
     */
    public final void shrink(final int n) {
        trimHorizontal(n);
        trimVertical(n);
    }

    public final int getRight() {
        return x + width;
    }

    public final int getBottom() {
        return y + height;
    }
}
