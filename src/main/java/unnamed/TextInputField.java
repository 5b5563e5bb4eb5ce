/*
 * A single-line text field list item that holds its text in a StringBuffer, encodes it to glyph
 * codes through a TextRenderer, and repaints at once after each edit. Digit and '#' keys go to a
 * MultiTapSelector decoder, which gets this field as its host. Backspace or '*' deletes the last
 * character, and holding it clears everything. Activating the field starts a caret thread that
 * blinks under drawLock until the field goes inactive, and deactivateAndRedraw waits for that
 * thread to stop. layout must run before painting, because it sets boxWidth, xPos, innerX and the
 * tiled background the painters draw.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.FinishListener;
import sama.framework.app.GameScreen;
import sama.framework.app.SaveStore;

/**
 * Single-line text field drawn right-aligned by default. It runs its own caret-blink thread while
 * active. inputMode 2 builds its glyphs directly and draws through paintIconText; the other
 * modes build them through refreshGlyphs.
 */
public class TextInputField extends ListItem implements ItemHost, Runnable {

    /**
     * Background strip tiled to boxWidth and shared through imageCache by width. It stays null on
     * low-memory devices, where the painters fill a rectangle of the static height instead.
     */
    public Image iconImage = null;
    /**
     * Caption image loaded from the caption path. Its width is taken out of boxWidth and, for
     * fields labelled on the right, added to textOffset.
     */
    protected Image leadingImage;
    /**
     * Distance from the right bounds edge to the text area, set in layout. paintText right-aligns
     * the caption text against it.
     */
    protected int textOffset;

    /**
     * innerX is the left edge of the text area and xPos its right edge, so innerX == xPos - boxWidth
     * once layout has run. yPos is the text baseline row, set by setTopY, paint and paintAt.
     */
    public int innerX, xPos, yPos, boxWidth;
    /**
     * Editing font, chosen in initialize unless setFont ran first (mode 3 replaces it anyway).
     * paint and paintAt read its height, so it must be set by then.
     */
    protected TextRenderer textFont;
    /**
     * Text being edited. clearText and setText replace this object rather than empty it, so a
     * buffer taken earlier from getBuffer no longer tracks the field after either call.
     */
    protected StringBuffer buffer = new StringBuffer();
    /**
     * Glyph codes for buffer, rebuilt in full after every change. All painting and measuring reads
     * these, never buffer.
     */
    protected short[] glyphs = null;

    /**
     * Marks the current blink thread. run stops once this no longer equals its own thread, which
     * is how setting it to null in deactivateAndRedraw ends the loop.
     */
    private Thread caretThread;
    /**
     * Held by the caret thread while it draws and by deactivateAndRedraw while it waits, so the
     * final erase cannot interleave with a blink.
     */
    protected Object drawLock = new Object();
    public MultiTapSelector decoder = null;
    /**
     * Last character written by replaceLastChar. Each append sets it to '_', so the next
     * replacement is applied unless it is also '_'.
     */
    protected char lastChar;
    /**
     * Optional second surface. Each edit repaints here as well as on the shared canvas graphics.
     */
    protected ActionHandler ownerForm;
    /**
     * Lock for activation and painting. deactivateAndRedraw takes owning and then drawLock, so
     * any code that needs both must take them in that order to avoid deadlock.
     */
    protected final Object owning = new Object();
    /**
     * Set only by lock and never cleared here. While it is set, paintWithBorder draws the editing
     * look even when the field is inactive.
     */
    protected boolean locked = false;
    protected int cursorColor = 0x5e5e5e;
    public FinishListener listener;
    /**
     * True while run is inside its loop. deactivateAndRedraw polls it to learn that the thread has
     * finished.
     */
    private boolean caretRunning = false;

    /**
     * Style index passed to every font factory that builds the editing font.
     */
    public static int styleId = 0;
    /**
     * Font index used for the caption text and for inactive field text.
     */
    public static int fontId = 1;
    /**
     * Colour that erases the caret when memory is not low, matching the focused background.
     */
    public static int focusColor = 0xe0dfed;
    public static boolean booleanHelper = false;
    /**
     * Image that layout tiles to build each background strip.
     */
    public static String imagePath;
    /**
     * Fill colour for low-memory backgrounds and for caret erasing on those devices.
     */
    public static int backgroundColor;
    /**
     * Tiled backgrounds keyed by Integer boxWidth. layout creates it on first use, and all fields
     * share it.
     */
    public static Hashtable imageCache;

