/*
 * OptionSelector copies the caller's encoded option strings, measures each one, and shows one
 * selected option in a box at the right of its row. layout sets the row bounds, the box geometry
 * and the tiled box and arrow images. paint offsets the stored x coordinates by the scroll shift
 * around paintContent, which draws the label and then either the plain selected value or the
 * editing view. Key codes -3 and -4 step the selection with wraparound and repaint straight to the
 * shared canvas graphics, and taps inside the box reuse those key paths. layout must run before
 * any paint, because it creates bounds and sets xPos and innerX.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.SaveStore;

/**
 * A spinner-style selector that cycles through a set of options
 * using left/right arrow keys. Shows the current option centered
 * with a peek of prev/next options on each side.
 */
public final class OptionSelector extends TextInputField {

    private static String arrowSpritePath = null;
    /**
     * Index into options; the caller must pass a value from 0 to options.size() - 1, and the key
     * handlers keep it in that range.
     */
    private int selectedIndex = 0;
    private Vector options;
    private Vector optionWidths;
    /**
     * Inset in px of the neighbouring options in the editing view: 40 when the widest option fits
     * the box, otherwise 0.
     */
    private int arrowOffset;
    private Image arrowImage;
    /**
     * When not null, this image is redrawn under the box before each editing paint.
     */
    private final Image background;
    private static Image arrowSprite;
    /**
     * When false, keyPressed returns false for every key, so the selection cannot change.
     */
    private boolean enabled = true;

    /**
     * @param ownerForm  form this selector belongs to
     * @param imagePath  leading icon image path, or null
     * @param nameCodes  encoded label string
     * @param options     vector of encoded option strings
     * @param selectedIdx initially selected option index
     * @param background   background image for scrolling effect, or null
     */
    public OptionSelector(ActionHandler ownerForm, String imagePath, short[] nameCodes, Vector options,
            int selectedIdx, Image background) {
        super(nameCodes);
        // noLabel follows mirrored, so a mirrored selector draws its label with drawRow from the
        // left edge.
        this.noLabel = this.mirrored;
        this.ownerForm = ownerForm;
        this.selectedIndex = selectedIdx;
        this.background = background;
        // The font must exist before the loop below measures every option.
        if (this.textFont == null) {
            this.textFont = createFont();
        }

        // The vector is copied, so adding or removing entries in the caller's vector later does
        // not change this selector.
        this.options = new Vector();
        this.optionWidths = new Vector();
        for (int i = 0; i < options.size(); ++i) {
            this.options.addElement(options.elementAt(i));
            // optionWidths stays index-aligned with options; layout() reads each entry as that
            // option's width.
            this.optionWidths.addElement(new Integer(this.textFont.textWidth((short[]) options.elementAt(i))));
        }

        // Under low memory the icon is skipped, and layout and painting then count its width as 0.
        if (imagePath != null && !Application.hasLowMemory) {
            this.leadingImage = ImageLoader.loadImage(imagePath);
        }
    }

