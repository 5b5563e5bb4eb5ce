/*
 * Paints one row inside a clip set to the span between leftX and rightX and the item height. The
 * text is indented by count * 14 * storePrefix pixels, one vertical tick is drawn per count step
 * at 14-pixel spacing, a horizontal tail runs at mid-height from the last tick, and a selected or
 * default icon is placed at the last step. One branch measures every x from leftX and the other
 * mirrors it from rightX. When storePrefix is 2, each line is drawn twice, one pixel apart.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.SaveStore;

/**
 * Draws one row as an optional icon, a text run, a set of vertical ticks, a horizontal tail and a
 * checked or unchecked box. When the renderer is a TextRenderer2 the layout runs left to right; otherwise it
 * is mirrored from the right edge.
 */
public final class TickSliderItem extends BaseItem {

    /**
     * Colour of the ticks and of the tail.
     */
    private static int tickColor = 5460819;

    /**
     * totalShift is the horizontal scroll offset. It is subtracted from x in the left-to-right
     * layout and added in the mirrored one. bottomLine makes the last tick start at mid-height,
     * and compact makes it stop at mid-height.
     */
    public final void paintBar(Graphics g, int rightX, int leftX, int top, int totalShift, boolean bottomLine) {
        int x;

        preferredWidth();
        TextRenderer tr = Theme.defaultRenderer;
        if (tr instanceof TextRenderer2) {
            ClipSaver clip;
            // Nothing is drawn when the clip intersection is empty; otherwise the previous clip is
            // restored after drawing.
            if ((clip = new ClipSaver(g)).clipToIntersection(leftX, top, rightX - leftX, height)) {
                // Example: leftX 10, count 3, storePrefix 1 and no shift place the text, or the
                // icon before it, at x 52.
                x = leftX + count * 14 * SaveStore.storePrefix - totalShift;
                if (icon != null) {
                    g.drawImage(icon, x, top + tr.height / 2, Graphics.VCENTER | Graphics.LEFT);
                    x += icon.getWidth();
                }
                tr.drawRow(g, top + (height - tr.height) / 2, x, titleCodes);
                g.setColor(tickColor);
                int startY = 0;
                int nheight = height;
                if (bottomLine) startY = height / 2;
                if (compact) nheight -= height / 2;
                x = 0;
                for (int i = 0; i < count; i++) {
                    // Ticks sit 5 pixels into each 14-pixel step. With leftX 10 and count 3 they
                    // are at 15, 29 and 43, the tail runs from 43 to 48, and the icon is drawn at
                    // 38.
                    x = leftX + i * 14 + 5 - totalShift;
                    if (i == count - 1)
                        g.drawLine(x, top + startY, x, top + nheight);
                    else
                        g.drawLine(x, top, x, top + height);
                    if (SaveStore.storePrefix == 2)
                        if (i == count - 1)
                            g.drawLine(x + 1, top + startY, x + 1, top + nheight);
                        else
                            g.drawLine(x + 1, top, x + 1, top + height);
                }
                // After the loop x holds the last tick, so the tail starts there: 5 pixels long
                // when storePrefix is 1, otherwise 14.
                int tailLength = SaveStore.storePrefix == 1 ? 5 : 14;
                g.drawLine(x, top + height / 2, x + tailLength, top + height / 2);
                if (SaveStore.storePrefix == 2) g.drawLine(x, top + height / 2 + 1, x + tailLength, top + height / 2 + 1);
                Image image = null;
                if (selected) image = Icons.selectedIcon();
                else image = Icons.defaultIcon();
                g.drawImage(image, leftX + (count - 1) * 14 - totalShift, top + (height - image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                clip.restore();
            }
        } else {
            ClipSaver clip;
            if (!(clip = new ClipSaver(g)).clipToIntersection(leftX, top, rightX - leftX, height)) return;
            // Mirror of the indent: text ends count * 14 * storePrefix pixels left of rightX, and
            // the icon is right-aligned at that point.
            x = rightX - count * 14 * SaveStore.storePrefix + totalShift;
            if (icon != null) {
                g.drawImage(icon, x, top + tr.height / 2, Graphics.VCENTER | Graphics.RIGHT);
                x -= icon.getWidth();
            }
            tr.drawTail(g, top + (height - tr.height) / 2, x, titleCodes);
            g.setColor(tickColor);
            int startY = 0;
            if (bottomLine) startY = height / 2;
            int nheight = height;
            if (compact) nheight -= height / 2;
            x = 0;
            for (int i = 0; i < count; i++) {
                x = rightX - i * 14 - 5 + totalShift;
                // With storePrefix 2 each mirrored tick moves 5 more pixels left, leaving room for
                // its doubled line at x + 1.
                if (SaveStore.storePrefix == 2) x -= 5;
                if (i == count - 1)
                    g.drawLine(x, top + startY, x, top + nheight);
                else
                    g.drawLine(x, top, x, top + height);
                if (SaveStore.storePrefix == 2)
                    if (i == count - 1)
                        g.drawLine(x + 1, top + startY, x + 1, top + nheight);
                    else
                        g.drawLine(x + 1, top, x + 1, top + height);
            }
            int tailLength = SaveStore.storePrefix == 1 ? 5 : 14;
            // In the mirrored layout the tail runs leftward from the last tick.
            g.drawLine(x - tailLength, top + height / 2, x, top + height / 2);
            if (SaveStore.storePrefix == 2) g.drawLine(x - tailLength, top + height / 2 + 1, x, top + height / 2 + 1);
            Image image = null;
            if (selected) image = Icons.selectedIcon();
            else image = Icons.defaultIcon();
            // The icon is right-anchored at the last step, mirroring the left-anchored placement
            // above.
            g.drawImage(image, rightX - (count - 1) * 14 + totalShift, top + (height - image.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
            clip.restore();
        }
    }
}
