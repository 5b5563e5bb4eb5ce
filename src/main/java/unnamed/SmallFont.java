package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Size-12 font renderer. Contains the character offset table for
 * variable-width glyph layout and caches tinted glyph images.
 */
public final class SmallFont extends TextRenderer2 {

    private static Image fontImage = null;
    private static Hashtable tintCache;
    private int[] charOffsets;
    private String charSet;
    private static SmallFont instance = null;

    /** Default constructor: small font with default style. */
    public SmallFont() {
        // Both constructors build the same tables. This table starts at 1 and has one more entry
        // than charSet has characters (88 for 87), so the two must be changed together.
        super((byte) 12);
        this.charOffsets = new int[]{
            1, 9, 17, 25, 36, 43, 50, 60, 70, 74, 79, 87, 95, 106, 116, 127,
            134, 145, 153, 160, 168, 177, 186, 199, 207, 216, 224, 231, 240,
            246, 255, 262, 267, 275, 283, 286, 290, 298, 301, 314, 321, 330,
            339, 347, 352, 358, 363, 371, 379, 390, 397, 404, 411, 418, 426,
            433, 441, 448, 457, 464, 472, 480, 488, 491, 496, 499, 510, 518,
            525, 537, 547, 553, 557, 561, 566, 575, 580, 584, 589, 591, 596,
            599, 602, 605, 609, 614, 620, 629
        };
        this.charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890[]!@#$%&*()-+\\{}'\":;.,/?=";
        // The inherited fields refer to the same array and string, not to copies.
        this.glyphPositions = this.charOffsets;
        this.charset = this.charSet;
    }

    /**
     * Create with an extra value passed to the base constructor.
     */
    public SmallFont(int colorStyle) {
        super(colorStyle, (byte) 12);
        this.charOffsets = new int[]{
            1, 9, 17, 25, 36, 43, 50, 60, 70, 74, 79, 87, 95, 106, 116, 127,
            134, 145, 153, 160, 168, 177, 186, 199, 207, 216, 224, 231, 240,
            246, 255, 262, 267, 275, 283, 286, 290, 298, 301, 314, 321, 330,
            339, 347, 352, 358, 363, 371, 379, 390, 397, 404, 411, 418, 426,
            433, 441, 448, 457, 464, 472, 480, 488, 491, 496, 499, 510, 518,
            525, 537, 547, 553, 557, 561, 566, 575, 580, 584, 589, 591, 596,
            599, 602, 605, 609, 614, 620, 629
        };
        this.charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890[]!@#$%&*()-+\\{}'\":;.,/?=";
        this.glyphPositions = this.charOffsets;
        this.charset = this.charSet;
    }

    /**
     * Get the singleton small font in default style.
     *
     * @return default-style instance
     */
    public static SmallFont getInstance() {
        // Style 0 is applied only on first creation. Because getStyledInstance restyles this shared
        // instance, a later getInstance() returns whatever style was set last.
        if (instance == null) {
            instance = new SmallFont();
            instance.setColorStyle(0);
        }
        return instance;
    }

    /**
     * Get the singleton small font in a specific style.
     *
     * @param styleIndex style index
     * @return instance with the requested style
     */
    public static SmallFont getStyledInstance(int styleIndex) {
        if (instance == null) {
            instance = new SmallFont();
        }
        instance.setColorStyle(styleIndex);
        return instance;
    }

    /**
     * Load the base small font sprite sheet.
     *
     * @return the loaded image
     */
    private static Image loadFontImage() throws IOException {
        if (fontImage == null) {
            // The sheet is static and loaded once for every SmallFont instance.
            fontImage = Image.createImage("/a/fonts/en12.png");
        }
        return fontImage;
    }

    protected final Image createImage(int colorIdx) throws IOException {
        // Index 0 always gets the untinted sheet and never enters tintCache.
        if (colorIdx == 0) {
            return loadFontImage();
        }
        if (tintCache == null) {
            tintCache = new Hashtable();
        }
        // Tinted sheets are cached per colour index in a static table shared by all instances, and
        // the result is also kept in this.image.
        this.image = (Image) tintCache.get(new Integer(colorIdx));
        if (this.image != null) {
            return this.image;
        }
        this.image = tint(loadFontImage(), colorIdx);
        tintCache.put(new Integer(colorIdx), this.image);
        return this.image;
    }
}