    @Override
    public final void layout(int x, int width) {
        // The widest option width is found first; for example, widths 30, 52 and 41 give 52.
        this.clickable = false;
        this.bounds = new Rect(x, 0, width, ActionHandler.itemHeight);
        this.boxWidth = 0;
        for (int i = 0; i < this.options.size(); ++i) {
            int w;
            if ((w = ((Integer) this.optionWidths.elementAt(i)).intValue()) <= this.boxWidth) continue;
            this.boxWidth = w;
        }
        // maxW is the row width minus 12 px and the icon width; for example, width 176 with no
        // icon gives 164.
        int maxW = this.bounds.width - 12 - (this.leadingImage == null ? 0 : this.leadingImage.getWidth());
        if (this.boxWidth > maxW) {
            this.boxWidth = maxW;
            this.arrowOffset = 0;
        } else {
            this.arrowOffset = 40;
        }
        // In both branches the box ends up maxW wide; the widest option only decides arrowOffset.
        this.boxWidth = maxW;
        if (!Application.hasLowMemory) {
            if (this.imageCache == null) {
                this.imageCache = new Hashtable();
            }
            // Tiled box images are cached by box width, so a cache hit skips loading and tiling
            // the image.
            this.iconImage = (Image) this.imageCache.get(new Integer(this.boxWidth));
            if (this.iconImage == null) {
                Image fullImage = ImageLoader.loadImage(this.imagePath);
                this.iconImage = ImageUtil.tile(this.boxWidth, fullImage, 10, 10);
                this.imageHeight = fullImage.getHeight();
                this.imageCache.put(new Integer(this.boxWidth), this.iconImage);
            }
            // arrowSprite is static and loaded once for all selectors; arrowSpritePath records the
            // path it came from.
            if (OptionSelector.arrowSprite == null) {
                OptionSelector.arrowSprite = ImageLoader.loadImage(OptionSelector.arrowSpritePath = SaveStore.keyPath("/gfx/fr.bin"));
            }
            if (this.arrowImage == null) {
                // The arrow strip is tiled to the box width only on the first layout, with edges
                // half the sprite width minus 5.
                this.arrowImage = ImageUtil.tile(this.boxWidth, OptionSelector.arrowSprite, OptionSelector.arrowSprite.getWidth() / 2 - 5, OptionSelector.arrowSprite.getWidth() / 2 - 5);
            }
        }
        this.loadDefaultFont();
        // With bounds x 0, width 176 and no icon, xPos is 176 - 9 + 3 = 170 (the box's right edge)
        // and innerX is 170 - 164 = 6.
        this.textOffset = this.leadingImage == null ? 9 : 9 + this.leadingImage.getWidth();
        this.xPos = this.bounds.getRight() - this.textOffset + 3;
        this.innerX = this.xPos - this.boxWidth;
    }

    protected final void paintEditing(Graphics g) {
        if (this.background != null) {
            // Negative x or y is clipped to 0 with the size reduced to match, because drawRegion
            // rejects a source region outside the image; the same point is the destination,
            // anchored top-left (20).
            Rect area = new Rect(this.innerX, this.yPos, this.boxWidth, this.imageHeight);
            int rx = area.x;
            int rw = area.width;
            int ry = area.y;
            int rh = area.height;
            if (rx < 0) {
                rw += rx;
                rx = 0;
            }
            if (ry < 0) {
                rh += ry;
                ry = 0;
            }
            g.drawRegion(this.background, rx, ry, rw, rh, 0, rx, ry, 20);
        }
        this.paintBackground(g);
        TextRenderer font;
        // Low memory uses the plain text colour and falls back to the indexed font when textFont
        // is null.
        if (Application.hasLowMemory) {
            if (this.textFont == null) {
                font = AppConfig.getIndexedFont(OptionSelector.fontId);
            } else {
                font = this.textFont;
            }
            g.setColor(ActionHandler.textColor);
        } else {
            font = this.textFont;
            g.setColor(DateField.highlightColor);
        }
        font.drawCentered(g, this.yPos, this.innerX + this.boxWidth / 2, (short[]) this.options.elementAt(this.selectedIndex));
        if (Application.hasLowMemory) {
            // Under low memory, drawn arrows replace the arrow image: each sits 10 px in from a
            // box edge and is centred vertically in height.
            Rect boxRect = new Rect(this.xPos - this.boxWidth, this.yPos, this.boxWidth, this.height);
            ImageLoader.drawLeftArrow(g, boxRect.x + 10, boxRect.y + boxRect.height / 2, 5, this.cursorColor);
            ImageLoader.drawRightArrow(g, boxRect.getRight() - 10, boxRect.y + boxRect.height / 2, 5, this.cursorColor);
        } else {
            ClipSaver saver = new ClipSaver(g);
            saver.clipTo(this.innerX, this.yPos, this.boxWidth, this.bounds.height);
            // With more than two options the next and previous entries peek in inside the clip;
            // with 5 options and index 4, next is 0 and previous is 3.
            if (this.options.size() > 2) {
                int i;
                if ((i = this.selectedIndex + 1) == this.options.size()) {
                    i = 0;
                }
                font.drawTail(g, this.yPos, this.innerX + this.arrowOffset, (short[]) this.options.elementAt(i));
                if ((i = this.selectedIndex - 1) < 0) {
                    i = this.options.size() - 1;
                }
                font.drawRow(g, this.yPos, this.xPos - this.arrowOffset, (short[]) this.options.elementAt(i));
            }
            saver.restore();
            // Anchor 24 is top-right, so the arrow strip's right edge sits at xPos.
            g.drawImage(this.arrowImage, this.xPos, this.yPos, 24);
        }
    }

