/*
 * Supplies one shared bitmap font whose glyphs are cut from a single sheet image, using the
 * inherited offset table and character set that the constructor fills in. Style 0 draws from the
 * sheet as loaded. Any other style gets a tinted copy, made once by tint and kept per style in a
 * static table. The sheet itself loads lazily on first use and is then reused by every style.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class BitmapFont extends TextRenderer2 {
    /**
     * Static, so the sheet is read from the resource once and shared by every style and instance.
     */
    private static Image fontImage = null;
    /**
     * Keys are style numbers boxed as Integer and values are tinted sheets; the table is created
     * on the first non-zero style.
     */
    private static Hashtable glyphCache;
    /**
     * There are 88 entries for the 87 characters of charSet, so each character has both a start
     * and an end entry; for 'A' these are 0 and 17.
     */
    private int[] glyphOffsets = {
            0, 17, 31, 47, 65, 78, 91, 109, 126, 132,
            142, 158, 170, 192, 209, 229, 243, 262, 276, 288,
            303, 319, 336, 359, 373, 389, 403, 416, 432, 444,
            459, 472, 480, 495, 510, 515, 522, 536, 543, 565,
            579, 595, 610, 625, 634, 644, 654, 668, 682, 702,
            714, 727, 740, 751, 766, 780, 794, 807, 822, 836,
            849, 864, 878, 886, 893, 899, 919, 932, 945, 968,
            984, 996, 1003, 1010, 1019, 1035, 1045, 1052, 1059, 1065,
            1074, 1079, 1085, 1090, 1095, 1106, 1116, 1132
    };
    private String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890[]!@#$%&*()-+\\{}'\":;.,/?=";
    private static BitmapFont instance = null;

    public BitmapFont() {
        super((byte) 20);
        // Hands this font's offset table and character set to the inherited fields.
        glyphPositions = glyphOffsets;
        charset = charSet;
    }

    /**
     * All callers share one instance, so setColorStyle here changes the style for every holder of it.
     */
    public static BitmapFont getFont(int index) {
        if (instance == null) {
            instance = new BitmapFont();
        }
        instance.setColorStyle(index);
        return instance;
    }

    private static Image loadFontImage() throws IOException {
        if (fontImage == null) {
            fontImage = Image.createImage("/a/fonts/en20.png");
        }
        return fontImage;
    }

    protected final Image createImage(int style) throws IOException {
        if (style == 0) {
            return loadFontImage();
        }
        if (glyphCache == null) {
            glyphCache = new Hashtable();
        }
        // The lookup also sets the inherited image field, so a cache hit leaves it pointing at the
        // cached copy.
        image = (Image) glyphCache.get(new Integer(style));
        if (image != null) {
            return image;
        }
        // Tinting always starts from the untinted sheet, and style 0 never enters the cache.
        image = tint(loadFontImage(), style);
        glyphCache.put(new Integer(style), image);
        return image;
    }
}
