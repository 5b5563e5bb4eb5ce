package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of a form or of a text page: its bounds, caption and activation, and the hooks for
 * painting, keys and the pointer, which do nothing unless a subclass takes them.
 */
public abstract class ListItem {
    public Rect bounds;
    public int index;
    protected short[] text;
    protected boolean horizontal;
    protected boolean noLabel;
    protected int inputMode;
    /**
     * Changed only by activate and deactivate.
     */
    private boolean active;

    public ListItem() {
    }

    public ListItem(short[] text) {
        this.text = text;
    }

    public ListItem(Rect bounds) {
        this.bounds = bounds;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * A new item gets bounds of one row height; later calls move and widen them.
     */
    public void layout(int x, int width) {
        if (bounds == null) {
            // A new item's top stays 0 until setTopY places it.
            bounds = new Rect(x, 0, width, ActionHandler.itemHeight);
        } else {
            bounds.x = x;
            bounds.width = width;
        }
    }

    public void setTopY(int y) {
        // Needs bounds, from layout or the Rect constructor.
        bounds.y = y;
    }

    /**
     * Paints the item with its top at y, moved left by shift.
     */
    public abstract void paint(Graphics g, int y, int shift);

    /**
     * Whether the item shows the arrow that opens its picker.
     */
    public boolean hasArrow() {
        return true;
    }

    public int itemHeight() {
        // Needs bounds set, as setTopY does.
        return bounds.height;
    }

    /**
     * Returning true takes the key, and the list then does not move.
     */
    public boolean keyPressed(int keyCode, boolean repeated) {
        return false;
    }

    public boolean pointerPressed(int x, int y) {
        return false;
    }

    public boolean pointerReleased(int x, int y) {
        return false;
    }

    public boolean pointerDragged(int x, int y) {
        return false;
    }
}
