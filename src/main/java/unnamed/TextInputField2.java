/*
 * A text entry field that keeps the typed text and its glyph codes, and draws itself directly on
 * the graphics. Digit and '#' keys go to a multi-tap selector. appendChar and replaceLastChar
 * change the text. Key -8 deletes one character, or clears all of them when held. After each edit
 * the glyphs are re-encoded and layout redraws the label, the box and the glyphs. show starts a
 * thread that blinks a cursor every 600 ms while the field is active, and hide erases the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.SaveStore;

public class TextInputField2 extends Component implements Runnable {

    /**
     * Height of the input box in pixels; computeHeight, layout and drawCursor all depend on it.
     */
    private static int boxHeight;
    private static int focusColor;
    private static int shadowColor;
    private StringBuffer text = new StringBuffer();
    /**
     * The encoded form of text, rebuilt after every edit. When null, nothing is drawn in the box
     * and the cursor sits at the right edge.
     */
    private short[] glyphs;
    /**
     * The character last written by replaceLastChar. appendChar resets it to '_', so a replacement
     * after an append is skipped only when it is '_'.
     */
    private char lastChar;

    static {
        focusColor = 14255427;
        shadowColor = 2011563;
        TextInputField2.boxHeight = 20;
    }

    /**
     * Each append re-encodes the whole buffer and redraws the field, then flushes it to the
     * screen.
     */
    public final void appendChar(char appendedChar) {
        this.text.append(appendedChar);
        this.glyphs = ((TextRenderer) null).encodeBuffer(this.text);
        lastChar = '_';
        layout();
        AppCanvas.flush();
    }

    /**
     * Empty text is left alone with no redraw.
     */
    private void deleteLastChar() {
        if (text.length() == 0) {
            return;
        }
        text.deleteCharAt(text.length() - 1);
        glyphs = ((TextRenderer) null).encodeBuffer(text);
        layout();
        layout();
        AppCanvas.flush();
    }

    /**
     * Repeating the same character is ignored. On empty text, setCharAt throws; the exception is
     * printed and the field is still redrawn.
     */
    public final void replaceLastChar(final char lastChar) {
        if (lastChar == this.lastChar) {
            return;
        }
        this.lastChar = lastChar;
        try {
            this.text.setCharAt(this.text.length() - 1, lastChar);
            this.glyphs = ((TextRenderer) null).encodeBuffer(this.text);
            layout();
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        layout();
        AppCanvas.flush();
    }

    /**
     * Takes y before x. The height comes from computeHeight, so label must already be set for it
     * to be counted.
     */
    public final void setBounds(final int y, final int x, final int width) {
        this.bounds = new Rect(x, y, width, 0);
        this.bounds.height = this.computeHeight();
    }

    public final void show() {
        super.show();
        // The blink thread loops only while isActive is true, so it must start after super.show.
        new Thread(this).start();
    }

    public final void hide() {
        if (!this.isActive()) {
            return;
        }
        super.hide();
        ((MultiTapSelector) null).reset();
        this.drawCursor(false);
    }

    public final boolean handleKey(final int keyCode, final boolean repeated) {
        if (super.handleKey(keyCode, repeated)) {
            return true;
        }
        // Key codes 35 and 48 to 57 are '#' and '0' to '9'; both '#' and '0' press selector key 0.
        if (keyCode == 35) {
            ((MultiTapSelector) null).pressKey(0);
            return true;
        }
        if (keyCode >= 48 && keyCode < 58) {
            ((MultiTapSelector) null).pressKey(keyCode - 48);
            return true;
        }
        // Key -8 deletes; held down (repeated) it clears the whole text instead of one char.
        if (keyCode == -8) {
            ((MultiTapSelector) null).reset();
            if (repeated) {
                // A full clear refreshes the whole screen instead of calling layout.
                this.text = new StringBuffer();
                this.glyphs = null;
                AppCanvas.refreshCurrent();
            } else {
                this.deleteLastChar();
            }
            return true;
        }
        return false;
    }

    // Label line (if any) plus the input box and its margins.
    protected final int computeHeight() {
        // With a label and a font height of 12, the height is 12 + 20 + 6 = 38.
        TextRenderer font;
        if (SaveStore.storePrefix == 1) {
            font = AppConfig.getSmallFont();
        } else {
            font = AppConfig.getPrimaryFont();
        }
        // The label line counts only when label is set; 6 covers the 3 pixel margin on each side.
        return (this.label == null ? 0 : font.height) + TextInputField2.boxHeight + 6;
    }

    public final void layout() {
        final Graphics graphics = this.getGraphics();
        TextRenderer textRenderer;
        if (SaveStore.storePrefix == 1) {
            textRenderer = AppConfig.getSmallFont();
        } else {
            textRenderer = AppConfig.getPrimaryFont();
        }
        // Only an active field gets the selection background and the selected text style; an
        // inactive one is drawn over what is already there.
        if (this.isActive()) {
            graphics.setColor(PagedItemContainer.selectionColor);
            graphics.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
            textRenderer.setColorStyle(PagedItemContainer.selectedTextStyle);
        } else {
            textRenderer.setColorStyle(0);
        }
        if (this.label != null) {
            // The label is right-aligned, 3 pixels in from the right edge.
            textRenderer.drawTail(graphics, this.bounds.y + 3, this.bounds.x + this.bounds.width - 3, this.label);
        }

        // A white box, the same colour drawCursor uses to erase the cursor.
        graphics.setColor(16777215);
        // The box sits 3 pixels inside the bottom and sides, boxHeight pixels high.
        graphics.fillRect(this.bounds.x + 3, this.bounds.y + this.bounds.height - 3 - TextInputField2.boxHeight, this.bounds.width - 6,
                TextInputField2.boxHeight);
        if (this.isActive()) {
            graphics.setColor(TextInputField2.focusColor);
        } else {
            graphics.setColor(10066329);
        }
        graphics.drawRect(this.bounds.x + 3, this.bounds.y + this.bounds.height - 3 - TextInputField2.boxHeight, this.bounds.width - 6,
                TextInputField2.boxHeight);

        // Glyphs are drawn right to left from the box's right edge
        if (this.glyphs != null) {
            int drawnWidth = 0;
            TextRenderer glyphFont;
            if (SaveStore.storePrefix == 1) {
                glyphFont = AppConfig.getPrimaryFont();
            } else {
                glyphFont = AppConfig.getLargeFont();
            }
            glyphFont.setColorStyle(0);
            for (int i = 0; i < this.glyphs.length; i++) {
                // Each glyph is placed left of the ones already drawn, starting 7 pixels in from
                // the right edge, and is centred vertically in the box. For example, a font height
                // of 14 gives a 3 pixel top offset.
                drawnWidth += glyphFont.drawGlyph(graphics,
                        this.bounds.y + this.bounds.height - 3 - TextInputField2.boxHeight + (TextInputField2.boxHeight - glyphFont.height) / 2,
                        this.bounds.x + this.bounds.width - 3 - drawnWidth - 4, this.glyphs[i], -1);
            }
        }
    }

    public final StringBuffer getText() {
        return this.text;
    }

    public void run() {
        // Alternates drawing and erasing the cursor every 600 ms until the field is no longer
        // active.
        boolean cursorOn = true;
        while (this.isActive()) {
            if (this.bounds != null) {
                this.drawCursor(cursorOn);
                cursorOn = !cursorOn;
                try {
                    Thread.sleep(600L);
                } catch (final InterruptedException ex) {}
            }
        }
    }

    /**
     * Sums the glyph widths with the same font layout uses, so the cursor sits just left of the
     * text.
     */
    private void drawCursor(boolean visible) {
        final Graphics graphics = this.getGraphics();
        final int textRight = this.bounds.x + this.bounds.width - 3 - 4;
        int glyphsWidth;
        if (this.glyphs == null) {
            glyphsWidth = 0;
        } else {
            glyphsWidth = 0;
            TextRenderer textRenderer;
            if (SaveStore.storePrefix == 1) {
                textRenderer = AppConfig.getPrimaryFont();
            } else {
                textRenderer = AppConfig.getLargeFont();
            }
            for (int i = 0; i < this.glyphs.length; i++) {
                glyphsWidth += textRenderer.codeWidth(this.glyphs[i]);
            }
        }
        final int cursorX = textRight - glyphsWidth;
        // 7 pixels above the field's bottom, which is 4 pixels above the box's bottom edge.
        final int cursorY = this.bounds.y + this.bounds.height - 3 - 4;
        int cursorColor;
        if (visible) {
            cursorColor = 6184542;
        } else {
            cursorColor = 16777215;
        }
        graphics.setColor(cursorColor);
        // The cursor is 8 pixels wide and 2 pixels high.
        graphics.drawRect(cursorX - 7, cursorY, 7, 1);
        AppCanvas.flush();
    }
}
