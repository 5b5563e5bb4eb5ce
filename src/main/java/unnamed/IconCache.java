package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import sama.framework.app.SaveStore;

public final class IconCache {

    /**
     * Shared by both loaders and keyed by the bare icon name, so the same name returns the same
     * image from either method.
     */
    private static Hashtable iconCache = new Hashtable();

    // Load and cache the icon /icons/<name>.png
    public static Image loadIcon(String iconName) {
        if (iconCache.get(iconName) != null) {
            return (Image) iconCache.get(iconName);
        }

        try {
            String path = new StringBuffer().append("/icons/").append(iconName).append(".png").toString();
            // The resource path goes through the save store's key mapping before it is loaded.
            String keyPath = SaveStore.keyPath(path);

            // Load the image
            Image loadedImage = Image.createImage(keyPath);
            iconCache.put(iconName, loadedImage);
        } catch (IOException io) {
            // a failed load leaves the icon uncached
        }

        // Return whatever we have (cached or null)
        return (Image) iconCache.get(iconName);
    }

    // Load and cache an image through ImageLoader; the flag is not used
    public static Image loadIconAtPath(String iconName, boolean usePrimary) {
        if (iconCache.get(iconName) != null) {
            return (Image) iconCache.get(iconName);
        }

        Image icon = ImageLoader.loadImage(iconName);
        // A failed load is not cached, so it is tried again on the next call.
        if (icon != null) {
            iconCache.put(iconName, icon);
        }

        return (Image) iconCache.get(iconName);
    }
}
