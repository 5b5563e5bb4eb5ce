/*
 * Numeric input box that turns digit and hash keys into text through a MultiTapSelector and paints
 * the box with its text right-aligned. layout must run before any painting: it fixes the bounds
 * and the box width, sets xPos to the box's right end and innerX to its left end, and picks the
 * shared renderer. The editing methods change the StringBuffer and call refreshGlyphs. They then
 * repaint the box on the shared canvas graphics and on the owner form if there is one, and flush.
 * A pointer release hands editing to a full TextEditorScreen.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.GameScreen;
import sama.framework.app.SaveStore;

public class NumericField extends TextInputField {
    private TextRenderer2 renderer;
    /**
     * Shared by every field and created on the first layout; later layouts reuse it even if
     * storePrefix has changed.
     */
    private static TextRenderer2 sharedRenderer;

    public NumericField(ActionHandler owner, String caption, short[] label, StringBuffer text, Image decoration) {
        super(owner, caption, label, text, decoration);
        // Digits are typed as they are, with no multi-tap.
        this.inputMode = 2;
        // The decoder is tied to this field and uses mode 2 like the field itself.
        this.decoder = new MultiTapSelector(this, decoration, 2);
        this.renderer = LargeFont.getStyledInstance(styleId);
    }

    public final void layout(int x, int width) {
        // Height is one item height per SaveStore.storePrefix unit.
        this.bounds = new Rect(x, 0, width, ActionHandler.itemHeight * SaveStore.storePrefix);

        try {
            // Box width is the bounds width minus 12 and any leading image, e.g. width 200 and a
            // 20-wide image give 168.
            this.boxWidth = this.bounds.width - 12 - (this.leadingImage == null ? 0 : this.leadingImage.getWidth());
            if (!Application.hasLowMemory) {
                // Tiled box images are cached by width, so fields of the same width share one
                // image; imageHeight is set only when a new tile is made.
                if (imageCache == null) {
                    imageCache = new Hashtable();
                }

                this.iconImage = (Image) imageCache.get(new Integer(this.boxWidth));
                if (this.iconImage == null) {
                    Image source = ImageLoader.loadImage(this.imagePath);
                    this.iconImage = ImageUtil.tile(this.boxWidth, source, 10, 10);
                    this.imageHeight = source.getHeight();
                    imageCache.put(new Integer(this.boxWidth), this.iconImage);
                }
            }

            loadDefaultFont();
            if (sharedRenderer == null) {
                // A storePrefix of 1 selects the large font, and any other value selects the
                // bitmap font.
                if (SaveStore.storePrefix == 1) {
                    sharedRenderer = new LargeFont(styleId);
                } else {
                    sharedRenderer = BitmapFont.getFont(styleId);
                }
            }
            this.renderer = sharedRenderer;

            // With x 0, width 200 and a 20-wide leading image: textOffset 29, xPos 174, innerX 6.
            this.textOffset = this.leadingImage == null ? 9 : 9 + this.leadingImage.getWidth();
            this.xPos = this.bounds.x + this.bounds.width - this.textOffset + 3;
            this.innerX = this.xPos - this.boxWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws an 8 by 2 underline after the text, coloured 6184542 when state is true and focusColor
     * otherwise; once the text is within 20 of the box width, it stays at 20 from the right edge.
     */
    protected final void drawCursor(boolean state) {
        Graphics g = AppCanvas.getSharedGraphics();
        int textWidth = this.measureText();
        int x = this.innerX + 8 + textWidth;
        int y = this.yPos + this.renderer.height - 3;
        g.setColor(state ? 6184542 : this.focusColor);
        if (textWidth >= this.boxWidth - 20) {
            x = this.bounds.x + this.bounds.width - 20;
        }

        g.drawRect(x, y, 7, 1);
        AppCanvas.flush();
    }

    protected final int measureText() {
        // With no glyphs the width is 0, so the cursor sits at the box start.
        if (this.glyphs == null) {
            return 0;
        }

        return this.renderer.textWidth(this.glyphs);
    }

    public final void paintContent(Graphics g) {
        paint(g, 0, 0);
    }

    public final void paint(Graphics g, int y, int offsetX) {
        // All x coordinates are shifted left by offsetX for this draw and restored at the end,
        // under drawLock; bounds.y and yPos keep their new values.
        synchronized (this.drawLock) {
            this.bounds.y = y;
            this.yPos = this.bounds.y + 3 + this.renderer.height;
            this.innerX -= offsetX;
            this.bounds.x -= offsetX;
            this.xPos -= offsetX;
            if (this.leadingImage != null) {
                // Anchor 24 is top-right, so the leading image ends 3 pixels inside the right
                // edge.
                g.drawImage(this.leadingImage, this.bounds.x + this.bounds.width - 3, this.bounds.y + 3, 24);
            }

            this.paintText(g);
            // While editable, the text is clipped to the box and right-aligned so the newest
            // digits stay visible; a locked or finished field draws through paintIconText.
            if (!this.locked && !this.isDone()) {
                ClipSaver clipSaver = new ClipSaver(g);
                if (Application.hasLowMemory) {
                    // The clip height comes from the field height in low memory and from the box
                    // image otherwise.
                    clipSaver.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2, this.height - 4);
                } else {
                    clipSaver.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2, this.iconImage.getHeight() - 4);
                }

                this.renderer.drawTail(g, this.yPos, this.xPos - 3, this.glyphs);
                clipSaver.restore();
            } else {
                this.paintIconText(g);
            }

            this.bounds.x += offsetX;
            this.xPos += offsetX;
            this.innerX += offsetX;
        }
    }

    public final boolean pointerReleased(int x, int y) {
        if (this.clickable) {
            GameScreen screen = AppCanvas.getScreen();
            // The current screen is paused before the editor screen replaces it.
            screen.onPause();
            Application.appViewer.setScreen(new TextEditorScreen(screen, this, 0, 2));
            return true;
        } else {
            return false;
        }
    }

    public final boolean pointerPressed(int x, int y) {
        return false;
    }

    /**
     * The inherited key handling wins first; then '#' (35) gives decoder key 0 unless disabled;
     * '0' to '9' (48 to 57) give keys 0 to 9, e.g. 55 gives 7; -8 and '*' (42) delete; any other
     * key is refused.
     */
    public final boolean keyPressed(int keyCode, boolean repeat) {
        if (super.handleKey(keyCode, repeat)) {
            return true;
        } else if (!this.decoder.hashKeyDisabled && keyCode == 35) {
            // button hash
            this.decoder.pressKey(0);
            return true;
        } else if (keyCode >= 48 && keyCode < 58) {
            this.decoder.pressKey(keyCode - 48);
            return true;
        } else if (keyCode != -8 && keyCode != 42) {
            return false;
        } else {
            // Any pending decoder input is dropped before deleting; a held key clears all the
            // text, and a single press removes one character.
            this.decoder.reset();
            if (repeat) {
                this.clearText();
                this.paintIconText(AppCanvas.getSharedGraphics());
                if (this.ownerForm != null) {
                    this.paintIconText(this.ownerForm.getGraphics());
                }
            } else {
                this.deleteLastChar();
            }

            return true;
        }
    }

    public final void activate() {
        super.activate();
    }

    public final void deleteLastChar() {
        // Nothing happens on an empty buffer, and the listener is not told.
        if (this.buffer.length() == 0) {
            return;
        }

        this.buffer.deleteCharAt(this.buffer.length() - 1);
        this.refreshGlyphs();
        this.paintIconText(AppCanvas.getSharedGraphics());
        if (this.ownerForm != null) {
            this.paintIconText(this.ownerForm.getGraphics());
        }

        AppCanvas.flush();
        if (this.listener != null) {
            this.listener.finish();
        }
    }

    public final void clearText() {
        // Only the text and glyphs are reset; the caller repaints.
        this.buffer = new StringBuffer();
        this.refreshGlyphs();
    }

    public final void appendChar(char c) {
        this.buffer.append(c);
        this.refreshGlyphs();
        this.paintIconText(AppCanvas.getSharedGraphics());
        if (this.ownerForm != null) {
            this.paintIconText(this.ownerForm.getGraphics());
        }

        AppCanvas.flush();
        // lastChar becomes 95 ('_'), so replaceLastChar skips the next call only if its char is
        // also 95.
        this.lastChar = 95;
    }

    public final void replaceLastChar(char c) {
        // A repeat of the same char does nothing; on an empty buffer setCharAt throws, and the
        // exception is printed.
        if (c == this.lastChar) {
            return;
        }

        this.lastChar = c;

        try {
            this.buffer.setCharAt(this.buffer.length() - 1, c);
            this.refreshGlyphs();
            this.paintIconText(AppCanvas.getSharedGraphics());
            if (this.ownerForm != null) {
                this.paintIconText(this.ownerForm.getGraphics());
            }

            AppCanvas.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void paintIconText(Graphics g) {
        // Low memory draws a filled, outlined rectangle as the box; otherwise the tiled image is
        // placed top-right at xPos.
        if (Application.hasLowMemory) {
            Rect rect = new Rect(this.xPos - this.boxWidth, this.yPos, this.boxWidth, this.height);
            g.setColor(backgroundColor);
            rect.fill(g);
            g.setColor(this.cursorColor);
            rect.drawOutline(g);
        } else {
            g.drawImage(this.iconImage, this.xPos, this.yPos, 24);
        }

        int textWidth = this.glyphs == null ? 0 : this.textFont.textWidth(this.glyphs);
        TextRenderer2 tr = sharedRenderer == null ? LargeFont.getStyledInstance(styleId) : sharedRenderer;
        ClipSaver clipper = new ClipSaver(g);
        if (Application.hasLowMemory) {
            clipper.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2, this.height - 4);
        } else {
            clipper.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2, this.iconImage.getHeight() - 4);
        }

        // Text shorter than the box width plus 16 is drawn from the box's left side; longer text
        // is drawn ending 7 pixels inside the right end.
        if (textWidth < this.boxWidth + 16) {
            tr.drawRow(g, this.yPos, this.xPos - this.boxWidth + 2, this.glyphs);
        } else {
            tr.drawTail(g, this.yPos, this.xPos - 3 - 4, this.glyphs);
        }

        clipper.restore();
    }

    /**
     * Draws at a fixed y of 10 and ignores the width and height.
     */
    public final void paintInRect(Graphics g, int width, int height) {
        this.bounds.y = 10;
        this.yPos = this.bounds.y + 3 + this.textFont.height;
        int textWidth = this.measureText();
        ClipSaver clipSaver = new ClipSaver(g);
        TextRenderer tr = sharedRenderer == null ? LargeFont.getStyledInstance(styleId) : sharedRenderer;
        if (Application.hasLowMemory) {
            clipSaver.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2, tr.height);
        } else {
            clipSaver.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2, tr.height);
        }

        // Short text starts at x + 20 when there is no label or the field is mirrored, and
        // otherwise ends near the box's right end; long text always starts at x + 20.
        if (textWidth < this.boxWidth - 20) {
            if (this.noLabel || this.mirrored) {
                tr.drawRow(g, this.yPos, this.bounds.x + 20, this.glyphs);
            } else {
                tr.drawTail(g, this.yPos, this.xPos - 3 - 4, this.glyphs);
            }
        } else {
            tr.drawRow(g, this.yPos, this.bounds.x + 20, this.glyphs);
        }

        clipSaver.restore();
    }

    public final TextRenderer createNativeFont() {
        return BitmapFont.getFont(styleId);
    }
}
