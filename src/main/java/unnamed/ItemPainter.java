package unnamed;

import java.util.Vector;

/**
 * Paints one laid-out line of a text view, with the colour regions behind its codes.
 */
public abstract class ItemPainter {
    /**
     * regions hold the colour spans drawn behind the line's codes.
     */
    public abstract void drawEntry(DrawContext ctx, int y, int x, Vector regions, boolean rotated);
}
