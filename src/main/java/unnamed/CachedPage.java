package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A page of rows drawn straight on the screen's graphics, with no background or arrow image.
 */
public final class CachedPage extends ActionHandler {

    public CachedPage(Graphics g, Rect rect) {
        // With both images null, paint fills the bounds with the foreground colour and skips the
        // arrow.
        super(g, rect, null, null);
    }
}
