/*
 * Keeps loaded images in one static table for the program's lifetime, keyed by the string used to
 * load them. load reads a png under /images/ through SaveStore.keyPath, while loadRaw uses the
 * path as given. A failed load is swallowed and returns null without caching anything, so a later
 * call tries again.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.SaveStore;

public final class ImageCache {
    private static Hashtable cache = new Hashtable();

    public static Image load(String imageKey) {
        // A hit returns the cached image without reading storage again.
        if (cache.get(imageKey) != null) {
            return (Image) cache.get(imageKey);
        }

        try {
            if (Application.hasLowMemory) {
                System.out.println(">loading..." + imageKey);
            }

            Image image = Image.createImage(SaveStore.keyPath("/images/" + imageKey + ".png"));
            cache.put(imageKey, image);
        } catch (IOException e) {
        }
        return (Image) cache.get(imageKey);
    }

    public static Image loadRaw(String relativePath) {
        if (cache.get(relativePath) != null) {
            return (Image) cache.get(relativePath);
        }

        try {
            if (Application.hasLowMemory) {
                System.out.println("loading..." + relativePath);
            }

            Image image = Image.createImage(relativePath);
            cache.put(relativePath, image);
        } catch (IOException e) {

        }

        return (Image) cache.get(relativePath);
    }
}
