package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The small images the rows draw: the separator under a row and the check box of a tree row.
 */
public final class Icons {
    /**
     * Loaded once when the class is first used; the check box icons are asked for on each call.
     */
    public static Image separatorImage = ImageCache.load("separator");

    public static Image selectedIcon() {
        return ImageCache.load("checked");
    }

    public static Image defaultIcon() {
        return ImageCache.load("unchecked");
    }
}
