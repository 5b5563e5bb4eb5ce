package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public final class SeparatorItem extends ListEntry {

    public SeparatorItem(final int n, final short[] array) {
        super(-1, array);
    }

    public final void paint(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6,
            final int n7, final int n8) {
        // Entries with content paint normally with a separator under them; empty ones draw only a
        // centred separator.
        if (textChars.length > 0) {
            super.paint(graphics, n, n2, n3, n4, n5, n6, n7, n8);
            if (!Application.hasLowMemory) {
                graphics.drawImage(Icons.arrowImage, AppCanvas.getScreenWidth() / 2, n4 + n8 - 1, 3);
            }
        } else {
            // On low memory the separator image is replaced by a plain line inset 20 pixels each
            // side.
            if (Application.hasLowMemory) {
                graphics.setColor(11961411);
                graphics.drawLine(20, n4 + n8 / 2, n2 - 20, n4 + n8 / 2);
            } else {
                graphics.drawImage(Icons.arrowImage, AppCanvas.getScreenWidth() / 2, n4 + n8 / 2, 3);
            }
        }
    }
}
