package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Size-14 font renderer. Contains the character offset table for
 * variable-width glyph layout and caches tinted glyph images.
 */
public final class LargeFont extends TextRenderer2 {

    private static Image fontImage = null;
    private static Hashtable tintCache;
    private int[] charOffsets;
    private String charSet;
    private static LargeFont instance = null;

    /** Default constructor. */
    public LargeFont() {
        // Both constructors build the same tables. The table has one more entry than charSet has
        // characters (88 for 87), so the two must be changed together.
        super((byte) 14);
        this.charOffsets = new int[]{
            0, 13, 24, 36, 49, 59, 68, 82, 95, 99, 106, 118, 127, 142, 156, 170,
            180, 195, 205, 214, 225, 237, 249, 266, 278, 289, 300, 309, 321, 330,
            340, 350, 356, 367, 378, 382, 388, 398, 402, 419, 430, 441, 452, 464,
            470, 478, 485, 495, 505, 520, 530, 539, 549, 558, 569, 579, 589, 599,
            609, 620, 630, 640, 651, 655, 661, 666, 681, 692, 701, 717, 730, 737,
            743, 748, 755, 766, 774, 780, 785, 789, 796, 800, 804, 807, 812, 820,
            827, 839
        };
        this.charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890[]!@#$%&*()-+\\{}'\":;.,/?=";
        // The inherited fields refer to the same array and string, not to copies.
        this.glyphPositions = this.charOffsets;
        this.charset = this.charSet;
    }

    /**
     * Create with an extra value passed to the base constructor.
     */
    public LargeFont(int colorStyle) {
        super(colorStyle, (byte) 14);
        this.charOffsets = new int[]{
            0, 13, 24, 36, 49, 59, 68, 82, 95, 99, 106, 118, 127, 142, 156, 170,
            180, 195, 205, 214, 225, 237, 249, 266, 278, 289, 300, 309, 321, 330,
            340, 350, 356, 367, 378, 382, 388, 398, 402, 419, 430, 441, 452, 464,
            470, 478, 485, 495, 505, 520, 530, 539, 549, 558, 569, 579, 589, 599,
            609, 620, 630, 640, 651, 655, 661, 666, 681, 692, 701, 717, 730, 737,
            743, 748, 755, 766, 774, 780, 785, 789, 796, 800, 804, 807, 812, 820,
            827, 839
        };
        this.charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890[]!@#$%&*()-+\\{}'\":;.,/?=";
        this.glyphPositions = this.charOffsets;
        this.charset = this.charSet;
    }

    /**
     * Get the singleton large font in default style.
     *
     * @return default-style instance
     */
    public static LargeFont getInstance() {
        // Style 0 is applied only on first creation. Because getStyledInstance restyles this shared
        // instance, a later getInstance() returns whatever style was set last.
        if (instance == null) {
            instance = new LargeFont();
            instance.setColorStyle(0);
        }
        return instance;
    }

    /**
     * Get the singleton large font in a specific style.
     *
     * @param styleIndex style index
     * @return instance with the requested style
     */
    public static LargeFont getStyledInstance(int styleIndex) {
        if (instance == null) {
            instance = new LargeFont();
        }
        instance.setColorStyle(styleIndex);
        return instance;
    }

    /**
     * Load the base large font sprite sheet.
     *
     * @return the loaded image
     */
    private static Image loadFontImage() throws IOException {
        if (fontImage == null) {
            // The sheet is static and loaded once for every LargeFont instance.
            fontImage = Image.createImage("/a/fonts/en14.png");
        }
        return fontImage;
    }

    protected final Image createImage(int colorIdx) throws IOException {
        // Index 0 always gets the untinted sheet and never enters tintCache.
        if (colorIdx == 0) {
            // Index 0 uses the base image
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