    /**
     * -1 disables masking. Any other value replaces every glyph in refreshGlyphs, but the mode-2
     * branch of initialize encodes without applying it.
     */
    private short maskGlyph = -1;
    /**
     * pointerReleased opens the editor screen only while this is true.
     */
    protected boolean clickable = true;
    /**
     * Draws the text from the left, and layout then leaves the caption width out of textOffset.
     */
    public boolean mirrored = false;
    private static Class clazz;

    public static TextRenderer defaultFont;
    /**
     * Height of the source image, updated only when layout builds a new strip after a cache miss.
     */
    public static int imageHeight;
    public static int borderColor;
    /**
     * Background and clip height on low-memory devices, where iconImage is absent.
     */
    public static int height;

    /**
     * Leaves textFont, decoder and glyphs unset. Something else must set them before keys or
     * painting reach this field.
     */
    public TextInputField(short[] imageSet) {
        super(imageSet);
    }

    public TextInputField(ActionHandler owner, String caption,
            short[] imageSet, StringBuffer text, Image decoration) {
        super(imageSet);
        initialize(owner, caption, imageSet, text, decoration);
    }

    /**
     * Sets the font before initialize, so createFont keeps it (mode 3 still replaces it). Owner,
     * caption and decoration are passed as null, so this field gets no owner surface, no caption
     * image and no decoder settings.
     */
    public TextInputField(ActionHandler owner, String caption, short[] imageSet,
            StringBuffer text, Image decoration, int font) {
        super(imageSet);
        setFont(AppConfig.getIndexedFont(font));
        initialize(null, null, imageSet, text, null);
    }

    /**
     * Mode 2 has its own branch: it encodes with encodeBuffer directly, so maskGlyph is not
     * applied, and it loads the caption even on low-memory devices. Other modes go through
     * refreshGlyphs and skip the caption image when memory is low.
     */
    private void initialize(final ActionHandler owner, final String caption,
            final short[] imageSet, final StringBuffer text, final Image decoration) {
        if (this.inputMode == 2) {
            this.ownerForm = owner;
            if (textFont == null) {
                textFont = createFont();
            }

            // The mode-2 decoder is always built for mode 2, whatever the caller wanted.
            decoder = new MultiTapSelector(this, decoration, 2);

            if (owner != null) {
                decoder.configure(owner.inputSettings);
            }

            // Null or empty text gives a fresh buffer. Otherwise the contents are copied in with
            // toString, so later changes to the caller's buffer do not reach the field.
            if (text == null || text.length() <= 0) {
                this.buffer = new StringBuffer();
                this.glyphs = textFont.encodeBuffer(this.buffer);
            } else {
                this.buffer.append(text.toString());
                this.glyphs = textFont.encodeBuffer(this.buffer);
            }

            if (caption != null) {
                this.leadingImage = ImageLoader.loadImage(caption);
            }
            return;
        }

        this.ownerForm = owner;
        if (this.inputMode == 3) {
            // Mode 3 always takes the Latin font and replaces any font set by setFont.
            textFont = LatinFont.getInstance();
        }
        if (textFont == null) {
            textFont = createFont();
        }

        // The decoder gets this field as its host and the field's own input mode.
        decoder = new MultiTapSelector(this, decoration, this.inputMode);

        if (owner != null) {
            decoder.configure(owner.inputSettings);
        }

        if (text == null || text.length() <= 0) {
            this.buffer = new StringBuffer();
            refreshGlyphs();
        } else {
            this.buffer.append(text.toString());
            refreshGlyphs();
        }

        if (caption != null && !Application.hasLowMemory) {
            this.leadingImage = ImageLoader.loadImage(caption);
        }
    }

    /**
     * Callers must run this after any buffer change, because painting reads only glyphs. Cost
     * grows with text length since the whole buffer is re-encoded.
     */
    protected void refreshGlyphs() {
        this.glyphs = textFont.encodeBuffer(this.buffer);
        // replace every glyph with the mask glyph when one is set
        if (maskGlyph != -1) {
            for (int i = 0; i < this.glyphs.length; i++) {
                this.glyphs[i] = maskGlyph;
            }
        }
    }

    public final void setIcon(Image icon) {
        if (decoder != null) {
            decoder.setIcon(icon);
        }
    }

