/*
 * A list row drawn as a divider. With text, it paints like a normal entry plus a separator image
 * centred on its bottom pixel row. With no text, it draws a centred image at mid height, or a
 * plain line when memory is low.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public final class SeparatorItem extends ListEntry {

    public SeparatorItem(final int n, final short[] textChars) {
        // n is ignored, and the entry id is always -1.
        super(-1, textChars);
    }

    public final void paint(final Graphics graphics, final int colorStyle, final int endX, final int startX, final int startY, final int textStartOffset, final int clipY1,
            final int clipY2, final int rowHeight) {
        if (textChars.length > 0) {
            super.paint(graphics, colorStyle, endX, startX, startY, textStartOffset, clipY1, clipY2, rowHeight);
            if (!Application.hasLowMemory) {
                // Anchor 3 is HCENTER | VCENTER, so the image is centred on the point given.
                graphics.drawImage(Icons.separatorImage, AppCanvas.getScreenWidth() / 2, startY + rowHeight - 1, 3);
            }
        } else {
            if (Application.hasLowMemory) {
                graphics.setColor(11961411);
                // The line is inset 20 pixels from the left and from endX.
                graphics.drawLine(20, startY + rowHeight / 2, endX - 20, startY + rowHeight / 2);
            } else {
                graphics.drawImage(Icons.separatorImage, AppCanvas.getScreenWidth() / 2, startY + rowHeight / 2, 3);
            }
        }
    }
}
