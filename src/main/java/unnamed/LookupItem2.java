/*
 * A list row that draws its text on the first line with an optional lookup icon, and a hint on a
 * clipped second line. Activating it opens a PlayScreen for its actionId. layout picks and caches
 * the label font, usually the shared TextInputField.defaultFont, while paint repeats the same
 * fallbacks on each call. Both the -5 key press and the pointer release start the PlayScreen, and
 * only while hasArrow is true.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.SaveStore;

public class LookupItem2 extends ListItem {

    private int actionId;
    private Image lookupImage;
    private TextRenderer labelFont;
    private String hint;

    private int padding;
    private int rightInset;


    public final void layout(int x, int width) {
        super.layout(x, width);
        // A fixed padding of 3 gives a rightInset of 9, the space kept at the right edge for the
        // text and icon.
        padding = 3;
        // The shared TextInputField.defaultFont is filled only while it is null, and only when memory
        // allows or the screen is wider than 300. Mode 3 gets LatinFont. Otherwise labelFont may
        // be null and paint falls back.
        if (!Application.hasLowMemory || Application.hasLowMemory && AppCanvas.getScreenWidth()> 300) {
            if (TextInputField.defaultFont == null) {
                if (SaveStore.storePrefix == 1) {
                    TextInputField.defaultFont = AppConfig.getItalicFont(TextInputField.fontId);
                    if (AppConfig.mode == 3) {
                        TextInputField.defaultFont = LatinFont.getStyledInstance(TextInputField.fontId);
                    }
                } else {
                    TextInputField.defaultFont = AppConfig.getCompactFont(TextInputField.fontId);
                    if (AppConfig.mode == 3) {
                        TextInputField.defaultFont = LatinFont.getStyledInstance(TextInputField.fontId);
                    }
                }
            }
        }
       labelFont = TextInputField.defaultFont;
        this.rightInset = this.padding * 3;
    }

    public final void paint(Graphics gr, int y, int shift) {
        // bounds.x is shifted by shift here and restored at the end. Both steps must stay paired,
        // or the item moves on each repaint.
        this.bounds.y = y;
        this.bounds.x -= shift;
        int lineHeight;
        if (text != null) {
            TextRenderer currentFont = this.labelFont;
            if (currentFont == null) {
                // Falls back to an indexed font when layout found none; in mode 3 the LatinFont
                // instance replaces either choice.
                currentFont = AppConfig.getIndexedFont(TextInputField.fontId);
            }
            if (AppConfig.mode == 3) {
                currentFont = LatinFont.getStyledInstance(TextInputField.fontId);
            }
            // y now holds the drawTail result, and the lookup image is offset from the right
            // edge by it.
            y = currentFont.drawTail(gr, this.bounds.y + this.padding,
                    this.bounds.x + this.bounds.width - this.rightInset, this.text);
            if (this.hasArrow()) {
                if (this.lookupImage == null) {
                    // Loaded once and cached; in mode 1 a second image replaces the first.
                    this.lookupImage = ImageLoader.loadLocalizedImage("/components/lookup/se.bin");
                    if (AppConfig.mode == 1) {
                        this.lookupImage = ImageLoader.loadLocalizedImage("/components/lookup/sea.bin");
                    }
                }
                // Anchor 24 is Graphics.TOP | Graphics.RIGHT, so the icon's top-right corner sits
                // at that point.
                gr.drawImage(this.lookupImage, this.bounds.getRight() - this.rightInset - y, this.bounds.y + this.padding, 24);
            }
        }
        // The clip limits the hint to the area below the first line, and restore puts back the
        // previous clip before bounds.x is reset.
        ClipSaver clip = new ClipSaver(gr);
        TextRenderer font = TextInputField.defaultFont;
        if (TextInputField.defaultFont == null) {
            font = AppConfig.getIndexedFont(TextInputField.fontId);
        }
        if (AppConfig.mode == 3) {
            font = LatinFont.getStyledInstance(TextInputField.fontId);
        }
        lineHeight = font.height;
        clip.clipTo(this.bounds.x + this.padding, this.bounds.y + lineHeight + this.padding,
        this.bounds.getRight() - this.padding, this.bounds.height);
        if (this.hint != null && this.hint.length() > 0) {
            y = this.bounds.y + font.height + this.padding;
            // lineHeight is reused here as the right x coordinate passed to drawTail.
            lineHeight = this.bounds.x + this.bounds.width - this.rightInset;
            font.drawTail(gr, y, lineHeight, font.encodeText(this.hint));
        }

        clip.restore();
        this.bounds.x += shift;
    }

    public final boolean keyPressed(int code, boolean longPress) {
        // Code -5 opens a PlayScreen for actionId when the item is enabled, as a click does.
        if (code == -5 && hasArrow()) {
            Application.appViewer.setScreen(new PlayScreen((GameCanvas2) AppCanvas.getScreen(), this, null, this.actionId));
            return true;
        }
        return super.keyPressed(code, longPress);
    }

    public final boolean pointerDragged(int x, int y) {
        // Drags are never consumed by this item.
        return false;
    }

    /**
     * Sets the id passed to PlayScreen and the hint drawn on the second line; a null or empty hint
     * draws nothing.
     */
    public final void setActionHint(int actionId, String text) {
        this.actionId = actionId;
        this.hint = text;
    }

    public final boolean pointerReleased(int x, int y) {
        if (hasArrow()) {
            Application.appViewer.setScreen(new PlayScreen((GameCanvas2) AppCanvas.getScreen(), this, ((Vector) null), this.actionId));
            return true;
        } else {
            // Without the arrow the release is reported as unhandled, and the superclass is not
            // called.
            return false;
        }
    }
}