    public void layout(int x, int width) {
        super.layout(x, width);
        // Reserves 12 px plus the caption width. For a 240 px wide item with a 40 px caption this
        // gives 188.
        this.boxWidth = bounds.width - 12
                - (this.leadingImage == null ? 0 : this.leadingImage.getWidth());

        if (!Application.hasLowMemory) {
            if (imageCache == null) {
                imageCache = new Hashtable();
            }

            // Fields of equal boxWidth share one tiled Image. The tile size is 10 for storePrefix
            // 1 and 20 for every other prefix.
            this.iconImage = (Image) imageCache.get(new Integer(this.boxWidth));
            if (this.iconImage == null) {
                Image img = ImageLoader.loadImage(imagePath);
                if (SaveStore.storePrefix == 1) {
                    this.iconImage = ImageUtil.tile(this.boxWidth, img, 10, 10);
                } else {
                    this.iconImage = ImageUtil.tile(this.boxWidth, img, 20, 20);
                }
                TextInputField.imageHeight = img.getHeight();
                imageCache.put(new Integer(this.boxWidth), this.iconImage);
            }
        }

        loadDefaultFont();
        // 9 px of padding, plus the decoration when the label sits on the right. xPos lands 3 px
        // inside that: with bounds 0..240 and a 40 px label, textOffset is 49, xPos is 194 and innerX
        // is 6 with boxWidth 188.
        int pw = 9;

        if (!mirrored && !noLabel) {
            pw += this.leadingImage == null ? 0 : this.leadingImage.getWidth();
        }
        this.textOffset = pw;

        this.xPos = this.bounds.x + this.bounds.width - this.textOffset + 3;
        this.innerX = xPos - this.boxWidth;
    }

    /**
     * Skipped on small low-memory screens. Callers then fall back to AppConfig.getIndexedFont(fontId)
     * because defaultFont stays null.
     */
    public static void loadDefaultFont() {
        if (Application.hasLowMemory
                && AppCanvas.getScreenWidth() <= 300) {
            return;
        }
        // Loaded only once. storePrefix 1 picks the indexed font, and any other prefix the wide
        // font.
        if (defaultFont == null) {
            if (SaveStore.storePrefix == 1) {
                defaultFont = AppConfig.getIndexedFont(fontId);
            } else {
                defaultFont = AppConfig.getWideFont(fontId);
            }
        }
    }

    /**
     * Draws or erases the caret straight onto the shared canvas graphics and flushes, outside the
     * normal paint pass. With state true it draws grey; with false it paints over in the
     * background or focus colour.
     */
    protected void drawCursor(boolean state) {
        Graphics g = AppCanvas.getSharedGraphics();

        int pw = measureText();

        // Right-aligned text ends at xPos - 7, so the caret sits just left of its start.
        int caretX = xPos - 3 - 4 - pw;

        // Mode 2 draws its text from the left edge too (paintIconText).
        if (mirrored || noLabel || inputMode == 2) {
            caretX = innerX + 3 + pw;
        }

        // The caret is a 7 px underline just below the text row. Prefix 2 lifts it 10 px.
        int startY = yPos + textFont.height - 3;
        if (SaveStore.storePrefix == 2) {
            startY -= 10;
        }

        if (Application.hasLowMemory) {
            if (state) {
                g.setColor(0x5e5e5e);
            } else {
                g.setColor(backgroundColor);
            }
        } else {
            if (state) {
                g.setColor(0x5e5e5e);
            } else {
                g.setColor(focusColor);
            }
        }

        // Once the text is within 20 px of boxWidth, the painters start it at bounds.x + 20, so
        // the caret is pinned there, or 11 px inside xPos when there is no label.
        if (pw >= boxWidth - 20) {
            if (noLabel) {
                caretX = xPos - 3 - 8;
            } else {
                caretX = bounds.x + 20;
            }
        }

        // The three modes offset the same underline differently. Mode 3 moves it 4 px right and 3
        // px down, mode 2 uses caretX as is, and the rest end it at caretX.
        if (inputMode == 3) {
            g.drawRect(caretX + 4, startY + 3, 7, 1);
        } else if (inputMode == 2) {
            g.drawRect(caretX, startY, 7, 1);
        } else {
            g.drawRect(caretX - 7, startY, 7, 1);
        }

        AppCanvas.flush();
    }