    @Override
    protected final void paintContent(Graphics g) {
        synchronized (this.drawLock) {
            if (this.leadingImage != null) {
                if (this.mirrored) {
                    // Mirrored rows put the icon at the left; otherwise its right edge is 3 px
                    // inside the row's right edge.
                    g.drawImage(this.leadingImage, this.leadingImage.getWidth() + 3, this.bounds.y + 3, 24);
                } else {
                    g.drawImage(this.leadingImage, this.bounds.x + this.bounds.width - 3, this.bounds.y + 3, 24);
                }
            }
            TextRenderer font = TextInputField.defaultFont == null ? AppConfig.getIndexedFont(this.fontId) : TextInputField.defaultFont;
            if (this.text != null) {
                if (!this.noLabel && !this.mirrored) {
                    font.drawTail(g, this.bounds.y + 3, this.bounds.x + this.bounds.width - this.textOffset, this.text);
                } else {
                    font.drawRow(g, this.bounds.y + 3, (this.leadingImage == null ? 0 : this.leadingImage.getWidth()) + 6, this.text);
                }
            }
            // When not locked and not active, only the selected value is drawn; otherwise the full
            // editing view is painted.
            if (!this.locked && !this.isActive()) {
                if (this.mirrored) {
                    font.drawRow(g, this.yPos, this.innerX + 3, (short[]) this.options.elementAt(this.selectedIndex));
                } else {
                    font.drawTail(g, this.yPos, this.xPos - 3, (short[]) this.options.elementAt(this.selectedIndex));
                }
            } else {
                this.paintEditing(g);
            }
        }
    }

    @Override
    public final void paint(Graphics g, int y, int shift) {
        // yPos sits 3 px plus one font height below the row top. The x fields are shifted for this
        // paint only and restored, so the values from layout stay valid.
        this.bounds.y = y;
        this.yPos = this.bounds.y + 3 + this.textFont.height;
        this.bounds.x -= shift;
        this.xPos -= shift;
        this.innerX -= shift;
        this.paintContent(g);
        this.bounds.x += shift;
        this.xPos += shift;
        this.innerX += shift;
    }

    public final void run() {
    }

    @Override
    public final boolean keyPressed(int keyCode, boolean repeated) {
        if (!this.enabled) {
            return false;
        }
        switch (keyCode) {
            case -3: {
                // Advances with wraparound; with 4 options, index 3 becomes 0. The box is
                // repainted and flushed at once, then the listener is told.
                this.selectedIndex = (this.selectedIndex + 1) % this.options.size();
                this.paintEditing(AppCanvas.getSharedGraphics());
                if (this.ownerForm != null) {
                    this.drawCursor(this.ownerForm.isActive());
                }
                AppCanvas.flush();
                if (this.listener != null) {
                    this.listener.finish();
                }
                return true;
            }
            case -4: {
                // Java's % keeps the sign, so 0 - 1 gives -1, and adding the size turns it into
                // the last index.
                this.selectedIndex = (this.selectedIndex - 1) % this.options.size();
                if (this.selectedIndex < 0) {
                    this.selectedIndex += this.options.size();
                }
                this.paintEditing(AppCanvas.getSharedGraphics());
                if (this.ownerForm != null) {
                    this.drawCursor(this.ownerForm.isActive());
                }
                AppCanvas.flush();
                if (this.listener != null) {
                    this.listener.finish();
                }
                return true;
            }
        }
        return false;
    }

    protected final void drawCursor(boolean state) {
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final boolean pointerReleased(int x, int y) {
        // The base class gets the tap first. A tap in the box's right half goes to -4 and one in
        // the left half to -3; with box x 6 and width 164, x above 88 counts as right.
        if (super.pointerPressed(x, y)) {
            return true;
        }
        Rect boxRect = new Rect(this.innerX, this.yPos, this.boxWidth, this.imageHeight);
        if (boxRect.contains(x, y)) {
            if (x > boxRect.x + boxRect.width / 2) {
                this.keyPressed(-4, false);
            } else {
                this.keyPressed(-3, false);
            }
            return true;
        }
        return false;
    }
}
