package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Rect {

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
    public final boolean contains(final int n, final int n2) {
        // Right and bottom edges count as inside, so a 10 wide rect at x 0 contains x 10.
        return n >= x && n <= x + width && n2 >= y && n2 <= y + height;
    }

    /**
     * Arguments are x, y, width, height of the other rect. Rects that only touch at an edge do not
     * overlap and give an empty 0,0,0,0 rect; for 0,0,10,10 against 5,5,10,10 the result is
     * 5,5,5,5.
     */
    public final Rect intersection(final int n, final int n2, final int n3, final int n4) {
        boolean b = false;
        if (n < x + width && x < n + n3 && n2 < y + height && y < n2 + n4) {
            b = true;
        }
        if (b) {
            final int max = Math.max(n, x);
            final int min = Math.min(n + n3, x + width);
            final int max2 = Math.max(n2, y);
            return new Rect(max, max2, min - max, Math.min(n2 + n4, y + height) - max2);
        }
        return new Rect(0, 0, 0, 0);
    }

    /**
     * Grows each side by n, so width gains 2n; a negative n shrinks instead.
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
        // drawRect covers width plus one pixel, so one is taken off to stay inside the rect.
        graphics.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * Takes n off top and bottom; height can go negative when n exceeds half of it.
     */
    public final void trimVertical(final int n) {
        y += n;
        height -= n * 2;
    }

    public final void trimHorizontal(final int n) {
        x += n;
        width -= n * 2;
    }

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