    /**
     * Zero when glyphs is null, so caret and layout maths still work before any text is encoded.
     */
    protected int measureText() {
        return (this.glyphs == null ? 0 : textFont.textWidth(this.glyphs));
    }

    /**
     * Draws only the text, with its top fixed at 10 by overwriting bounds.y. The width and height
     * arguments are not read.
     */
    public void paintInRect(Graphics g, int width, int height) {
        bounds.y = 10;
        this.yPos = (bounds.y + 3) + this.textFont.height;

        int tw = measureText();

        ClipSaver clip = new ClipSaver(g);
        TextRenderer renderer = (this.textFont == null
                ? AppConfig.getIndexedFont(styleId) : this.textFont);

        if (this.inputMode == 3) {
            renderer = LatinFont.getStyledInstance(styleId);
        }

        if (Application.hasLowMemory) {
            clip.clipTo((this.xPos - this.boxWidth) + 2, this.yPos + 2, this.boxWidth - 3 - 2,
                    renderer.height);
        } else {
            clip.clipTo((this.xPos - this.boxWidth) + 2, this.yPos + 2, this.boxWidth - 3 - 2,
                    renderer.height);
        }

        // Short text is right-aligned, or drawn from bounds.x + 20 for mirrored and label-less
        // fields. Text within 20 px of boxWidth always starts at bounds.x + 20, so its start stays
        // visible and the clip trims the end.
        if (tw < this.boxWidth - 20) {
            if (this.noLabel || this.mirrored) {
                renderer.drawRow(g, this.yPos, bounds.x + 20, this.glyphs);
            } else {
                renderer.drawTail(g, this.yPos, this.xPos - 3 - 4, this.glyphs);
            }
        } else {
            renderer.drawRow(g, this.yPos, bounds.x + 20, this.glyphs);
        }

        clip.restore();

    }

    protected void paintContent(Graphics g) {
        paintWithBorder(g);
    }

    /**
     * Draws the item's caption text, not the buffer, and returns when there is none.
     */
    public final void paintText(Graphics g) {
        if (this.text == null) {
            return;
        }

        TextRenderer renderer = (defaultFont == null
                ? AppConfig.getIndexedFont(fontId) : defaultFont);

        if (this.inputMode == 3) {
            renderer = LatinFont.getStyledInstance(fontId);
        }

        // Mirrored fields and a ready AppConfig draw the caption text from the left, 6 px past the
        // caption image width. Otherwise it ends textOffset px before the right edge, left of the
        // caption image.
        if (this.mirrored || AppConfig.isReady()) {
            int labelWidth = this.leadingImage == null ? 0
                    : this.leadingImage.getWidth();
            renderer.drawRow(g, bounds.y + 3, labelWidth + 6, this.text);
            return;
        }

        renderer.drawTail(g, bounds.y + 3, (bounds.x + bounds.width) - this.textOffset, this.text);
    }

    /**
     * Redraws the background and the text in the editing font. Mode 2 hands the whole job to
     * paintIconText.
     */
    protected void paintEditing(Graphics g) {
        if (this.inputMode == 2) {
            paintIconText(g);
            return;
        }

        paintBackground(g);

        int tw = measureText();
        ClipSaver clip = new ClipSaver(g);
        // The clip is the inner box less 2 px on the left and 3 px on the right. Label-less fields
        // shift it right by the caption width.
        if (Application.hasLowMemory) {
            if (noLabel) {
                clip.clipTo((this.leadingImage == null ? 0 : this.leadingImage.getWidth())
                        + this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2,
                        height - 4);
            } else {
                clip.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2,
                        height - 4);
            }
        } else if (noLabel) {
            clip.clipTo((this.leadingImage == null ? 0 : this.leadingImage.getWidth())
                    + this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2,
                    this.iconImage.getHeight() - 4);
        } else {
            clip.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2,
                    this.iconImage.getHeight() - 4);
        }

        TextRenderer renderer = getFont();
        if (tw < this.boxWidth - 20) {
            // Mirrored and label-less fields start at the left, where drawCursor puts the caret.
            if (this.mirrored || noLabel) {
                renderer.drawRow(g, this.yPos, this.innerX + 3, this.glyphs);
            } else {
                renderer.drawTail(g, this.yPos, this.xPos - 3 - 4, this.glyphs);
            }
        } else {
            renderer.drawRow(g, this.yPos, bounds.x + 20, this.glyphs);
        }
        clip.restore();
    }

    /**
     * When no editing font is set, falls back by mode: large styled font for 2, italic for 1,
     * indexed for the others.
     */
    public final TextRenderer getFont() {
        if (this.textFont != null) {
            return this.textFont;
        }

        if (this.inputMode == 2) {
            return LargeFont.getStyledInstance(styleId);
        } else if (this.inputMode == 1) {
            return AppConfig.getItalicFont(styleId);
        }
        return AppConfig.getIndexedFont(styleId);
    }

    /**
     * Returns any font already set. Otherwise storePrefix 1 uses the shared factories (a new
     * LargeFont for mode 2), prefix 2 uses createNativeFont, and any other prefix yields null.
     */
    protected final TextRenderer createFont() {
        if (this.textFont != null) {
            return this.textFont;
        }

        switch (SaveStore.storePrefix) {
            case 1:
                if (this.inputMode == 2) {
                    return new LargeFont(styleId);
                } else if (this.inputMode == 1) {
                    return AppConfig.getItalicFont(styleId);
                }
                return AppConfig.getIndexedFont(styleId);
            case 2:
                return createNativeFont();
        }

        return null;
    }

    /**
     * Font choice for storePrefix 2: bitmap font for mode 2, compact for mode 1, wide for the
     * others.
     */
    public TextRenderer createNativeFont() {
        if (this.inputMode == 2) {
            return BitmapFont.getFont(styleId);
        } else if (this.inputMode == 1) {
            return AppConfig.getCompactFont(styleId);
        }
        return AppConfig.getWideFont(styleId);
    }

    public final void setFont(final TextRenderer font) {
        this.textFont = font;
    }

    /**
     * The strip is anchored at its top-right on xPos. High-res screens draw it 3 px lower;
     * low-memory devices fill and outline a rectangle of the static height instead.
     */
    protected final void paintBackground(final Graphics g) {
        if (!Application.hasLowMemory) {
            if (Application.baseView.highRes) {
                g.drawImage(this.iconImage, this.xPos, yPos + 3, Graphics.RIGHT
                        | Graphics.TOP);
            } else {
                g.drawImage(this.iconImage, this.xPos, yPos, Graphics.RIGHT
                        | Graphics.TOP);
            }
        } else {
            Rect rw = new Rect(this.xPos - this.boxWidth, this.yPos, this.boxWidth, height);
            g.setColor(backgroundColor);
            rw.fill(g);
            g.setColor(borderColor);
            rw.drawOutline(g);
        }
    }

    /**
     * Shifts every x value left by shift for this one paint and restores them afterwards, so
     * layout geometry is unchanged. With shift 20, an xPos of 194 draws at 174. yPos is recomputed
     * from y and the editing font.
     */
    public void paint(Graphics g, final int y, final int shift) {
        bounds.y = y;
        this.yPos = (bounds.y + 3) + this.textFont.height;
        this.innerX -= shift;
        bounds.x -= shift;
        this.xPos -= shift;

        paintContent(g);

        bounds.x += shift;
        this.xPos += shift;
        this.innerX += shift;
    }

    /**
     * Takes the same steps as paint, including the temporary shift and its undo.
     */
    protected final void paintAt(Graphics g, final int y, final int shift) {
        bounds.y = y;
        this.yPos = (bounds.y + 3) + this.textFont.height;
        this.innerX -= shift;
        bounds.x -= shift;
        this.xPos -= shift;

        paintContent(g);

        bounds.x += shift;
        this.xPos += shift;
        this.innerX += shift;
    }

    /**
     * Paints under owning so it cannot interleave with activate or deactivate. An inactive field
     * that is not locked draws its glyphs with the default font, not the editing font.
     */
    protected final void paintWithBorder(Graphics g) {
        synchronized (this.owning) {
            if (this.leadingImage != null) {
                if (noLabel) {
                    // A label-less field anchors the caption by its right edge at its own width +
                    // 3, placing it at x 3. Otherwise it sits 3 px inside the right edge.
                    g.drawImage(leadingImage, leadingImage.getWidth() + 3, bounds.y + 3, Graphics.RIGHT | Graphics.TOP);
                } else {
                    g.drawImage(leadingImage, (bounds.x + bounds.width) - 3, bounds.y + 3, Graphics.RIGHT | Graphics.TOP);
                }
            }

            // paint the label
            paintText(g);

            // Locked or active fields get the editing background and font. Others fall through to
            // plain text in the default font.
            if (this.locked || isActive()) {
                paintEditing(g);
                return;
            }

            ClipSaver clip = new ClipSaver(g);
            if (Application.hasLowMemory)
                clip.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2,
                        height - 4);
            else
                clip.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2,
                        this.iconImage.getHeight() - 4);
            TextRenderer renderer = defaultFont == null ? AppConfig.getIndexedFont(fontId) : defaultFont;

            if (this.inputMode == 3) {
                renderer = LatinFont.getStyledInstance(fontId);
            }

            // Mirrored fields are drawn left-aligned.
            if (this.mirrored
                    || noLabel) {
                renderer.drawRow(g, this.yPos, this.innerX + 3, this.glyphs);
            } else {
                // Right-aligned inactive text ends at xPos - 3, 4 px further right than in
                // paintEditing.
                renderer.drawTail(g, this.yPos, this.xPos - 3, this.glyphs);
            }

            clip.restore();
        }
    }

    /**
     * Activates through ListItem only. It takes no lock and starts no caret thread.
     */
    public void activateBase() {
        super.activate();
    }

    public void activate() {
        // Returns early when already active, so repeated calls start no second thread. A new
        // thread starts only once caretThread is null, which deactivateAndRedraw ensures after the
        // old thread stops.
        synchronized (this.owning) {
            if (isActive()) {
                return;
            }
            super.activate();
            if (this.caretThread == null) {
                this.caretThread = new Thread(this);
                this.caretThread.start();
            }
        }
    }

    public void deactivate() {
        deactivateAndRedraw(true);
    }

    /**
     * Deactivating first makes run's isActive check fail, and clearing caretThread ends its loop
     * at the next check. The caret is erased only after caretRunning clears, so the thread cannot
     * redraw it afterwards.
     */
    public final void deactivateAndRedraw(final boolean redraw) {
        synchronized (this.owning) {
            synchronized (this.drawLock) {
                super.deactivate();
                if (this.decoder != null) {
                    this.decoder.reset();
                }
                this.caretThread = null;
                // wait releases drawLock, so a caret thread blocked on it can end its turn.
                while (caretRunning) {
                    try {
                        this.drawLock.wait(10);
                    } catch (InterruptedException e) {
                    }
                }
                Delay.pause(10);
                if (redraw) {
                    drawCursor(false);
                }
            }
        }
    }

    /**
     * Returns only what ListItem.keyPressed returns, skipping this class's override.
     */
    public final boolean handleKey(final int keyCode, final boolean repeated) {
        if (super.keyPressed(keyCode, repeated)) {
            return true;
        }
        return false;
    }

    /**
     * Keys ListItem leaves alone go to the decoder: '#' (35) as key 0 unless the decoder disables
     * it, and '0' to '9' (48 to 57) as their digit, so '7' (55) becomes 7. Any other code except
     * -8 and '*' returns false for the caller.
     */
    public boolean keyPressed(final int keyCode, final boolean repeated) {
        if (this.inputMode == 2) {
            if (handleKey(keyCode, repeated)) {
                return true;
            }

            if (!decoder.hashKeyDisabled && keyCode == 35) {
                decoder.pressKey(0);
                return true;
            }

            if (keyCode >= 48 && keyCode < 58) {
                decoder.pressKey(keyCode - 48);
                return true;
            }
            // -8 or '*' (42) resets the decoder. Held down (repeated), the whole text is cleared;
            // a single press removes only the last character.
            if (keyCode != -8 && keyCode != 42) {
                return false;
            }
            decoder.reset();
            if (repeated) {
                clearText();
                paintEditing(AppCanvas.getSharedGraphics());
                if (ownerForm != null) {
                    paintEditing(ownerForm.getGraphics());
                }
                AppCanvas.flush();
            } else {
                deleteLastChar();
            }
            return true;
        }

        if (super.keyPressed(keyCode, repeated)) {
            return true;
        }

        if (!decoder.hashKeyDisabled && keyCode == 35) {
            decoder.pressKey(0);
            return true;
        }

        if (keyCode >= 48 && keyCode < 58) {
            decoder.pressKey(keyCode - 48);
            return true;
        }
        if (keyCode != -8 && keyCode != 42) {
            return false;
        }
        decoder.reset();
        if (repeated) {
            clearText();
            paintEditing(AppCanvas.getSharedGraphics());
            if (this.ownerForm != null) {
                paintEditing(this.ownerForm.getGraphics());
            }
            AppCanvas.flush();
        } else {
            deleteLastChar();
        }
        return true;
    }

    /**
     * Returns the live buffer, not a copy. Edits made through it reach the screen only after
     * glyphs are rebuilt.
     */
    public final StringBuffer getBuffer() {
        return this.buffer;
    }

    /**
     * Toggles the caret after each Delay.pause(300, this) while the field is active. It draws
     * under drawLock and skips the draw if deactivation took the lock first. A null or replaced
     * caretThread ends the loop, and caretRunning is cleared on both exits so deactivateAndRedraw
     * can go on.
     */
    public void run() {
        Thread me = Thread.currentThread();
        caretRunning = true;
        boolean caretState = true;
        while (isActive()) {
            if (bounds == null) {
                continue;
            }
            synchronized (this.drawLock) {
                if (isActive()) {
                    drawCursor(caretState);
                }
                caretState = !caretState;
            }
            Delay.pause(300, this);

            if (this.caretThread != null
                    && (this.caretThread == null || this.caretThread.equals(me))) {
                continue;
            }
            caretRunning = false;
            return;
        }
        caretRunning = false;
    }

    /**
     * The baseline here uses the default font height, while paint uses the editing font. yPos can
     * therefore move on the next paint if the two heights differ.
     */
    public final void setTopY(int y) {
        super.setTopY(y);
        TextRenderer renderer = defaultFont == null ? AppConfig.getIndexedFont(fontId) : defaultFont;
        this.yPos = bounds.y + 3 + renderer.height;
    }

    /**
     * Removes one character, repaints on both surfaces, flushes and notifies the listener. On an
     * empty buffer it returns without any repaint or notice. Mode 2 repaints with paintIconText,
     * the others with paintEditing.
     */
    public void deleteLastChar() {
        if (this.inputMode == 2) {
            if (this.buffer.length() == 0) {
                return;
            }
            this.buffer.deleteCharAt(this.buffer.length() - 1);
            refreshGlyphs();
            paintIconText(AppCanvas.getSharedGraphics());
            if (this.ownerForm != null) {
                paintIconText(this.ownerForm.getGraphics());
            }
            AppCanvas.flush();
            if (this.listener != null) {
                this.listener.finish();
            }
            return;
        }

        if (this.buffer.length() == 0) {
            return;
        }
        this.buffer.deleteCharAt(this.buffer.length() - 1);
        refreshGlyphs();
        paintEditing(AppCanvas.getSharedGraphics());
        if (this.ownerForm != null) {
            paintEditing(this.ownerForm.getGraphics());
        }
        AppCanvas.flush();
        if (this.listener != null) {
            this.listener.finish();
        }
    }

    /**
     * Swaps in a new buffer without repainting or notifying, so callers repaint as keyPressed
     * does.
     */
    public void clearText() {
        this.buffer = new StringBuffer();
        refreshGlyphs();
    }

    /**
     * Appends and repaints at once on both surfaces.
     */
    public void appendChar(char c) {
        if (this.inputMode == 2) {
            this.buffer.append(c);

            refreshGlyphs();

            paintIconText(AppCanvas.getSharedGraphics());
            if (this.ownerForm != null) {
                paintIconText(this.ownerForm.getGraphics());
            }
            AppCanvas.flush();

            this.lastChar = '_';
            return;
        }

        this.buffer.append(c);
        refreshGlyphs();
        paintEditing(AppCanvas.getSharedGraphics());
        if (this.ownerForm != null) {
            paintEditing(this.ownerForm.getGraphics());
        }
        AppCanvas.flush();

        this.lastChar = '_';
    }

    /**
     * Overwrites the last character unless c equals lastChar, which skips the re-encode and
     * repaint. On an empty buffer setCharAt throws; the exception is caught and printed, the text
     * stays as it was, and lastChar keeps the new value.
     */
    public void replaceLastChar(char c) {
        if (this.inputMode == 2) {
            if (c == this.lastChar) {
                return;
            }
            this.lastChar = c;
            try {
                this.buffer.setCharAt(this.buffer.length() - 1, c);
                refreshGlyphs();

                paintIconText(AppCanvas.getSharedGraphics());
                if (this.ownerForm != null) {
                    paintIconText(this.ownerForm.getGraphics());
                }
                AppCanvas.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return;
        }

        if (c == this.lastChar) {
            return;
        }
        this.lastChar = c;
        try {
            this.buffer.setCharAt(this.buffer.length() - 1, c);
            refreshGlyphs();

            paintEditing(AppCanvas.getSharedGraphics());
            if (this.ownerForm != null) {
                paintEditing(this.ownerForm.getGraphics());
            }
            AppCanvas.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the listener for deletes here and forwards it to the decoder if one exists by then.
     */
    public final void setListener(FinishListener listener) {
        this.listener = listener;
        if (this.decoder != null) {
            this.decoder.setListener(listener);
        }
    }

    /**
     * Returns false in every mode, so touch actions are left to the caller.
     */
    public boolean handleTouchAction(int x, int y) {
        if (this.inputMode == 2) {
            return false;
        }
        return false;
    }

    /**
     * When clickable, pauses the current screen and opens a TextEditorScreen given that screen,
     * this field and the input mode. Both mode branches take the same steps.
     */
    public boolean pointerReleased(final int x, final int y) {
        if (this.inputMode == 2) {
            if (clickable) {
                GameScreen currentScreen;
                (currentScreen = AppCanvas.getScreen()).onPause();
                Application.appViewer
                        .setScreen(new TextEditorScreen(currentScreen, this, 0,
                                this.inputMode));
                return true;
            }
            return false;
        }

        if (clickable) {
            GameScreen currentScreen;
            (currentScreen = AppCanvas.getScreen()).onPause();
            Application.appViewer
                    .setScreen(new TextEditorScreen(currentScreen, this, 0,
                            this.inputMode));
            return true;
        }
        return false;
    }

    /**
     * Nothing here clears the lock, so the editing look stays for the life of the field.
     */
    public final void lock() {
        this.locked = true;
    }

    /**
     * True once caretThread is cleared or the field is inactive. It does not wait for the caret
     * thread to exit.
     */
    public final boolean isDone() {
        return (this.caretThread == null || !isActive());
    }

    /**
     * Appends and rebuilds glyphs without repainting or flushing, so the caller must repaint.
     */
    public void appendCharNoRefresh(final char c) {
        this.buffer.append(c);
        refreshGlyphs();
        this.lastChar = '_';
    }

    /**
     * Deletes one character with no repaint and no listener notice, and does nothing on an empty
     * buffer.
     */
    public void backspaceSilently() {
        if (this.buffer.length() == 0) {
            return;
        }
        this.buffer.deleteCharAt(this.buffer.length() - 1);
        refreshGlyphs();
    }

    /**
     * Adopts the caller's object itself, unlike initialize, which copies. Later outside changes
     * show once glyphs are rebuilt.
     */
    public void setText(final StringBuffer textBuffer) {
        buffer = textBuffer;
        refreshGlyphs();
    }

    /**
     * Mode-2 painter. It draws the strip without the high-res offset, then the text from innerX +
     * 2 while the text is less than boxWidth + 16 wide, and otherwise right-aligned to end at xPos
     * - 7. With boxWidth 188, 200 px of text stays left-aligned and 204 switches.
     */
    private void paintIconText(Graphics g) {
        if (Application.hasLowMemory) {
            Rect rw = new Rect(this.xPos - this.boxWidth, this.yPos, this.boxWidth,
                    height);
            g.setColor(backgroundColor);
            rw.fill(g);
            g.setColor(borderColor);
            rw.drawOutline(g);
        } else {
            g.drawImage(this.iconImage, this.xPos, this.yPos, Graphics.RIGHT
                    | Graphics.TOP);
        }
        int tw = measureText();
        TextRenderer renderer = getFont();
        ClipSaver clip = new ClipSaver(g);
        if (Application.hasLowMemory) {
            clip.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2,
                    height - 4);
        } else {
            clip.clipTo(this.xPos - this.boxWidth + 2, this.yPos + 2, this.boxWidth - 3 - 2,
                    this.iconImage.getHeight() - 4);
        }

        if (tw < this.boxWidth + 16) {
            renderer.drawRow(g, this.yPos, this.xPos - this.boxWidth + 2, this.glyphs);
        } else {
            renderer.drawTail(g, this.yPos, this.xPos - 3 - 4, this.glyphs);
        }
        clip.restore();
    }

    /**
     * Rethrows a missing class as NoClassDefFoundError, keeping the message, so callers need not
     * catch a checked exception.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
